// Stand-in for the game's content server (see the class comment): a small HTTP server for tests and the start command.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's content server (not the real service): a small HTTP server on 127.0.0.1
 * that answers the app's content requests from the data file content.json in the data folder
 * (system property "telnovel.stubs.data", default "stubs/data"). Every answer is computed from that
 * data and the request. The account answers are added by AccountApi.register.
 * <ul>
 * <li>GET /player/list?listType=&orderType=&sex=&page=&pageSize= — listType 1 player photos,
 * 2 formation screenshots ({"Code":0,"Message":"","Data":{"total":N,"list":[...]}}), 3 player videos
 * ({"success":1,"data":{"total":"N","video":[...]}}); sex 0 = all, 1 male, 2 female; orderType 1 by
 * dingCount, 2 newest first</li>
 * <li>GET /player/refreshtime — {"Code":0,"Message":"","Data":hours}</li>
 * <li>POST /album/details {"albumId":"id"} — the photos of the item with that id (request 103):
 * {"success":1,"data":{"albumId":"id","total":N,"photo":[{"id":"id-1","picUrl":...}]}}, none for an unknown id</li>
 * <li>POST /comment/counts {"topic_source_id":"strategy_photos_comment_key_id_ID,..."} —
 * {"code":0,"data":{"strategy_photos_comment_key_id_ID":count,...}} (request 304)</li>
 * <li>GET /img/NAME.png — a plain generated placeholder PNG</li>
 * </ul>
 * Requests other than images are refused with 403 unless they carry the c and k headers that the
 * app's WebService adds.
 */
public class ContentServer {

    private static final String COMMENT_KEY_PREFIX = "strategy_photos_comment_key_id_";
    private static final String[] LIST_KEYS = {"photos", "formations", "videos"};

    private final HttpServer server;
    private final ExecutorService executor;
    private final JSONObject data;

    private ContentServer(HttpServer server, JSONObject data) {
        this.server = server;
        this.data = data;
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/player/list", checked(this::playerList));
        server.createContext("/player/refreshtime", checked(ex -> send(ex, 200, new JSONObject()
                .put("Code", 0).put("Message", "").put("Data", data.getInt("refreshHours")))));
        server.createContext("/album/details", checked(this::albumDetails));
        server.createContext("/comment/counts", checked(this::commentCounts));
        server.createContext("/img/", this::image);
        AccountApi.register(server);
    }

