/*
 * Stand-in for the cloud-control server that CloudControlManager asks for the app's settings
 * (string cloud_control_url, on this machine). GET /cloud_control answers the JSON it holds.
 * Run alone: java server.cloudcontrol.CloudControlServer <port> <json file>.
 */
package server.cloudcontrol;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class CloudControlServer {
    private final HttpServer server;
    private volatile String answer;

    public CloudControlServer(int port, String answer) throws IOException {
        this.answer = answer;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/cloud_control", exchange -> {
            byte[] body = this.answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new CloudControlServer(Integer.parseInt(args[0]),
                new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
    }
}
