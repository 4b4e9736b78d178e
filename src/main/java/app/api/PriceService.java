package app.api;

import app.search.model.CalendarResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The week price matrix of a round trip: the cheapest tickets for the departure and return days
 * around the given dates.
 */
public interface PriceService {

    @GET("v2/prices/week-matrix")
    Call<CalendarResponse> getPrices(@Query("currency") String currency,
                                     @Query("show_to_affiliates") boolean showToAffiliates,
                                     @Query("origin") String origin,
                                     @Query("destination") String destination,
                                     @Query("depart_date") String departDate,
                                     @Query("return_date") String returnDate,
                                     @Query("token") String token);
}
