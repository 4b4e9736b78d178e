package net.zentero.zentero.data.api.models.search.result;

import a3.SerializedName;

public class ApiTechnicalStop {

    @SerializedName ("airport_code")
    public String airportCode;
}
