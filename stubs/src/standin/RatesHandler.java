/*
 * Stands in for the exchange-rate server (GET rates?token=...): the price of one unit of each
 * currency in roubles, by lower-case code, as stubs/data/rates.json gives them.
 */
package standin;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

public final class RatesHandler implements HttpHandler {

    /**
     * The rates of stubs/data/rates.json.
     */
    public static Map<String, Double> rates() throws IOException {
        return StandInServer.GSON.fromJson(StandInServer.data("rates.json"),
                new TypeToken<Map<String, Double>>() { }.getType());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!StandInServer.query(exchange).containsKey("token")) {
            StandInServer.respond(exchange, 401, Map.of("error", "token required"));
            return;
        }
        StandInServer.respond(exchange, 200, rates());
    }
}
