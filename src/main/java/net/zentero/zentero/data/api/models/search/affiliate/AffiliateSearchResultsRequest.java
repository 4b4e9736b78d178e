/*
 * Request body for fetching search results, mapped to snake_case keys by Gson annotations; limit
 * has no annotation, so its key is simply limit.
 */
package net.zentero.zentero.data.api.models.search.affiliate;

import com.google.gson.annotations.SerializedName;

public class AffiliateSearchResultsRequest {

    @SerializedName ("search_id")
    public String searchId;

    @SerializedName ("last_update_timestamp")
    public long lastUpdateTimestamp;

    public int limit;

    public AffiliateSearchResultsRequest (String searchId, long lastUpdateTimestamp, int limit) {
        this.searchId = searchId;
        this.lastUpdateTimestamp = lastUpdateTimestamp;
        this.limit = limit;
    }
}
