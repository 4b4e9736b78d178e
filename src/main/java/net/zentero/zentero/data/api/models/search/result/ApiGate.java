/*
 * Gate record with an int id, a label, payment methods and two flags; mobile_version maps to
 * isMobileSite, and both flags read false when absent.
 */
package net.zentero.zentero.data.api.models.search.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiGate {

    @SerializedName ("label")
    public String label;

    @SerializedName ("is_airline")
    public boolean isAirline;

    @SerializedName ("id")
    public int id;

    @SerializedName ("payment_methods")
    public List<String> paymentMethods;

    @SerializedName ("mobile_version")
    public boolean isMobileSite;

}
