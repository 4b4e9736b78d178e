package services;

import net.zentero.zentero.data.api.models.booking.BookingResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Booking link of one offer of a finished search: the agency's url, the HTTP method it wants and,
 * for "post", the click and gate ids and form params.
 */
public interface TravelpayoutsApi {
    @GET("v1/flight_searches/{search_id}/clicks/{url}.json")
    Call<BookingResult> getBookingLink(@Path("search_id") String searchId, @Path("url") int url);
}
