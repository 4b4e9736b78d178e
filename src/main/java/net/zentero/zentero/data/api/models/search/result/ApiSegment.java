package net.zentero.zentero.data.api.models.search.result;

import a3.SerializedName;

import java.util.List;

public class ApiSegment {

    /**
     * The list is read from the singular key "flight".
     */
    @SerializedName ("flight")
    public List<ApiFlight> flights;

}