    /**
     * @param port 0 = any free port; binds 127.0.0.1
     */
    public static ContentServer start(int port) {
        try {
            File file = new File(System.getProperty("telnovel.stubs.data", "stubs/data"), "content.json");
            JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ContentServer contentServer = new ContentServer(httpServer, data);
            httpServer.start();
            return contentServer;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("content server cannot start", e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    private interface JsonHandler {
        void handle(HttpExchange exchange) throws IOException, JSONException;
    }

    /** Refuses requests without the c and k headers; answers 400 to malformed JSON. */
    private HttpHandler checked(JsonHandler handler) {
        return exchange -> {
            try {
                if (isEmpty(exchange.getRequestHeaders().getFirst("c"))
                        || isEmpty(exchange.getRequestHeaders().getFirst("k"))) {
                    send(exchange, 403, error("missing c/k headers"));
                } else {
                    handler.handle(exchange);
                }
            } catch (JSONException e) {
                send(exchange, 400, error("bad request: " + e.getMessage()));
            } finally {
                exchange.close();
            }
        };
    }

    private void playerList(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> query = query(exchange);
        int listType = intParam(query, "listType", 0);
        int orderType = intParam(query, "orderType", 1);
        int sex = intParam(query, "sex", 0);
        int page = intParam(query, "page", 1);
        int pageSize = intParam(query, "pageSize", 20);
        if (listType < 1 || listType > 3 || (orderType != 1 && orderType != 2) || sex < 0 || sex > 2
                || page < 1 || pageSize < 1) {
            send(exchange, 400, error("bad listType, orderType, sex, page or pageSize"));
            return;
        }
        List<JSONObject> items = new ArrayList<>();
        JSONArray all = data.getJSONArray(LIST_KEYS[listType - 1]);
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (sex == 0 || item.getInt("sex") == sex) {
                items.add(item);
            }
        }
        Comparator<JSONObject> order = orderType == 1
                ? Comparator.comparingInt((JSONObject o) -> o.optInt("dingCount")).reversed()
                : Comparator.comparing((JSONObject o) -> o.optString("time")).reversed();
        Collections.sort(items, order.thenComparingInt(o -> o.optInt("id")));

        JSONArray pageItems = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(items.size(), page * pageSize); i++) {
            pageItems.put(withUrls(items.get(i)));
        }
        JSONObject answer;
        if (listType == 3) {
            answer = new JSONObject().put("success", 1).put("data", new JSONObject()
                    .put("total", String.valueOf(items.size())).put("video", pageItems));
        } else {
            answer = new JSONObject().put("Code", 0).put("Message", "").put("Data", new JSONObject()
                    .put("total", items.size()).put("list", pageItems));
        }
        send(exchange, 200, answer);
    }

    private void albumDetails(HttpExchange exchange) throws IOException, JSONException {
        String albumId = new JSONObject(body(exchange)).optString("albumId");
        JSONObject item = findItem(albumId);
        JSONArray urls = item == null ? null : item.optJSONArray("photos");
        JSONArray photos = new JSONArray();
        for (int i = 0; urls != null && i < urls.length(); i++) {
            photos.put(new JSONObject().put("id", albumId + "-" + (i + 1)).put("picUrl", getBaseUrl() + urls.getString(i)));
        }
        send(exchange, 200, new JSONObject().put("success", 1).put("data", new JSONObject()
                .put("albumId", albumId).put("total", photos.length()).put("photo", photos)));
    }

    private void commentCounts(HttpExchange exchange) throws IOException, JSONException {
        String ids = new JSONObject(body(exchange)).optString("topic_source_id");
        JSONObject counts = new JSONObject();
        for (String key : ids.split(",")) {
            JSONObject item = key.startsWith(COMMENT_KEY_PREFIX)
                    ? findItem(key.substring(COMMENT_KEY_PREFIX.length())) : null;
            if (item != null) {
                counts.put(key, item.optInt("comments"));
            }
        }
        send(exchange, 200, new JSONObject().put("code", 0).put("data", counts));
    }

    /** A placeholder PNG whose colour follows the image name. */
    private void image(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring("/img/".length());
            if (!name.endsWith(".png") || name.contains("/")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x404040 | (name.hashCode() & 0xbfbfbf)));
            g.fillRect(0, 0, 120, 90);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        } finally {
            exchange.close();
        }
    }

    private JSONObject findItem(String id) throws JSONException {
        for (String key : LIST_KEYS) {
            JSONArray items = data.getJSONArray(key);
            for (int i = 0; i < items.length(); i++) {
                if (String.valueOf(items.getJSONObject(i).getInt("id")).equals(id)) {
                    return items.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** A copy of the item with its image paths turned into this server's URLs. */
    private JSONObject withUrls(JSONObject item) throws JSONException {
        JSONObject copy = new JSONObject(item.toString());
        copy.put("cover", getBaseUrl() + item.getString("cover"));
        JSONArray photos = item.optJSONArray("photos");
        if (photos != null) {
            JSONArray urls = new JSONArray();
            for (int i = 0; i < photos.length(); i++) {
                urls.put(getBaseUrl() + photos.getString(i));
            }
            copy.put("photos", urls);
        }
        copy.remove("comments");
        return copy;
    }

    /** Both spellings: the list answers use Code/Message, the comment answer code/message. */
    private static JSONObject error(String message) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", 1);
        answer.put("Code", 1);
        answer.put("message", message);
        answer.put("Message", message);
        return new JSONObject(answer);
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = Arrays.copyOf(pair.split("=", 2), 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv[1] == null ? "" : URLDecoder.decode(kv[1], "UTF-8"));
        }
        return params;
    }

    private static int intParam(Map<String, String> query, String name, int def) {
        try {
            return query.containsKey(name) ? Integer.parseInt(query.get(name)) : def;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try (InputStream in = exchange.getRequestBody()) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, JSONObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
