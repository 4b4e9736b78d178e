/*
 * Gson-mapped booking reply in which each field is filled from the snake_case JSON key named in
 * its annotation, and toString renders most fields as one string.
 */
package net.zentero.zentero.data.api.models.booking;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class BookingResult {

    @SerializedName ("url")
    public String url;

    @SerializedName ("method")
    public String method;

    @SerializedName ("gate_id")
    public String gateId;

    @SerializedName ("str_click_id")
    public String strClickId;

    @SerializedName ("click_id")
    public String clickId;

    @SerializedName ("params")
    public Map<String, String> params;

    /**
     * Boxed Long, so it stays null when the key is absent instead of defaulting to zero.
     */
    @SerializedName ("expire_at_unix_sec")
    public Long expireAtUnixSec;

    @Override
    public String toString () {
        return "BookingResult{" +
                       "url='" + url + '\'' +
                       ", method='" + method + '\'' +
                       ", gateId='" + gateId + '\'' +
                       ", clickId='" + clickId + '\'' +
                       ", params=" + params +
                       '}';
    }
}
