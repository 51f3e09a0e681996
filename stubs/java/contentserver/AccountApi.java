// Part of the stand-in game content server (see ContentServer): the account answers.
// Users are named by the passport headers uid/ppinf/ppmdig/pprdig (tokens checked with the passport
// stand-in's PassportToken); locked accounts and starting profiles come from accounts.json in the data
// dir (system property "telnovel.stubs.data", default "stubs/data"); saved profiles live in memory.
package contentserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import passport.PassportToken;

public final class AccountApi {

    private final Set<String> locked = new HashSet<String>();
    /** uid → userExt profile (id, nickName, sexual, serverName, contact, updateTime). */
    private final Map<String, JSONObject> profiles = new HashMap<String, JSONObject>();
    private int nextId = 1000;

    private AccountApi() {
    }

    public static void register(HttpServer server) {
        final AccountApi api = new AccountApi();
        api.load(new File(System.getProperty("telnovel.stubs.data", "stubs/data"), "accounts.json"));
        server.createContext("/user/info", new Handler() {
            @Override
            JSONObject answer(HttpExchange ex) throws JSONException {
                return api.userInfo(ex);
            }
        });
        server.createContext("/user/update", new Handler() {
            @Override
            JSONObject answer(HttpExchange ex) throws JSONException {
                return api.userUpdate(ex);
            }
        });
        server.createContext("/player/auth", new Handler() {
            @Override
            JSONObject answer(HttpExchange ex) throws JSONException {
                return api.playerAuth(ex);
            }
        });
        server.createContext("/user/login", new Handler() {
            @Override
            JSONObject answer(HttpExchange ex) throws JSONException {
                return api.userLogin(ex);
            }
        });
    }

    private void load(File file) {
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            JSONArray lockedArray = json.optJSONArray("locked");
            for (int i = 0; lockedArray != null && i < lockedArray.length(); i++) {
                locked.add(lockedArray.getString(i));
            }
            JSONObject saved = json.optJSONObject("profiles");
            if (saved != null) {
                for (Iterator<String> it = saved.keys(); it.hasNext();) {
                    String uid = it.next();
                    JSONObject profile = saved.getJSONObject(uid);
                    profile.put("id", String.valueOf(nextId++));
                    profiles.put(uid, profile);
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    /** The uid named by the request's passport headers, or null when they are missing or not issued to it. */
    private static String user(HttpExchange ex) {
        Headers h = ex.getRequestHeaders(); // case-insensitive lookup
        String uid = h.getFirst("uid");
        return PassportToken.verify(uid, h.getFirst("ppinf"), h.getFirst("ppmdig"), h.getFirst("pprdig")) ? uid : null;
    }

    private static JSONObject result(int code, String message) throws JSONException {
        return new JSONObject().put("Code", code).put("Message", message);
    }

    private synchronized JSONObject userInfo(HttpExchange ex) throws JSONException {
        String uid = user(ex);
        if (uid == null) {
            return result(401, "用户未登录");
        }
        if (locked.contains(uid)) {
            return result(405, "账号已被锁定");
        }
        JSONObject data = new JSONObject();
        JSONObject profile = profiles.get(uid);
        if (profile != null) {
            data.put("userExt", new JSONObject(profile.toString()));
        }
        return result(0, "成功").put("Data", data);
    }

    private synchronized JSONObject userUpdate(HttpExchange ex) throws JSONException {
        String uid = user(ex);
        if (uid == null) {
            return result(401, "用户未登录");
        }
        Map<String, String> params = query(ex);
        for (String field : new String[] {"nickName", "sex", "server", "contact"}) {
            String value = params.get(field);
            if (value == null || value.trim().isEmpty()) {
                return result(400, "缺少" + field);
            }
        }
        JSONObject profile = profiles.get(uid);
        if (profile == null) {
            profile = new JSONObject().put("id", String.valueOf(nextId++));
            profiles.put(uid, profile);
        }
        profile.put("nickName", params.get("nickName"));
        profile.put("sexual", params.get("sex"));
        profile.put("serverName", params.get("server"));
        profile.put("contact", params.get("contact"));
        profile.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return result(0, "成功");
    }

    private synchronized JSONObject playerAuth(HttpExchange ex) throws JSONException {
        String uid = query(ex).get("user");
        int retcode = uid == null || uid.isEmpty() ? 1 : locked.contains(uid) ? 405 : 0;
        return new JSONObject().put("data", new JSONObject().put("retcode", retcode));
    }

    private JSONObject userLogin(HttpExchange ex) throws JSONException {
        return user(ex) != null ? result(0, "成功") : result(401, "用户未登录");
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> params = new HashMap<String, String>();
        String query = ex.getRequestURI().getRawQuery();
        if (query == null) {
            return params;
        }
        try {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return params;
    }

    private abstract static class Handler implements HttpHandler {

        abstract JSONObject answer(HttpExchange ex) throws JSONException;

        @Override
        public void handle(HttpExchange ex) throws IOException {
            byte[] body;
            try {
                body = answer(ex).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
