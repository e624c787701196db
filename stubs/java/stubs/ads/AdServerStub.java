/*
 * Stand-in for the in-house ad server and the ad networks' servers, on this machine only
 * (com.sun.net.httpserver on 127.0.0.1, a free port or the given one). It serves what it is given,
 * on the paths of the SDK's config once "hk.ads.server" moves its hosts here:
 *   GET  /poly/config/levInit       the SDK config (setConfig), for HkMobileAds' config refresh
 *   POST /poly/levRepo              event reports (kept in order, see reports())
 *   GET  /poly/aapi/getad/levNative the native ad JSON for fuseType 2 units (setNativeAd), 204 when none
 *   GET  /poly/aapi/getad/levView   the interstitial HTML (setInterstitialHtml), 204 when none
 *   GET  /net/{network}             the fill of a network stand-in (putNetworkAd), 204 when none
 * Every request's path and query are kept (requests()). Run alone (the start does):
 * java stubs.ads.AdServerStub <port> <data dir>, with the data dir's net/{network}.json fills,
 * native.json and interstitial.html.
 */
package stubs.ads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdServerStub implements HttpHandler {
    private final HttpServer server;
    private final Map<String, String> networkAds = new ConcurrentHashMap<>();
    private final List<String> reports = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private volatile String config;
    private volatile String nativeAd;
    private volatile String html;

    public AdServerStub() throws IOException {
        this(0);
    }

    public AdServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void setConfig(String config) { this.config = config; }

    public void setNativeAd(String json) { this.nativeAd = json; }

    public void setInterstitialHtml(String html) { this.html = html; }

    /** null takes the network's fill away (no fill). */
    public void putNetworkAd(String network, String json) {
        if (json == null) networkAds.remove(network);
        else networkAds.put(network, json);
    }

    public List<String> reports() {
        synchronized (reports) { return new ArrayList<>(reports); }
    }

    public List<String> requests() {
        synchronized (requests) { return new ArrayList<>(requests); }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        synchronized (requests) { requests.add(path + (query == null ? "" : "?" + query)); }
        String body = null;
        String type = "application/json";
        if (path.equals("/poly/levRepo")) {
            String posted = StubAdNetwork.read(ex.getRequestBody());
            synchronized (reports) { reports.add(posted); }
            body = "{\"code\":1}";
        } else if (path.equals("/poly/config/levInit")) {
            body = config;
        } else if (path.equals("/poly/aapi/getad/levNative")) {
            body = nativeAd;
        } else if (path.equals("/poly/aapi/getad/levView")) {
            body = html;
            type = "text/html";
        } else if (path.startsWith("/net/")) {
            body = networkAds.get(path.substring(5));
        }
        if (body == null) {
            ex.sendResponseHeaders(204, -1);
        } else {
            byte[] bytes = body.getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
        ex.close();
    }

    public static void main(String[] args) throws IOException {
        AdServerStub stub = new AdServerStub(Integer.parseInt(args[0]));
        Path dir = Paths.get(args[1]);
        try (DirectoryStream<Path> fills = Files.newDirectoryStream(dir.resolve("net"), "*.json")) {
            for (Path fill : fills) {
                stub.putNetworkAd(fill.getFileName().toString().replace(".json", ""), read(fill));
            }
        }
        stub.setNativeAd(read(dir.resolve("native.json")));
        stub.setInterstitialHtml(read(dir.resolve("interstitial.html")));
    }

    private static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), "UTF-8");
    }
}
