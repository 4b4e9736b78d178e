/*
 * Requests place suggestions that match a typed query, in the current locale's language unless a
 * language is given; the query is URL-encoded into the term parameter.
 */
package net.zentero.zentero.network.api;

import android.net.Uri;

import net.zentero.zentero.utils.Helper;

/**
 * API: autocomplete places for name
 */

public class GetCitiesAutocomplete extends GetCities {

	public GetCitiesAutocomplete(String query) {
		this(query, Helper.Locale.getLocaleEnum());
	}

	public GetCitiesAutocomplete(String query, Helper.Locale.Language language) {
		super(language);
		mMethodURI = BASE_VO_URL + "places_" + Helper.Locale.getLocaleCode(language)
				+ "?term=" + Uri.encode(query);
	}
}
