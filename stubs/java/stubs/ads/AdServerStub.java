/*
 * Stand-in for the in-house ad server and the ad networks' servers, on this machine only
 * (com.sun.net.httpserver on 127.0.0.1, a free port). It serves what it is given:
 *   GET  /conf          the SDK config (setConfig), for HkMobileAds' config refresh (getconfUrls)
 *   POST /repo          event reports (kept in order, see reports())
 *   GET  /native        the native ad JSON for fuseType 2 units (setNativeAd), 204 when none
 *   GET  /view          the interstitial HTML (setInterstitialHtml), 204 when none
 *   GET  /net/{network} the fill of a network stand-in (putNetworkAd), 204 when none
 * Every request's path and query are kept (requests()).
 */
package stubs.ads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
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
        if (path.equals("/repo")) {
            String posted = StubAdNetwork.read(ex.getRequestBody());
            synchronized (reports) { reports.add(posted); }
            body = "{\"code\":1}";
        } else if (path.equals("/conf")) {
            body = config;
        } else if (path.equals("/native")) {
            body = nativeAd;
        } else if (path.equals("/view")) {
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
}
