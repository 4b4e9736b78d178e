package services;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The exchange-rate server: the price of one unit of each currency in roubles, by currency code.
 */
public interface YasenApi {

    @GET("rates")
    Call<Map<String, Float>> getRates(@Query("token") String token);
}
