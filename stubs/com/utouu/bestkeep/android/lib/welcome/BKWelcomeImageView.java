/*
 * Stand-in for BKWelcomeImageView (com.utouu.bestkeep.android.lib.welcome): an ImageView that, on a
 * worker thread, posts the JSON it is given to the URL it is given, reads the image URL the answer
 * names (data.imgUrl), downloads that image and shows it. It shows nothing when anything fails.
 * With the System property shop.server set (an origin such as http://127.0.0.1:PORT), the POST
 * goes to that origin with the same path and query, as the NoHttp stand-in does.
 * Left out: caching, placeholders, the library's other options.
 */
package com.utouu.bestkeep.android.lib.welcome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BKWelcomeImageView extends ImageView {

    public BKWelcomeImageView(Context context) {
        super(context);
    }

    public BKWelcomeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the welcome image named by the answer of url to the JSON body json. */
    public void loadWelcomeImage(final String url, final String json) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url, json);
                if (bitmap != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }

    private static Bitmap fetch(String url, String json) {
        try {
            HttpURLConnection post = open(redirect(url));
            post.setRequestMethod("POST");
            post.setDoOutput(true);
            post.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream out = post.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            String answer = new String(read(post), "UTF-8");
            String imgUrl = new JSONObject(answer).getJSONObject("data").getString("imgUrl");
            byte[] image = read(open(imgUrl));
            return BitmapFactory.decodeByteArray(image, 0, image.length);
        } catch (Exception e) {
            return null;
        }
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        return connection;
    }

    private static byte[] read(HttpURLConnection connection) throws Exception {
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        connection.disconnect();
        return bytes.toByteArray();
    }

    /** The same path and query on the shop.server origin, when that property is set. */
    private static String redirect(String url) {
        String server = System.getProperty("shop.server");
        if (server == null || server.length() == 0) {
            return url;
        }
        int scheme = url.indexOf("://");
        int path = scheme < 0 ? -1 : url.indexOf('/', scheme + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }
}
