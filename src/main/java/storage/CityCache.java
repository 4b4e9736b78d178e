/*
 * Keeps a short list of recently chosen cities in a table of city codes, each stored with the
 * language active when it was added. Reads join each row with the matching city_<language> table
 * to build City objects, and tableExists guards every such join because a language table may be
 * absent. addCity appends one row. trimOldest drops the single oldest row per call once more than
 * ten remain.
 */
package storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Locale;

import locale.AppUtils;

import net.zentero.zentero.models.City;

public final class CityCache extends TableAccess {

    public CityCache(SQLiteDatabase database, String tableName) {
        super(database, tableName);
    }

    /**
     * Returns cities keyed by IATA code, newest first: rows are read in descending _id order and
     * LinkedHashMap keeps that insertion order. A code added twice keeps its newest position,
     * since putting an existing key again does not move it. Rows whose language table is missing,
     * or whose joined name is empty, are left out.
     */
    public final LinkedHashMap getAllCities() {
        LinkedHashMap result = new LinkedHashMap();
        String query = "SELECT * FROM " + tableName + " ORDER BY _id DESC";
        Cursor cursor = database.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                // If the table has no city_iata column, every row is skipped and the map comes
                // back empty.
                int columnIndex = cursor.getColumnIndex("city_iata");
                if (columnIndex != -1) {
                    String iata = cursor.getString(columnIndex);
                    String language = cursor.getString(cursor.getColumnIndex("language"));
                    if (tableExists(database, "city_" + language)) {
                        Cursor cityCursor = database.rawQuery(
                                "SELECT * FROM " + tableName + " AS cr INNER JOIN city_" + language
                                        + " AS clocal ON cr.city_iata = clocal.iata WHERE clocal.iata=?",
                                new String[]{String.valueOf(iata)});
                        if (cityCursor.moveToFirst()) {
                            City city = new City();
                            city.iata = cityCursor.getString(cityCursor.getColumnIndex("iata"));
                            city.fullName = cityCursor.getString(cityCursor.getColumnIndex("name"));
                            city.extraInfo = cityCursor.getString(cityCursor.getColumnIndex("airport_name"));
                            if (!TextUtils.isEmpty(city.fullName)) {
                                result.put(iata, city);
                            }
                        }
                        cityCursor.close();
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * True when the database holds a table of that name.
     */
    public static boolean tableExists(SQLiteDatabase db, String table) {
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    /**
     * Builds a City from the row with the highest _id. Returns null when the table is empty, the
     * query fails, the language table is missing or the join finds no match.
     */
    public final City getLatestCity() {
        SQLiteDatabase db = database;
        City city = null;
        Cursor cursor = null;
        String query = String.format("SELECT * FROM %1$s WHERE _id IN (SELECT MAX(_id) FROM %1$s)", tableName);

        try {
            cursor = db.rawQuery(query, null);
        } catch (SQLiteException e) {
            cursor = null;
        }

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String language = cursor.getString(cursor.getColumnIndex("language"));
            if (tableExists(db, "city_" + language)) {
                Locale locale = Locale.ENGLISH;
                Cursor cityCursor = db.rawQuery(
                        "SELECT * FROM " + tableName + " AS cr INNER JOIN city_" + language
                                + " AS clocal ON cr.city_iata = clocal.iata WHERE cr._id=" + id,
                        null);
                if (cityCursor.moveToFirst()) {
                    city = new City();
                    city.iata = cityCursor.getString(cityCursor.getColumnIndex("iata"));
                    city.fullName = cityCursor.getString(cityCursor.getColumnIndex("name"));
                    city.extraInfo = cityCursor.getString(cityCursor.getColumnIndex("airport_name"));
                }
                cityCursor.close();
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return city;
    }

    public final void addCity(String iata) {
        ContentValues values = new ContentValues();
        // The language recorded here later selects which city_<language> table supplies the name.
        values.put("city_iata", iata);
        values.put("language", AppUtils.detectLanguage().toString());
        values.toString();
        database.insert(tableName, null, values);
    }

    /**
     * Example: with 12 rows the count exceeds 10, so the single row with the smallest _id is
     * deleted, leaving 11.
     */
    public final void trimOldest() {
        String query = "SELECT COUNT(*) FROM " + tableName;
        Cursor cursor = database.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            int count = cursor.getInt(0);
            if (count > 10) {
                String deleteQuery = "DELETE FROM " + tableName
                        + " WHERE _id IN (SELECT _id FROM " + tableName + " ORDER BY _id ASC LIMIT 1)";
                database.execSQL(deleteQuery);
            }
        }
        cursor.close();
    }
}
