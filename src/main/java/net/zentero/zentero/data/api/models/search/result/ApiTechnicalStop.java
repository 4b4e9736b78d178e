/*
 * Technical stop that holds only its airport code.
 */
package net.zentero.zentero.data.api.models.search.result;

import com.google.gson.annotations.SerializedName;

public class ApiTechnicalStop {

    @SerializedName ("airport_code")
    public String airportCode;
}
