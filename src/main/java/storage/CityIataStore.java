/*
 * Looks up the city code for an airport code in the city_iata table. Returns the first match's
 * city_iata, or null when no row matches.
 */
package storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Maps airport IATA codes to city IATA codes.
 */
public final class CityIataStore extends TableAccess {

    public CityIataStore(SQLiteDatabase database, String tableName) {
        super(database, tableName);
    }

    public final String findCityIata(String airportIata) {
        String query = "SELECT city_iata FROM city_iata WHERE iata=?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(airportIata)});
        String result = null;
        if (cursor.moveToFirst()) {
            result = cursor.getString(0);
        }
        cursor.close();
        return result;
    }
}
