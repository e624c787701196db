/*
 * Stand-in for the weather server that the app's weather client (space.network.net.WeatherApi,
 * setting weather_base_url) calls. It runs on this machine (loopback) and answers from the cities
 * and weather it holds: GET /city/search?q=lat,lon gives the nearest city, /weather/current and
 * /weather/daily?locationKey= give that city's weather.
 */
package server.weather;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeatherServer {
    private static class City {
        String key, name, weatherText;
        double lat, lon, temperature;
        JsonArray daily = new JsonArray();
    }

    private final HttpServer server;
    private final List<City> cities = new CopyOnWriteArrayList<>();
    /** Requests answered, by path. */
    public final Map<String, Integer> hits = new java.util.concurrent.ConcurrentHashMap<>();

    public WeatherServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void addCity(String key, String name, double lat, double lon, String weatherText, double temperature) {
        City c = new City();
        c.key = key;
        c.name = name;
        c.lat = lat;
        c.lon = lon;
        c.weatherText = weatherText;
        c.temperature = temperature;
        cities.add(c);
    }

    public void addForecast(String key, String date, String phrase, double min, double max) {
        for (City c : cities) {
            if (c.key.equals(key)) {
                JsonObject f = new JsonObject();
                f.addProperty("Date", date);
                f.addProperty("IconPhrase", phrase);
                f.addProperty("Minimum", min);
                f.addProperty("Maximum", max);
                c.daily.add(f);
            }
        }
    }

    public WeatherServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.merge(path, 1, Integer::sum);
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JsonElement answer = null;
        if (path.equals("/city/search") && query.containsKey("q")) {
            String[] latLon = query.get("q").split(",");
            double lat = Double.parseDouble(latLon[0]), lon = Double.parseDouble(latLon[1]);
            City nearest = null;
            for (City c : cities) {
                if (nearest == null || dist(c, lat, lon) < dist(nearest, lat, lon)) nearest = c;
            }
            if (nearest != null) {
                JsonObject o = new JsonObject();
                o.addProperty("Key", nearest.key);
                o.addProperty("LocalizedName", nearest.name);
                answer = o;
            }
        } else {
            City city = null;
            for (City c : cities) {
                if (c.key.equals(query.get("locationKey"))) city = c;
            }
            if (city != null && path.equals("/weather/current")) {
                JsonObject o = new JsonObject();
                o.addProperty("WeatherText", city.weatherText);
                o.addProperty("Temperature", city.temperature);
                JsonArray array = new JsonArray();
                array.add(o);
                answer = array;
            } else if (city != null && path.equals("/weather/daily")) {
                JsonObject o = new JsonObject();
                o.add("DailyForecasts", city.daily);
                answer = o;
            }
        }
        byte[] body = (answer == null ? "{}" : new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static double dist(City c, double lat, double lon) {
        return (c.lat - lat) * (c.lat - lat) + (c.lon - lon) * (c.lon - lon);
    }

    /** Runs on the port of the app's weather_base_url setting: java server.weather.WeatherServer [port] */
    public static void main(String[] args) throws IOException {
        WeatherServer server = new WeatherServer(args.length > 0 ? Integer.parseInt(args[0]) : 18092);
        server.addCity("1001", "Berlin", 52.52, 13.40, "Cloudy", 8);
        server.addForecast("1001", "2026-12-17", "Rain", 3, 7);
        server.addCity("1002", "Madrid", 40.42, -3.70, "Sunny", 16);
        server.addForecast("1002", "2026-12-17", "Sunny", 9, 17);
        server.start();
    }
}
