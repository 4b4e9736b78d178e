package net.zentero.zentero.data.api.serializers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Locale;

import flights.SearchRequest;

import net.zentero.zentero.models.SearchParams;

import search.StartSearchParams;

/**
 * Writes a search start request: {"locale", "trip_class" ("Y" economy, "C" business),
 * "passengers" {"adults", "children", "infants"}, "segments" [{"origin", "destination", "date"
 * as yyyy-MM-dd}]}, origin and destination being city IATA codes.
 */
public class StartSearchParamsSerializer implements JsonSerializer<StartSearchParams> {

    @Override
    public JsonElement serialize(StartSearchParams src, Type typeOfSrc, JsonSerializationContext context) {
        SearchParams params = src.params;
        JsonObject json = new JsonObject();
        json.addProperty("locale", src.locale);
        json.addProperty("trip_class", params.cabinClass == 0 ? "Y" : "C");
        JsonObject passengers = new JsonObject();
        passengers.addProperty("adults", params.adults);
        passengers.addProperty("children", params.children);
        passengers.addProperty("infants", params.infants);
        json.add("passengers", passengers);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        JsonArray segments = new JsonArray();
        // A one-way search keeps its return segment in the form: only as many segments as the
        // trip type takes are sent.
        for (int i = 0; i < params.getTripTypeCode() && i < params.segments.size(); i++) {
            SearchRequest request = params.segments.get(i);
            JsonObject segment = new JsonObject();
            segment.addProperty("origin", request.origin.iata);
            segment.addProperty("destination", request.destination.iata);
            segment.addProperty("date", dateFormat.format(request.departureDate));
            segments.add(segment);
        }
        json.add("segments", segments);
        return json;
    }
}
