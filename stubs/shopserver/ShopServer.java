/*
 * Stand-in for the shop's backend, which cannot be had: a small HTTP server on 127.0.0.1 (a free
 * port) that answers from the JSON route files in shopserver/routes/ on the class path (listed in
 * routes/index.json). A route is keyed "METHOD path", the path being the part of the URL after its
 * first "/app/" (the service prefix and host vary from call to call), for example
 * "POST v2/get/advance". Its "answers" are tried in order: the first whose "when" fields all match
 * the request parameters (query, form, multipart text or top-level JSON-body fields) gives the body,
 * else the route's "default". A "when" value "*" matches any non-empty value; {"aes": "text"}
 * matches the app's own CryptoUtil.aesEncrypt("text"). "${origin}" in an answer becomes the
 * server's origin; GET /img/NAME.png answers a small generated PNG, and so does a route holding
 * "png": true (a file the app downloads). A route found in several area files joins their keyed
 * answers, the first default given staying. An unknown route answers 404.
 * start() sets the system property shop.server, which the NoHttp stand-in sends every request to.
 * Leaves out everything a real backend keeps: accounts, sessions, orders and their state.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ShopServer {

    /** One request the stand-in received. Headers by name in any case, first value only. */
    public static class Recorded {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;

        Recorded(String method, String path, Map<String, String> params, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private final Map<String, JsonObject> routes = new HashMap<>();
    private final List<Recorded> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    private ShopServer() throws IOException {
        ClassLoader loader = ShopServer.class.getClassLoader();
        for (JsonElement file : readJson(loader.getResourceAsStream("shopserver/routes/index.json")).getAsJsonArray()) {
            JsonObject area = readJson(loader.getResourceAsStream("shopserver/routes/" + file.getAsString())).getAsJsonObject();
            for (Map.Entry<String, JsonElement> route : area.entrySet()) {
                JsonObject more = route.getValue().getAsJsonObject();
                JsonObject known = routes.putIfAbsent(route.getKey(), more);
                if (known != null) {
                    // The same route in several area files: its keyed answers join; the first default given stays.
                    if (more.has("answers")) {
                        if (!known.has("answers")) {
                            known.add("answers", new JsonArray());
                        }
                        known.getAsJsonArray("answers").addAll(more.getAsJsonArray("answers"));
                    }
                    if (!known.has("default") && more.has("default")) {
                        known.add("default", more.get("default"));
                    }
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
    }

    /** Starts a stand-in on a free port and points the app's requests at it. */
    public static ShopServer start() throws IOException {
        ShopServer shop = new ShopServer();
        shop.server.start();
        System.setProperty("shop.server", shop.origin());
        return shop;
    }

    public void stop() {
        System.clearProperty("shop.server");
        server.stop(0);
    }

    /** For example http://127.0.0.1:40123 */
    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Every request received so far (image fetches aside), oldest first. */
    public List<Recorded> received() {
        return new ArrayList<>(received);
    }

    /** The latest request to that route path (for example "v2/get/advance"), or null. */
    public Recorded lastRequest(String path) {
        Recorded last = null;
        for (Recorded recorded : received) {
            if (recorded.path.equals(path)) {
                last = recorded;
            }
        }
        return last;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(method) && path.startsWith("/img/")) {
            answer(exchange, 200, "image/png", png(path.hashCode()));
            return;
        }
        int app = path.indexOf("/app/");
        String route = app < 0 ? path.substring(1) : path.substring(app + 5);

        Map<String, String> params = new LinkedHashMap<>();
        readForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/json")) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> field : json.getAsJsonObject().entrySet()) {
                    JsonElement value = field.getValue();
                    params.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
        } else if (type.startsWith("multipart/form-data")) {
            readMultipart(new String(body, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9), params);
        } else {
            readForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String name : exchange.getRequestHeaders().keySet()) {
            headers.put(name, exchange.getRequestHeaders().getFirst(name));
        }
        received.add(new Recorded(method, route, Collections.unmodifiableMap(params), Collections.unmodifiableMap(headers)));

        JsonObject routeAnswers = routes.get(method + " " + route);
        if (routeAnswers != null && routeAnswers.has("png")) {
            answer(exchange, 200, "image/png", png(route.hashCode()));
            return;
        }
        int status = 200;
        JsonElement answer = null;
        if (routeAnswers == null) {
            status = 404;
            answer = JsonParser.parseString("{\"code\":\"404\",\"message\":\"no such route\",\"errorMessage\":\"no such route\"}");
        } else {
            JsonArray answers = routeAnswers.has("answers") ? routeAnswers.getAsJsonArray("answers") : new JsonArray();
            for (JsonElement candidate : answers) {
                JsonObject when = candidate.getAsJsonObject().getAsJsonObject("when");
                if (matches(when, params)) {
                    JsonObject chosen = candidate.getAsJsonObject();
                    status = chosen.has("status") ? chosen.get("status").getAsInt() : 200;
                    answer = chosen.get("body");
                    break;
                }
            }
            if (answer == null) {
                answer = routeAnswers.get("default");
            }
        }
        String text = answer.toString().replace("${origin}", origin());
        answer(exchange, status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean matches(JsonObject when, Map<String, String> params) {
        for (Map.Entry<String, JsonElement> field : when.entrySet()) {
            String actual = params.get(field.getKey());
            JsonElement wanted = field.getValue();
            boolean match;
            if (wanted.isJsonObject()) {
                match = actual != null && actual.equals(aesEncrypt(wanted.getAsJsonObject().get("aes").getAsString()));
            } else if ("*".equals(wanted.getAsString())) {
                match = actual != null && actual.length() > 0;
            } else {
                match = wanted.getAsString().equals(actual);
            }
            if (!match) {
                return false;
            }
        }
        return true;
    }

    /** The app's own encryption of a login value, as the app would send it; null without it. */
    private static String aesEncrypt(String text) {
        try {
            return (String) Class.forName("com.zenriren.provincefubao.util.CryptoUtil", true, ShopServer.class.getClassLoader())
                    .getMethod("aesEncrypt", String.class).invoke(null, text);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void readForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Text parts by name; a file part gives its file name. The body is read as ISO-8859-1. */
    private static void readMultipart(String body, String boundary, Map<String, String> params) {
        for (String part : body.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) {
                continue;
            }
            String head = part.substring(0, split);
            String key = head.substring(name + 6, head.indexOf('"', name + 6));
            int file = head.indexOf("filename=\"");
            String value = file >= 0 ? head.substring(file + 10, head.indexOf('"', file + 10))
                    : new String(part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
    }

    private static JsonElement readJson(InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A 48x48 PNG of one colour taken from the seed. */
    private static byte[] png(int seed) throws IOException {
        int size = 48;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            pixels.write(0);
            for (int x = 0; x < size; x++) {
                pixels.write(0x80 | seed >> 16 & 0x7f);
                pixels.write(0x80 | seed >> 8 & 0x7f);
                pixels.write(0x80 | seed & 0x7f);
            }
        }
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(compressed);
        deflater.write(pixels.toByteArray());
        deflater.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream headerData = new DataOutputStream(header);
        headerData.writeInt(size);
        headerData.writeInt(size);
        headerData.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
