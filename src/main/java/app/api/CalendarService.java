package app.api;

import app.search.model.CalendarResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The price calendar of a month: the cheapest tickets of a route per departure day.
 */
public interface CalendarService {

    @GET("v2/prices/month-matrix")
    Call<CalendarResponse> getPriceCalendar(@Query("currency") String currency,
                                            @Query("show_to_affiliates") boolean showToAffiliates,
                                            @Query("origin") String origin,
                                            @Query("destination") String destination,
                                            @Query("month") String month,
                                            @Query("token") String token);
}
