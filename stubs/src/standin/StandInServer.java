/*
 * Stand-in for the app's servers (places, exchange rates, price calendar, flight search, booking
 * links), which can't be reached here. One small HTTP server on this machine: each endpoint
 * computes its answer from the request and the data files in stubs/data. start() picks a free port
 * and sets the system property zentero.server, which points every base URL of the app at it.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class StandInServer {
    public static final Gson GSON = new Gson();
    private static StandInServer running;

    public final HttpServer server;

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts the server once per process and points the app at it.
     */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            running = new StandInServer(server);
            running.add("/places", new PlacesHandler());
            running.add("/rates", new RatesHandler());
            running.add("/v2/prices/", new PriceCalendarHandler());
            running.add("/v3/prices_for_dates", new PriceCalendarHandler());
            running.add("/v1/flight_search", new FlightSearchHandler());
            running.add("/v1/flight_searches/", new BookingHandler());
            server.start();
            System.setProperty("zentero.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        }
        return running;
    }

    public void add(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    public static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> result = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return result;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                result.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return result;
    }

    public static void respond(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A data file of stubs/data, read as text.
     */
    public static String data(String name) throws IOException {
        Path path = Paths.get("stubs", "data", name);
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
    }
}
