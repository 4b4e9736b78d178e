package booking;

import java.util.Map;

import com.google.gson.annotations.SerializedName;

/**
 * Fields map to JSON keys through SerializedName; toString prints any null field as "null".
 */
public class BookingResult {
    @SerializedName("url") public String url;
    @SerializedName("method") public String method;
    @SerializedName("gate_id") public String gateId;
    @SerializedName("click_id") public String clickId;
    @SerializedName("params") public Map<String, String> params;

    public final String toString() {
        return "BookingResult{url='" + url + "', method='" + method + "', gateId='" + gateId + "', clickId='" + clickId + "', params=" + params + "}";
    }
}
