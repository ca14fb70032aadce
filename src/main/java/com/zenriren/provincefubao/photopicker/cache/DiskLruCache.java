package com.zenriren.provincefubao.photopicker.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Small disk cache of the photo picker's thumbnails, without a journal: value i of key k is the
 * file "k.i" in the cache folder, written through "k.i.tmp" and renamed on commit. A file's
 * modification time is its last use, and flush deletes the least recently used files until the
 * folder fits maxSize. Keys must be file-name safe (ImageLoader hashes them).
 */
public class DiskLruCache {

    private final File directory;
    private final int valueCount;
    private final long maxSize;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * appVersion is not used: ImageLoader keeps one folder, and stale entries age out.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskLruCache(directory, valueCount, maxSize);
    }

    /**
     * The entry when all its values are on disk, else null.
     */
    public Snapshot get(String key) throws IOException {
        File[] files = new File[valueCount];
        for (int i = 0; i < valueCount; i++) {
            files[i] = new File(directory, key + "." + i);
            if (!files[i].isFile()) {
                return null;
            }
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            file.setLastModified(now);
        }
        return new Snapshot(files);
    }

    public Editor edit(String key) throws IOException {
        return new Editor(key);
    }

    /**
     * Trims the folder to maxSize, oldest use first.
     */
    public synchronized void flush() throws IOException {
        File[] files = directory.listFiles();
        if (files == null) {
            throw new IOException("cannot list " + directory);
        }
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && size > maxSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    public final class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(tempFile(index));
        }

        /**
         * Publishes the values written; values never written keep their old files.
         */
        public void commit() throws IOException {
            for (int i = 0; i < valueCount; i++) {
                File temp = tempFile(i);
                if (temp.isFile()) {
                    File target = new File(directory, key + "." + i);
                    target.delete();
                    if (!temp.renameTo(target)) {
                        throw new IOException("cannot commit " + target);
                    }
                }
            }
        }

        public void abort() throws IOException {
            for (int i = 0; i < valueCount; i++) {
                tempFile(i).delete();
            }
        }

        private File tempFile(int index) {
            return new File(directory, key + "." + index + ".tmp");
        }
    }

    public final class Snapshot {
        private final File[] files;

        private Snapshot(File[] files) {
            this.files = files;
        }

        public InputStream getInputStream(int index) throws IOException {
            return new FileInputStream(files[index]);
        }
    }
}
