package stubs.recommend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the recommendation server (GET /recommend/cards?type=N), on 127.0.0.1. It answers
 * from its own card list: every card names the open types (result pages) it is for, and the
 * answer holds the cards for the asked type, as {"code":"0","data":{"resultPageCardsList":[...]}}.
 * An unknown type gets an empty list.
 */
public class RecommendServer {
    /** type, code, order, title, pages (open types the card is for) */
    private static final Object[][] CARDS = {
            {"0", 6, 1, "", new int[]{1, 2, 3, 4, 5}},
            {"1", 1002, 2, "%s of junk files found", new int[]{1, 3, 4, 5, 8, 9}},
            {"1", 1003, 3, "Only %s%% of storage is free", new int[]{1, 2, 3, 4, 5, 8, 9}},
            {"3", 3002, 4, "%s%% of memory can be freed", new int[]{1, 2, 4, 5}},
            {"4", 4001, 5, "Screen lock", new int[]{1, 2, 3, 4}},
            {"0", 5, 6, "", new int[]{1, 2, 3, 4, 5}},
            {"7", 7002, 7, "%s notifications to clean", new int[]{1, 2, 3, 4, 5, 8, 9}},
            {"9", 9001, 8, "More tools", new int[]{1, 2, 3, 4, 5, 8, 9}},
            {"0", 1, 9, "", new int[]{1, 2, 3, 4, 5}},
    };

    private HttpServer server;

    /** Starts on 127.0.0.1 at the given port (0 picks a free one); returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/recommend/cards", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            int type = -1;
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith("type=")) {
                        try {
                            type = Integer.parseInt(pair.substring(5));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
            }
            byte[] body = answer(type).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    static JsonObject answer(int type) {
        JsonArray list = new JsonArray();
        for (Object[] card : CARDS) {
            for (int page : (int[]) card[4]) {
                if (page == type) {
                    JsonObject item = new JsonObject();
                    item.addProperty("type", (String) card[0]);
                    item.addProperty("code", (Integer) card[1]);
                    item.addProperty("order", (Integer) card[2]);
                    item.addProperty("title", (String) card[3]);
                    item.addProperty("contentId", type + "_" + card[1]);
                    list.add(item);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("resultPageCardsList", list);
        JsonObject response = new JsonObject();
        response.addProperty("code", "0");
        response.add("data", data);
        return response;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8096;
        System.out.println("recommendation server at " + new RecommendServer().start(port));
    }
}
