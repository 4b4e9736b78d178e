package booking;

import java.util.Map;

import json.JsonName;

/**
 * Fields map to JSON keys through JsonName; toString prints any null field as "null".
 */
public class BookingResult {
    @JsonName("url") public String url;
    @JsonName("method") public String method;
    @JsonName("gate_id") public String gateId;
    @JsonName("click_id") public String clickId;
    @JsonName("params") public Map<String, String> params;

    public final String toString() {
        return "BookingResult{url='" + url + "', method='" + method + "', gateId='" + gateId + "', clickId='" + clickId + "', params=" + params + "}";
    }
}
