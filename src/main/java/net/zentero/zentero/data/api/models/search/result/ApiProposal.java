/*
 * Proposal grouping segments with integer-keyed terms and a sign string.
 */
package net.zentero.zentero.data.api.models.search.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class ApiProposal {

    /**
     * Reading accepts either the key segment or segments.
     */
    @SerializedName (value = "segment", alternate = "segments")
    public List<ApiSegment> segments;

    // Map of term keys to term objects
    @SerializedName ("terms")
    public Map<Integer, ApiTerm> terms;

    @SerializedName ("sign")
    public String sign;

    /**
     * Two-level map: an integer key, then a string key, leading to an ApiTerm.
     */
    @SerializedName ("xterms")
    public Map<Integer, Map<String, ApiTerm>> xterms;

}
