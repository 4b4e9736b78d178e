package services;

import java.util.List;

import app.airport.AirportEntry;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The places server: cities and airports matching a typed query, and the airports nearest to the
 * user, each in the given language.
 */
public interface PlacesApi {

    @GET("places")
    Call<List<AirportEntry>> searchPlaces(@Query("term") String query, @Query("locale") String language);

    @GET("places/nearest")
    Call<List<AirportEntry>> getPlaces(@Query("locale") String language);
}
