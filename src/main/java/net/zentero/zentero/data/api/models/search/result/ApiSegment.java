/*
 * Segment made of the ApiFlight list read from the JSON key flight.
 */
package net.zentero.zentero.data.api.models.search.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiSegment {

    @SerializedName ("flight")
    public List<ApiFlight> flights;

}
