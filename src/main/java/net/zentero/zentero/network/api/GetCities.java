/*
 * Turns a JSON array of places into City objects tagged with the requested language. Each city is
 * stored in the city table and also collected in mCities for getCities. Subclasses only set
 * mMethodURI. A JSON object response is ignored, so results come only from the array branch in
 * BaseMethod.run.
 */
package net.zentero.zentero.network.api;

import java.util.ArrayList;

import net.zentero.zentero.dao.airobjects.City;
import net.zentero.zentero.db.DataHelper;
import net.zentero.zentero.network.BaseGetMethod;
import net.zentero.zentero.utils.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetCities extends BaseGetMethod {

	// ----------------------------------------------------------------------
	// Constants

	private static final int POSITION_LATITUDE = 0;
	private static final int POSITION_LONGITUDE = 1;

	// ----------------------------------------------------------------------
	// Fields

	protected final ArrayList<City> mCities = new ArrayList<City>();
	protected final Helper.Locale.Language mLanguage;

	// ----------------------------------------------------------------------
	// Constructor

	public GetCities(Helper.Locale.Language language) {
		super();
		mLanguage = language;
	}

	// ----------------------------------------------------------------------
	// Getter

	public ArrayList<City> getCities() {
		return mCities;
	}

	// ----------------------------------------------------------------------
	// Overrides

	@Override
	protected void parseResponse(JSONObject json) throws JSONException {
	}

	@Override
	protected void parseResponse(JSONArray jArray) throws JSONException {
		for (int i = 0; i < jArray.length(); i++) {
			// Each element must be a JSON object with iata, name, index_strings and airport_name;
			// a missing field throws and stops the loop, and the cities before it stay stored and
			// listed.
			final JSONObject city = (JSONObject) jArray.get(i);

			City newCity = new City();

			newCity.setIata(city.getString("iata"));
			newCity.setName(city.getString("name"));

			// Coordinates are optional: a missing array or a non-numeric entry is skipped, though
			// the latitude stays set if only the longitude fails.
			try {
				final JSONArray coordinates = city
						.getJSONArray("coordinates");
				newCity.setLatitude(coordinates.getDouble(POSITION_LATITUDE));
				newCity.setLongitude(coordinates.getDouble(POSITION_LONGITUDE));
			} catch (JSONException e) {
				if (e.getMessage().contains("cannot be converted to double")
						|| e.getMessage().contains("No value for coordinates"))
					;
				else
					throw e;
			}

			final JSONArray indexStrings = city.getJSONArray("index_strings");
			// Joins the index strings with a comma and a space, e.g. entries x and y become "x,
			// y"; an empty array gives an empty string.
			String newIndexStrings = "";
			for (int j = 0; j < indexStrings.length(); j++) {
				if (j != 0) {
					newIndexStrings += ", ";
				}
				newIndexStrings += indexStrings.getString(j);
			}
			newCity.setIndexStrings(newIndexStrings);

			newCity.setAirportName(city.getString("airport_name"));

			newCity.setLanguage(mLanguage);
			
			DataHelper.getInstance().getTableCity().insertCity(newCity);

			mCities.add(newCity);
		}
	}
}
