/*
 * Stand-in for NoHttp's BasicRequest: the part every request and download shares. It builds the
 * URL, sends headers and parameters over HttpURLConnection (query for GET; for POST a JSON body
 * when one is defined, multipart when a File was added, else form-encoded), retries, and maps
 * failures to NoHttp's error kinds. When the system property shop.server holds an origin (for
 * example http://127.0.0.1:PORT), every request goes there with its own path and query.
 * Leaves out SSL settings, proxies, redirects handling of its own, priorities and cookies.
 */
package com.yanzhenjie.nohttp;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BasicRequest {

    private final String url;
    private final RequestMethod method;
    /** Key and value (String or File) pairs in the order added; a key may repeat. */
    private final List<Object[]> params = new ArrayList<>();
    private final List<String[]> headers = new ArrayList<>();
    private String jsonBody;
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private int retryCount = 0;
    private Object cancelSign;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;
    /** The application that made the request: a new one (a new process) gets none of its answers. */
    private final Object owner = NoHttp.getContext();

    public BasicRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void add(String key, String value) {
        params.add(new Object[]{key, value == null ? "" : value});
    }

    public void add(String key, int value) {
        add(key, String.valueOf(value));
    }

    public void add(String key, float value) {
        add(key, String.valueOf(value));
    }

    public void add(String key, double value) {
        add(key, String.valueOf(value));
    }

    /** A file makes a POST multipart/form-data. */
    public void add(String key, File file) {
        params.add(new Object[]{key, file});
    }

    public void addHeader(String key, String value) {
        headers.add(new String[]{key, value == null ? "" : value});
    }

    public void setDefineRequestBodyForJson(String json) {
        this.jsonBody = json;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setCancelSign(Object sign) {
        this.cancelSign = sign;
    }

    public Object getCancelSign() {
        return cancelSign;
    }

    /** After this no more callbacks of the request are delivered. */
    public void cancel() {
        canceled = true;
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** The URL sent to, also the cache key. */
    public String url() {
        String target = url;
        String server = System.getProperty("shop.server");
        if (server != null && server.length() > 0 && target != null) {
            int scheme = target.indexOf("://");
            int path = scheme < 0 ? -1 : target.indexOf('/', scheme + 3);
            target = server + (path < 0 ? "" : target.substring(path));
        }
        if (method == RequestMethod.GET || jsonBody != null) {
            String query = formBody();
            if (query.length() > 0) {
                target += (target.contains("?") ? "&" : "?") + query;
            }
        }
        return target;
    }

    /**
     * Opens the connection and sends the request, trying again retryCount times on an I/O failure.
     * The status line has been read when it returns.
     */
    public HttpURLConnection connect() throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                return open();
            } catch (IOException e) {
                if (canceled || attempt >= retryCount) {
                    throw e;
                }
            }
        }
    }

    private HttpURLConnection open() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url()).openConnection();
        connection = conn;
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setRequestMethod(method.name());
        for (String[] header : headers) {
            conn.addRequestProperty(header[0], header[1]);
        }
        if (method == RequestMethod.POST) {
            conn.setDoOutput(true);
            boolean multipart = false;
            for (Object[] param : params) {
                multipart |= param[1] instanceof File;
            }
            String boundary = "NoHttpFormBoundary" + System.nanoTime();
            if (jsonBody != null) {
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            } else if (multipart) {
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            }
            OutputStream out = conn.getOutputStream();
            if (jsonBody != null) {
                out.write(jsonBody.getBytes("UTF-8"));
            } else if (multipart) {
                writeMultipart(out, boundary);
            } else {
                out.write(formBody().getBytes("UTF-8"));
            }
            out.close();
        }
        conn.getResponseCode();
        return conn;
    }

    private String formBody() {
        StringBuilder body = new StringBuilder();
        try {
            for (Object[] param : params) {
                if (param[1] instanceof String) {
                    body.append(body.length() > 0 ? "&" : "")
                            .append(URLEncoder.encode((String) param[0], "UTF-8")).append('=')
                            .append(URLEncoder.encode((String) param[1], "UTF-8"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return body.toString();
    }

    private void writeMultipart(OutputStream out, String boundary) throws IOException {
        for (Object[] param : params) {
            StringBuilder head = new StringBuilder("--").append(boundary)
                    .append("\r\nContent-Disposition: form-data; name=\"").append(param[0]).append('"');
            if (param[1] instanceof File) {
                File file = (File) param[1];
                String type = URLConnection.guessContentTypeFromName(file.getName());
                head.append("; filename=\"").append(file.getName()).append("\"\r\nContent-Type: ")
                        .append(type == null ? "application/octet-stream" : type).append("\r\n\r\n");
                out.write(head.toString().getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
            } else {
                head.append("\r\n\r\n").append(param[1]);
                out.write(head.toString().getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }

    /** The NoHttp error kind for a failure, or the failure itself when it has no kind. */
    public static Exception error(Exception e) {
        if (e instanceof SocketTimeoutException) {
            return new TimeoutError(e.getMessage());
        } else if (e instanceof UnknownHostException) {
            return new UnKnownHostError(e.getMessage());
        } else if (e instanceof MalformedURLException) {
            return new URLError(e.getMessage());
        } else if (e instanceof ConnectException || e instanceof NoRouteToHostException) {
            return new NetworkError(e.getMessage());
        }
        return e;
    }

    /** Worker threads of a queue; idle ones end, so a forgotten queue holds no thread. */
    public static ThreadPoolExecutor newWorkers(int size) {
        ThreadPoolExecutor workers = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), runnable -> {
                    Thread thread = new Thread(runnable, "NoHttp");
                    thread.setDaemon(true);
                    return thread;
                });
        workers.allowCoreThreadTimeOut(true);
        return workers;
    }

    /**
     * Runs the callback on the main thread, unless the request (when given) was cancelled by then
     * or belongs to an application that has since been replaced.
     */
    public static void post(final BasicRequest request, final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (request == null || !request.isCanceled()
                    && (request.owner == null || request.owner == NoHttp.getContext())) {
                callback.run();
            }
        });
    }
}
