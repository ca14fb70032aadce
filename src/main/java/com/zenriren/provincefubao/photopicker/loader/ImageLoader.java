/*
 * Loads bitmaps into ImageViews through a memory cache, a disk cache and file decoding. display
 * checks the in-memory LruCache; a hit goes straight to mainHandler, while a miss queues a
 * BitmapLoadTask and posts a message to a dedicated looper thread. That thread takes a permit from
 * loadPermits, pops the newest queued task and runs it on a fixed pool. The task reads the disk
 * cache or decodes the file downsampled, schedules a disk write for fresh decodes, returns the
 * permit and stores the result in memory. Every result reaches its view through mainHandler, which
 * applies it only if the view's tag still equals the key.
 */
package com.zenriren.provincefubao.photopicker.loader;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.zenriren.provincefubao.photopicker.cache.DiskLruCache;
import com.zenriren.provincefubao.photopicker.cache.DiskLruCache.Editor;
import com.zenriren.provincefubao.photopicker.cache.DiskLruCache.Snapshot;
import com.zenriren.provincefubao.system.MyApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * Loader for pictures.
 * Handles loading & load management
 * with disk & memory caches.
 *
 */
public class ImageLoader{
    /**
     * Lazily created single loader, guarded by the synchronized getInstance.
     */
    private static ImageLoader instance;
    /**
     * Budget is counted in bytes of pixel data; see resetMemCache.
     */
    private LruCache<String,Bitmap> memCache;
    /**
     * Stays null if opening the cache in initDiskCache throws IOException.
     */
    DiskLruCache diskCache = null;
    /**
     * Static pool that runs BitmapLoadTask instances for every caller.
     */
    private static final Executor taskExecutor = Executors.newFixedThreadPool(10);
    /**
     * Runs DiskWriteTask instances, so PNG compression and disk writes happen off the decoding
     * threads.
     */
    private static final Executor diskExecutor = Executors.newFixedThreadPool(10);
    private Handler mainHandler;
    private Handler workHandler;
    private Thread looperThread;
    /**
     * PNG is lossless, so Android ignores the quality of 100 passed in writeBitmap.
     */
    public static final CompressFormat compressFormat = CompressFormat.PNG;
    /**
     * Released once the looper thread has assigned workHandler; enqueueTask waits on it so that no
     * message is posted to a missing handler.
     */
    private volatile Semaphore workerReady = new Semaphore(0);
    /**
     * Holds the last width passed to display and is read when a task starts, so a later display
     * call also sets the size of tasks still waiting in the queue.
     */
    private int targetSize;
    /**
     * Ten permits cap concurrent decodes: the looper takes one before starting a task and
     * decodeBitmap gives it back after the disk read or file decode.
     */
    private volatile Semaphore loadPermits;
    /**
     * Touched only through the synchronized enqueueTask and pollTask.
     */
    private LinkedList<BitmapLoadTask> taskQueue;

    private ImageLoader() {
        init();
    }

