/*
 * Looks up places near a latitude and longitude in the current locale's language, using GetCities'
 * array parsing; cancel only sets a flag that isCancelled reads.
 */
package net.zentero.zentero.network.api;

import net.zentero.zentero.utils.Helper;

/**
 * API: nearest coordinates for airports
 */

public class GetNearestAirports extends GetCities {

	private boolean isCancelled = false;

	public GetNearestAirports(double latitude, double longitude) {
		super(Helper.Locale.getLocaleEnum());
		mMethodURI = BASE_VO_URL
				+ "places/coords_to_places_"
				+ Helper.Locale.getLocaleCode(Helper.Locale.getLocaleEnum())
				+ ".json?coords=" + latitude + "," + longitude;
	}

	public void cancel() {
		isCancelled = true;
	}

	public boolean isCancelled() {
		return isCancelled;
	}

}
