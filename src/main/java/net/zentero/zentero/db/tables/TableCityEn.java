/*
 * Inserts a city's name, index strings and airport name into city_en and returns the new row id,
 * which TableCity stores in the en_id column.
 */
package net.zentero.zentero.db.tables;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import net.zentero.zentero.dao.airobjects.City;

/**
 * Localized table for cities. Contains name, airport_name and index_strings.
 *
 */
public class TableCityEn {

    public static final String TABLE_CITY_EN = "city_en";

    private final SQLiteDatabase mDatabase;

    public TableCityEn(SQLiteDatabase db) {
        mDatabase = db;
    }

    public int insertCityEn(City city) {
        ContentValues newCity = new ContentValues();
        newCity.put("name", city.getName());
        newCity.put("index_strings", city.getIndexStrings());
        newCity.put("airport_name", city.getAirportName());
        // The long row id is cast to int; SQLiteDatabase.insert returns -1 on failure.
        return ((int) mDatabase.insert(TABLE_CITY_EN, null, newCity));
    }
}
