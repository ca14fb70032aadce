/*
 * Stand-in for NoHttp's rest.RequestQueue: runs requests on its worker threads and delivers
 * onStart, onSucceed or onFailed, and onFinish on the main thread; a cancelled request gets no
 * further callbacks. Leaves out priorities, the synchronous API and the disk cache (the cache here
 * is in memory, see CacheMode).
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.error.NotFoundCacheError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

public class RequestQueue {

    /** Cached answers by URL: headers and body. */
    private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<>();

    private final ThreadPoolExecutor workers;
    private final Set<Request<?>> requests = Collections.newSetFromMap(new ConcurrentHashMap<Request<?>, Boolean>());

    public RequestQueue(int threadPoolSize) {
        workers = BasicRequest.newWorkers(threadPoolSize);
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        // A stopped queue runs nothing more, as NoHttp's does.
        if (workers.isShutdown()) {
            return;
        }
        requests.add(request);
        workers.execute(() -> {
            if (request.isCanceled()) {
                requests.remove(request);
                return;
            }
            BasicRequest.post(request, () -> listener.onStart(what));
            final Response<T> response = execute(request);
            requests.remove(request);
            BasicRequest.post(request, () -> {
                if (response.isSucceed()) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                listener.onFinish(what);
            });
        });
    }

    private <T> Response<T> execute(Request<T> request) {
        String key = request.url();
        Object[] cached = CACHE.get(key);
        if (request.getCacheMode() == CacheMode.ONLY_READ_CACHE) {
            return cached == null ? new Response<T>(0, null, null, new NotFoundCacheError("No cache for " + key))
                    : parse(request, 200, (Headers) cached[0], (byte[]) cached[1]);
        }
        try {
            HttpURLConnection connection = request.connect();
            int code = connection.getResponseCode();
            Headers headers = new Headers(connection.getHeaderFields());
            byte[] body = read(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
            connection.disconnect();
            if (code == 200 && request.getCacheMode() == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE) {
                CACHE.put(key, new Object[]{headers, body});
            }
            return parse(request, code, headers, body);
        } catch (IOException e) {
            if (cached != null && request.getCacheMode() == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE) {
                return parse(request, 200, (Headers) cached[0], (byte[]) cached[1]);
            }
            return new Response<T>(0, null, null, BasicRequest.error(e));
        }
    }

    private static <T> Response<T> parse(Request<T> request, int code, Headers headers, byte[] body) {
        try {
            return new Response<T>(code, headers, request.parseResponse(headers, body), null);
        } catch (Exception e) {
            return new Response<T>(code, headers, null, e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        return out.toByteArray();
    }

    public void cancelBySign(Object sign) {
        for (Request<?> request : requests) {
            if (sign != null && sign.equals(request.getCancelSign())) {
                request.cancel();
            }
        }
    }

    public void cancelAll() {
        for (Request<?> request : requests) {
            request.cancel();
        }
    }

    /** Ends the worker threads; requests not yet run never run. */
    public void stop() {
        workers.shutdownNow();
    }
}