    /**
     * mainHandler is built with no explicit Looper, so it binds to the looper of the thread that
     * first calls getInstance, and results are delivered on that thread.
     */
    private void init() {
        resetMemCache();
        initDiskCache();
        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadResult result = (LoadResult) msg.obj;
                String key = result.key;
                ImageView view = result.view;
                Bitmap bitmap = result.bitmap;
                // display re-tags a view on each call, so a view reused for another key drops an
                // older result here.
                if(view != null && bitmap != null && !TextUtils.isEmpty(key) && key.equals(view.getTag().toString())) {
                    view.setImageBitmap(bitmap);
                }
            }
        };
        looperThread = new Thread() {
            public void run() {
                // Gives this background thread its own looper, so workHandler messages are handled
                // here one at a time rather than on the main thread.
                Looper.prepare();
                workHandler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        // Blocks the looper thread until a permit is free, so each message starts
                        // at most one task and no more than ten run at once.
                        try { loadPermits.acquire(); } catch (InterruptedException e) {}
                        BitmapLoadTask task = pollTask();
                        // targetSize is passed as both the requested width and the requested
                        // height.
                        if(task != null) { task.executeOnExecutor(taskExecutor, targetSize, targetSize); }
                    }
                };
                workerReady.release();
                Looper.loop();
            }
        };
        looperThread.start();
        taskQueue = new LinkedList<BitmapLoadTask>();
        loadPermits = new Semaphore(10);
    }

    /**
     * Synchronized so that concurrent first callers create only one loader.
     */
    public static synchronized ImageLoader getInstance() {
        if(instance == null) { instance = new ImageLoader(); }
        return instance;
    }

    private class LoadResult {
        Bitmap bitmap;
        ImageView view;
        String key;
    }

    /**
     * Evicts the old cache, then sets a budget of one eighth of the maximum heap in bytes; for
     * example, a 256 MB heap gives a 32 MB budget.
     */
    public void resetMemCache() {
        if(memCache != null) {
            try { clearMemCache(); } catch (Throwable e) { }
        }
        int cacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        memCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return entrySize(key, bitmap);
            }

            protected int entrySize(String key, Bitmap bitmap) {
                // Row bytes times height; for example, a 100x100 ARGB_8888 bitmap has 400 row
                // bytes and counts as 40000.
                return bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    private void initDiskCache() {
        try {
            File cacheDir = ScreenUtils.getDiskCacheDir(MyApplication.appContext, "images");
            if(!cacheDir.exists()) { cacheDir.mkdirs(); }
            // Each entry holds one value, and the whole cache is capped at 15 MB (15728640 bytes).
            diskCache = DiskLruCache.open(cacheDir, ScreenUtils.getAppVersion(MyApplication.appContext), 1, 15 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only width is used and it serves as both target dimensions. An empty key or a null view
     * throws IllegalArgumentException. Even a memory hit is delivered through mainHandler rather
     * than set directly.
     */
    public void display(String key, ImageView view, int width, int height) {
        if(TextUtils.isEmpty(key) || view == null) {
            throw new IllegalArgumentException("args may not be null");
        }
        targetSize = width;
        // The tag records which key the view currently wants; mainHandler compares results against
        // it.
        view.setTag(key);
        Bitmap cached = getMemory(key);
        if(cached == null) { enqueueTask(new BitmapLoadTask(key, view)); }
        else {
            LoadResult result = new LoadResult();
            result.bitmap = cached;
            result.view = view;
            result.key = key;
            Message msg = Message.obtain();
            msg.obj = result;
            mainHandler.sendMessage(msg);
        }
    }

    private synchronized void enqueueTask(BitmapLoadTask task) {
        // Only the earliest calls can see workHandler as null; they wait here until the looper
        // thread has created it.
        try { if(workHandler == null) { workerReady.acquire(); } } catch (InterruptedException e) { }
        taskQueue.add(task);
        // Each queued task gets one empty message, and each message pops one task.
        workHandler.sendEmptyMessage(0);
    }

    private synchronized BitmapLoadTask pollTask() {
        // Takes the most recently added task, so the views requested last are served first.
        return taskQueue.removeLast();
    }
    /**
     * Load bitmap from disk cache or decode it from the file path.
     */
    public class BitmapLoadTask extends AsyncTask<Integer, Void, Bitmap> {
        private final WeakReference<ImageView> viewRef;
        private final String key;
        public BitmapLoadTask(String key, ImageView view) {
            if(view == null || key == null) {
                throw new IllegalArgumentException("args may not be null");
            }
            this.key = key;
            viewRef = new WeakReference<ImageView>(view);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            return decodeBitmap(params);
        }

        /**
         * The key is used as the file path when decoding. The result is read back from memCache
         * after the put, so a null decode yields null.
         */
        protected Bitmap decodeBitmap(Integer... params) {
            Bitmap result = readDisk(key);
            if(result == null) {
                result = decodeSampledFile(key, params[0], params[1]);
                // A null decode is still handed over; writeBitmap then returns false and the edit
                // is aborted.
                diskExecutor.execute(new DiskWriteTask(key, result));
            }
            loadPermits.release();
            putMemory(key, result);
            return getMemory(key);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            deliverResult(bitmap);
        }

        @Override
        protected void onCancelled(Bitmap bitmap) {
            discardBitmap(bitmap);
        }

        /**
         * Called with the result of a cancelled task; it does nothing.
         */
        protected void discardBitmap(Bitmap bitmap) {

        }

        /**
         * If the view has been garbage-collected, the view in the result is null and mainHandler
         * drops it.
         */
        protected void deliverResult(Bitmap bitmap) {
            LoadResult result = new LoadResult();
            result.bitmap = bitmap;
            result.view = viewRef.get();
            result.key = key;
            Message msg = Message.obtain();
            msg.obj = result;
            mainHandler.sendMessage(msg);
        }
    }

    private Bitmap getMemory(String key) {
        return memCache.get(key);
    }

    private void putMemory(String key, Bitmap value) {
        // LruCache rejects null keys and values, so empty keys and failed decodes are not cached.
        if(TextUtils.isEmpty(key) || value == null) { return; }
        memCache.put(key, value);
    }

    public void clearMemCache() {
        if(memCache != null) { memCache.evictAll(); }
    }

    /**
     * Returns null on a miss or an IOException. Value index 0 is the single value per entry set up
     * in initDiskCache.
     */
    private Bitmap readDisk(String key) {
        Bitmap result = null;
        try {
            key = ScreenUtils.hashKeyForDisk(key);
            Snapshot snapshot = diskCache.get(key);
            if(snapshot != null) {
                InputStream is = snapshot.getInputStream(0);
                try {
                    result = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    class DiskWriteTask extends Thread {
        String key;
        Bitmap bitmap;

        public DiskWriteTask(String key, Bitmap bitmap) {
            this.key = key;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            try {
                // Uses the same hashing as readDisk, so a write and a later read hit the same
                // entry.
                key = ScreenUtils.hashKeyForDisk(key);
                // If edit yields null, the write is skipped but flush still runs.
                Editor editor = diskCache.edit(key);
                if(editor != null) {
                    OutputStream os = editor.newOutputStream(0);
                    boolean written;
                    try {
                        written = writeBitmap(bitmap, os);
                    } finally {
                        os.close();
                    }
                    // A null bitmap writes nothing and the edit is aborted, so no empty entry is
                    // committed.
                    if(written) {
                        editor.commit();
                    } else {
                        editor.abort();
                    }
                }
                diskCache.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean writeBitmap(Bitmap bitmap, OutputStream os) {
        boolean result = false;
        if(bitmap != null) {
            result = true;
            bitmap.compress(compressFormat, 100, os);
        }
        return result;
    }

    /**
     * Returns 1 if the image fits, otherwise the larger of the rounded width and height ratios;
     * for example, 4000x3000 with 360x360 requested gives round(11.11)=11 and round(8.33)=8, so
     * 11.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;
        if (width > reqWidth || height > reqHeight) {
            final int halfWidth = width;
            final int halfHeight = height;
            inSampleSize = Math.max(Math.round(halfWidth * 1F /reqWidth), Math.round(halfHeight * 1F /reqHeight));
        }
        return inSampleSize;
    }

    /**
     * The first pass reads only the bounds into options without allocating pixels; the second
     * decodes with the computed sample size. The result is null if the file cannot be decoded.
     */
    private Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
