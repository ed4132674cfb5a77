package backend;

import app.signing.HashUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's own backend server, which cannot be had here: a small HTTP server on
 * this machine (127.0.0.1) answering the paths the app's requests use (config, redeem credits,
 * session). The "backend.url" setting points the app's requests at it (see README). Requests must
 * carry the app's signature; a wrong one gets the server's wrong-hash error.
 */
public class BackendServer {
    private static final String ROOT = "/alvolorPlatform2/";

    private final HttpServer server;
    private JSONObject config;
    private final List<JSONObject> credits = new ArrayList<>();
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<String, Integer> requests = new HashMap<>();

    /** Starts serving the given config on a free port. */
    public BackendServer(JSONObject config) throws IOException {
        this.config = config;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(ROOT, this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setConfig(JSONObject config) {
        this.config = config;
    }

    /** Grants a credit to a device, signed the way the app verifies it; time is in seconds. */
    public synchronized void addCredit(String uid, String appName, String type, int amount, long time, boolean claimed) throws JSONException {
        ArrayList<String> signed = new ArrayList<>();
        signed.add(HashUtils.md5Hex(uid.toLowerCase()));
        signed.add(Integer.toString(amount));
        signed.add(appName);
        signed.add(claimed ? "1" : "0");
        signed.add(Long.toString(time));
        signed.add(type);
        signed.add(uid);
        credits.add(new JSONObject().put("uid", uid).put("appName", appName).put("type", type)
                .put("amount", Integer.toString(amount)).put("claimed", claimed ? "1" : "0")
                .put("time", Long.toString(time)).put("verifyRedeemHash", HashUtils.md5OfList(signed)));
    }

    /** How many requests a path (such as "session.php") has had. */
    public synchronized int requestCount(String path) {
        Integer count = requests.get(path);
        return count == null ? 0 : count;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(ROOT.length());
        HashMap<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        int status = 200;
        String body;
        try {
            body = answer(path, params);
        } catch (JSONException e) {
            body = "Error::0000001::" + e.getMessage();
        }
        if (body == null) {
            status = 404;
            body = "Not found";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(String path, HashMap<String, String> params) throws JSONException {
        requests.put(path, requestCount(path) + 1);
        String hash = params.remove("hash");
        String uid = params.get("uid");
        if (uid == null || !HashUtils.computeSignature(params, "uid").equals(hash)) {
            return "Error::0000003::Wrong hash";
        }
        switch (path) {
            case "getConfig.php":
                return config.toString();
            case "redeemCredits.php":
                JSONArray result = new JSONArray();
                for (JSONObject credit : credits) {
                    if (credit.getString("uid").equalsIgnoreCase(uid) && credit.getString("appName").equals(params.get("appName"))) {
                        result.put(credit);
                    }
                }
                return new JSONObject().put("status", "ok").put("result", result).toString();
            case "session.php":
                JSONObject session = sessions.get(uid);
                if (session == null) {
                    session = new JSONObject().put("sessionId", UUID.randomUUID().toString()).put("uid", uid);
                    sessions.put(uid, session);
                }
                return session.toString();
            default:
                return null;
        }
    }
}
