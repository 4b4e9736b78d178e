package net.zentero.zentero.data.api.models.search.result;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class ApiTerm {

    /**
     * An int read from "url", not a link string.
     */
    @SerializedName ("url")
    public int url;

    @SerializedName ("unified_price")
    public double price;

    /**
     * No annotation, so it is read from the key "seatsAvailable", not "seats_available".
     */
    public Integer seatsAvailable;

    @SerializedName ("currency_code")
    public String currencyCode;

    @SerializedName("flight_additional_tariff_infos")
    public Object flightAdditionalTariffInfos;

    /**
     * transient, so it is skipped when reading and writing JSON.
     */
    public transient String affiliateProposalId;


    // A single value, a list of values or a list of lists of values
    @SerializedName ("flights_handbags")
    public Object flightsHandbags;

    // Same shapes as flightsHandbags
    @SerializedName ("flights_baggage")
    public Object flightsBaggage;

    /**
     * Gives "false" when every candidate is false, and null when there is no value at all.
     */
    public String getFlightsBaggageAsString () {
        Object result = extractFirstNonFalseValueFromNestedArray(flightsBaggage);
        return result != null ? result.toString() : null;
    }
    
    /**
     * Only the first element decides the shape. E.g. "1PC" gives "1PC"; [false, null, 23] gives
     * 23; [[false, "1PC"]] gives "1PC"; [[false], ["x"]] gives false, since only the first inner
     * list is read; [] and [[]] give null.
     */
    public Object extractFirstNonFalseValueFromNestedArray(Object value) {
        if (value == null) return null;
        
        if (!(value instanceof List)) {
            // Not a list - return as is
            return value;
        }
        
        List<?> outerList = (List<?>) value;
        if (outerList.isEmpty()) return null;
        
        // Get first element: could be List or single value
        Object firstElement = outerList.get(0);
        if (firstElement instanceof List) {
            // Nested list - return first non-false value in the first inner list
            List<?> innerList = (List<?>) firstElement;
            if (innerList.isEmpty()) return null;
            
            // Null items are not skipped in this branch, so [[null, "x"]] yields null.
            for (Object item : innerList) {
                if (item instanceof Boolean && !(Boolean) item) {
                    continue;
                }
                return item;
            }
            // If all are false, return false
            return Boolean.FALSE;
        } else {
            // Flat list - return first element that is neither false nor null
            for (Object item : outerList) {
                // && binds tighter than ||: this skips a false Boolean or any null.
                if (item instanceof Boolean && !(Boolean) item || item == null) {
                    continue;
                }
                return item;
            }
            // If all are false, return false
            return Boolean.FALSE;
        }
    }
    
    /**
     * No skipping: [[a, b]] gives a, [a, b] gives a, [] and [[]] give null, and a non-list comes
     * back unchanged.
     */
    private Object extractValueFromNestedArray(Object value) {
        if (value == null) return null;
        if (value instanceof List) {
            List<?> outerList = (List<?>) value;
            if (outerList.isEmpty()) return null;
            
            Object firstElement = outerList.get(0);
            if (firstElement instanceof List) {
                // Nested list: get first element of inner list
                List<?> innerList = (List<?>) firstElement;
                if (innerList.isEmpty()) return null;
                return innerList.get(0);
            } else {
                // Single-level list: return first element
                return firstElement;
            }
        } else {
            return value;
        }
    }

    public String getFlightsHandbagsAsString () {
        Object result = extractFirstNonFalseValueFromNestedArray(flightsHandbags);
        return result != null ? result.toString() : null;
    }

    /**
     * Returns tariff additional information if available.
     * Unwraps nested array structure [[ApiTariffInfo]] to return ApiTariffInfo.
     */
    public ApiTariffInfo getTariffInfo() {
        if (flightAdditionalTariffInfos == null) {
            return null;
        }
        
        // Only the first element of the first inner list is kept; [[info, other]] gives info.
        Object unwrapped = extractValueFromNestedArray(flightAdditionalTariffInfos);
        if (unwrapped == null) {
            return null;
        }
        
        // The field is typed Object, so Gson yields a map here, which is converted to an
        // ApiTariffInfo; strings or numbers yield null.
        if (unwrapped instanceof ApiTariffInfo) {
            return (ApiTariffInfo) unwrapped;
        }
        if (unwrapped instanceof Map) {
            Gson gson = new Gson();
            return gson.fromJson(gson.toJsonTree(unwrapped), ApiTariffInfo.class);
        }
        
        // Any other type is not converted
        return null;
    }
}
