/*
 * Works on a database it is given but does not open or close. Both methods read
 * AppUtils.detectLanguage when they are called, so they use the table of the language in force at
 * that moment.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import locale.AppUtils;

import net.zentero.zentero.models.City;

/**
 * The city table of the current language, city_<language>: looks cities up by code and keeps the
 * cities that the places server returned.
 */
public final class CityStore {
    public final SQLiteDatabase db;

    public CityStore(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Reads a row holding iata, name and airport_name.
     */
    public static City fromCursor(Cursor cursor) {
        City city = new City();
        city.iata = cursor.getString(cursor.getColumnIndexOrThrow("iata"));
        city.fullName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        city.extraInfo = cursor.getString(cursor.getColumnIndexOrThrow("airport_name"));
        return city;
    }

    public final City findCityByIata(String iata) {
        // A table name cannot be bound as an argument, so the language is joined into the SQL
        // text, while the code is passed as a bound argument.
        Cursor cursor = db.rawQuery("SELECT iata, name, airport_name FROM city_" + AppUtils.detectLanguage()
                + " WHERE iata=?", new String[]{iata});
        // Only the first matching row is read, and no match gives null.
        City city = cursor.moveToFirst() ? fromCursor(cursor) : null;
        // The cursor is closed before the city is returned, since the city already holds copies of
        // its strings.
        cursor.close();
        return city;
    }

    public final void saveCities(List<City> cities) {
        String table = "city_" + AppUtils.detectLanguage();
        for (City city : cities) {
            ContentValues values = new ContentValues();
            values.put("iata", city.iata);
            values.put("name", city.fullName);
            values.put("airport_name", city.extraInfo);
            // CONFLICT_REPLACE deletes any row that clashes on a unique or primary key and writes
            // this one in its place, so saving a city again updates it instead of failing.
            db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
