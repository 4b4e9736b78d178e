/*
 * A Retrofit interface with one method that describes a GET of v3/prices_for_dates. Each argument
 * goes into the URL as the query parameter named in its annotation. The request is only sent when
 * the returned Call is executed or enqueued, and the body is read as a TicketSearchResponse.
 */
package app.api;

import app.search.model.TicketSearchResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Tickets of a route leaving on a given day, with their return dates and prices.
 */
public interface PricesForDatesService {

    /**
     * Retrofit leaves out a query parameter whose String argument is null. direct, duration and
     * limit are primitives, so they are always sent, as text such as direct=false or duration=0.
     */
    @GET("v3/prices_for_dates")
    Call<TicketSearchResponse> getPricesForDates(@Query("origin") String origin,
                                                 @Query("destination") String destination,
                                                 @Query("departure_at") String departureAt,
                                                 @Query("currency") String currency,
                                                 @Query("sorting") String sorting,
                                                 @Query("direct") boolean direct,
                                                 @Query("duration") int duration,
                                                 @Query("filter") String filter,
                                                 @Query("limit") int limit,
                                                 @Query("token") String token);
}
