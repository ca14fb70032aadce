/*
 * Stand-in for NoHttp's download.DownloadQueue: runs downloads on its worker threads and reports
 * onStart, onProgress (when the per cent changes), then onFinish, onDownloadError or onCancel on
 * the main thread; cancelling by sign and stop as the request queue's. Leaves out the download count.
 */
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.error.ServerError;
import com.yanzhenjie.nohttp.error.StorageReadWriteError;
import com.yanzhenjie.nohttp.error.StorageSpaceNotEnoughError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

public class DownloadQueue {

    private final ThreadPoolExecutor workers;
    private final Set<DownloadRequest> requests = Collections.newSetFromMap(new ConcurrentHashMap<DownloadRequest, Boolean>());

    public DownloadQueue(int threadPoolSize) {
        workers = BasicRequest.newWorkers(threadPoolSize);
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        if (workers.isShutdown()) {
            return;
        }
        requests.add(request);
        workers.execute(() -> {
            download(what, request, listener);
            requests.remove(request);
        });
    }

    public void cancelBySign(Object sign) {
        for (DownloadRequest request : requests) {
            if (sign != null && sign.equals(request.getCancelSign())) {
                request.cancel();
            }
        }
    }

    /** Ends the worker threads; downloads not yet run never run. */
    public void stop() {
        workers.shutdownNow();
    }

    private void download(final int what, final DownloadRequest request, final DownloadListener listener) {
        File folder = new File(request.fileFolder);
        final File target = new File(folder, request.fileName);
        File part = new File(folder, request.fileName + ".nohttp");
        try {
            if (target.exists() && !request.isDeleteOld) {
                BasicRequest.post(request, () -> listener.onFinish(what, target.getAbsolutePath()));
                return;
            }
            target.delete();
            folder.mkdirs();
            long done = request.isRange && part.exists() ? part.length() : 0;
            if (done > 0) {
                request.addHeader("Range", "bytes=" + done + "-");
            }
            HttpURLConnection connection = request.connect();
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new ServerError("The server answered " + code);
            }
            final boolean isResume = code == 206;
            if (!isResume) {
                done = 0;
            }
            final long rangeSize = done;
            long length = connection.getContentLengthLong();
            final long allCount = length < 0 ? 0 : done + length;
            if (length > 0 && folder.getUsableSpace() < length) {
                throw new StorageSpaceNotEnoughError("No room for " + length + " bytes in " + folder);
            }
            final Headers headers = new Headers(connection.getHeaderFields());
            BasicRequest.post(request, () -> listener.onStart(what, isResume, rangeSize, headers, allCount));

            InputStream in = connection.getInputStream();
            OutputStream out;
            try {
                out = new FileOutputStream(part, isResume);
            } catch (IOException e) {
                throw new StorageReadWriteError(e.getMessage());
            }
            long start = System.currentTimeMillis();
            int shown = -1;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                try {
                    out.write(buffer, 0, n);
                } catch (IOException e) {
                    out.close();
                    throw new StorageReadWriteError(e.getMessage());
                }
                done += n;
                final int progress = allCount > 0 ? (int) (done * 100 / allCount) : 0;
                if (progress != shown) {
                    shown = progress;
                    final long fileCount = done;
                    final long speed = (done - rangeSize) * 1000 / Math.max(1, System.currentTimeMillis() - start);
                    BasicRequest.post(request, () -> listener.onProgress(what, progress, fileCount, speed));
                }
            }
            out.close();
            in.close();
            connection.disconnect();
            if (!part.renameTo(target)) {
                throw new StorageReadWriteError("Cannot rename " + part + " to " + target);
            }
            BasicRequest.post(request, () -> listener.onFinish(what, target.getAbsolutePath()));
        } catch (final Exception e) {
            if (request.isCanceled()) {
                BasicRequest.post(null, () -> listener.onCancel(what));
            } else {
                BasicRequest.post(request, () -> listener.onDownloadError(what, BasicRequest.error(e)));
            }
        }
    }
}
