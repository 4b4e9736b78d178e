/*
 * Reply holding a search id, a results URL and currency rates as Float values; search_id is the
 * same key that AffiliateSearchResultsRequest sends.
 */
package net.zentero.zentero.data.api.models.search.affiliate;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AffiliateStartSearchResponse {

    @SerializedName ("search_id")
    public String searchId;

    @SerializedName ("results_url")
    public String resultsUrl;

    @SerializedName ("currency_rates")
    public Map<String,Float> currencyRates;
}
