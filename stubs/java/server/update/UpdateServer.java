/*
 * Stand-in for the update server that the app's update client (UpdateVersionChecker, setting
 * update_base_url) asks for the newest version. It runs on this machine (loopback) and holds one
 * newest version; GET /update/latest answers with it when it is newer than the asking product_version.
 */
package server.update;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class UpdateServer {
    private final HttpServer server;
    private volatile JsonObject newest;

    public UpdateServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/update/latest", this::latest);
    }

    /** The newest version held: innerVersion, version, apkSize, description, downloadUrl, popup, force. */
    public void setNewest(long innerVersion, String version, String apkSize, String description,
                          String downloadUrl, int popup, int force) {
        JsonObject o = new JsonObject();
        o.addProperty("innerVersion", innerVersion);
        o.addProperty("version", version);
        o.addProperty("apkSize", apkSize);
        o.addProperty("description", description);
        o.addProperty("downloadUrl", downloadUrl);
        o.addProperty("popup", popup);
        o.addProperty("force", force);
        newest = o;
    }

    public UpdateServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void latest(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject answer = new JsonObject();
        int status = 200;
        long asking;
        try {
            asking = Long.parseLong(query.get("product_version"));
        } catch (RuntimeException e) {
            asking = -1;
        }
        if (asking < 0 || query.get("product_id") == null) {
            status = 400;
            answer.addProperty("code", 400);
            answer.addProperty("msg", "product_id and product_version required");
        } else {
            answer.addProperty("code", 0);
            answer.addProperty("msg", "ok");
            JsonObject held = newest;
            answer.add("data", held != null && held.get("innerVersion").getAsLong() > asking ? held : null);
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** Runs on the port of the app's update_base_url setting: java server.update.UpdateServer [port] */
    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(args.length > 0 ? Integer.parseInt(args[0]) : 18091);
        server.setNewest(Long.MAX_VALUE / 2, "9.9.9", "12 MB", "Fixes and improvements",
                "http://127.0.0.1:18091/update/app.apk", 1, 0);
        server.start();
    }
}
