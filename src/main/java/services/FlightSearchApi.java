package services;

import java.util.List;

import net.zentero.zentero.data.api.models.search.affiliate.AffiliateStartSearchResponse;
import net.zentero.zentero.data.api.models.search.result.SearchResultItem;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import search.StartSearchParams;

/**
 * The flight-search server: starting a search gives its id (and the exchange rates of its
 * prices); its results come as groups of proposals, each answer holding what arrived since the
 * last one. The search is over when an answer holds a group without proposals.
 */
public interface FlightSearchApi {
    @POST("v1/flight_search")
    Call<AffiliateStartSearchResponse> startSearch(@Body StartSearchParams params);

    @GET("v1/flight_search_results")
    Call<List<SearchResultItem>> getResults(@Query("uuid") String searchId);
}
