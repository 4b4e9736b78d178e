/*
 * Keeps the recently chosen departure and arrival cities in two tables built on the database
 * passed in, chosen by Recent mode. Callers insert by mode or by a boolean where true means FROM,
 * read the latest city per mode, merge both lists without duplicates, or swap the latest entries
 * with reverse().
 */
package net.zentero.zentero.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import net.zentero.zentero.dao.airobjects.City;
import net.zentero.zentero.db.tables.TableCityRecentFrom;
import net.zentero.zentero.db.tables.TableCityRecentTo;
import net.zentero.zentero.utils.Helper;

/**
 * This model implements operation witch operating with recent cities misc.
 */
public class RecentHelper {
	
	public static enum Recent {
		
		FROM, TO;
	}
	
	private TableCityRecentFrom cityRecentFrom;
	private TableCityRecentTo cityRecentTo;
	
	public RecentHelper(SQLiteDatabase db) {
		cityRecentFrom = new TableCityRecentFrom(db);
		cityRecentTo = new TableCityRecentTo(db);
	}
	
	/**
	 * This method return only not duplicated City list
	 */
	public ArrayList<City> getAllRecentCities(Recent mode) {
		
		// Keyed by Integer, so when a key appears in both tables, the City from the table added
		// second wins. The result follows HashMap order, not recency.
		HashMap<Integer, City> recentMap = new HashMap<Integer, City>();
		switch (mode) {
		case FROM:
			recentMap.putAll(cityRecentFrom.getAllRecentCities());
			recentMap.putAll(cityRecentTo.getAllRecentCities());
			break;
		case TO:
			recentMap.putAll(cityRecentTo.getAllRecentCities());
			recentMap.putAll(cityRecentFrom.getAllRecentCities());
			break;
		}
		return new ArrayList<City>(recentMap.values());
	}
	
	public void insert(int city_id, Helper.Locale.Language language, Recent mode) {
		
		switch (mode) {
		case FROM:
			cityRecentFrom.insertCityRecent(city_id, language);
			break;
		case TO:
			cityRecentTo.insertCityRecent(city_id, language);
			break;
		}
	}
	
	public void insert(int id, Helper.Locale.Language language, boolean isFrom) {
		
		insert(id, language, isFrom ? Recent.FROM : Recent.TO);
	}
	
	public City getLatestCity(Recent mode) {
		
		City latestCity = null;
		switch (mode) {
		case FROM:
			latestCity = cityRecentFrom.getLatestCity();
			break;
		case TO:
			latestCity = cityRecentTo.getLatestCity();
			break;
		}
		return latestCity;
	}
	
	public City getLatestCity(boolean b) {
		
		return getLatestCity(b ? Recent.FROM : Recent.TO);
	}
	
	/**
	 * Reads and deletes the latest entry on each side, then reinserts them swapped: if FROM's
	 * latest is A and TO's is B, FROM gets B and TO gets A. If one side is empty, only the other
	 * side's city moves.
	 */
	public void reverse() {
		
		City from = cityRecentFrom.getLatestCity();
		cityRecentFrom.deleteLatest();
		City to = cityRecentTo.getLatestCity();
		cityRecentTo.deleteLatest();
		
		if (to != null) {
			cityRecentFrom.insertCityRecent(to.getId(), to.getLanguage());
		}
		if (from != null) {
			cityRecentTo.insertCityRecent(from.getId(), from.getLanguage());
		}
	}
}
