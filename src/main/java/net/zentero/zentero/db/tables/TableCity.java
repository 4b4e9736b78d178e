/*
 * Keeps one row per IATA code in city, holding coordinates and the row ids of that city's records
 * in city_en, city_de and city_ru. insertCity writes the localized record first through the
 * DataHelper singleton's language tables, then creates or updates the city row to point at it,
 * leaving the City object carrying the resulting ids. The lookups join city with a single
 * localized table through getStringForApprTable, so a city with no record in the requested
 * language is not returned.
 */
package net.zentero.zentero.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

import net.zentero.zentero.dao.airobjects.City;
import net.zentero.zentero.db.DataHelper;
import net.zentero.zentero.utils.Helper;

/**
 * Main table for city, contains iata, _id and ids in language tables.
 *
 */
public class TableCity {

    public static final String TABLE_CITY = "city";

    private final SQLiteDatabase mDatabase;

    public TableCity(SQLiteDatabase db) {
        mDatabase = db;
    }

    /**
     * Chooses one of three paths by IATA code. With no city row, it inserts the localized record
     * and then the main row. If the row exists but lacks this language, it adds the localized
     * record and stores its id in the matching column. If the row already has this language,
     * nothing is written. For example, inserting the RU version of a city that has only en_id set
     * takes the second path and updates ru_id.
     */
    public void insertCity(City city) throws SQLiteException, IllegalStateException, NullPointerException {
        City iataCity = getCityByIata(city.getIata());
        if (iataCity != null) {
            // A language id of 0 is taken to mean the city row has no record in that language.
            boolean exists = (iataCity.getEnId() != 0 && city.getLanguage() == Helper.Locale.Language.EN) //
                    || (iataCity.getRuId() != 0 && city.getLanguage() == Helper.Locale.Language.RU) //
                    || (iataCity.getDeId() != 0 && city.getLanguage() == Helper.Locale.Language.DE);

            if (exists) {
                // Hands the stored record for this language to city.clone; nothing is written to
                // the database on this path.
                city.clone(getCityByIata(city.getIata(), city.getLanguage()));
            } else {
                city.setId(iataCity.getId());
                ContentValues updateCity = new ContentValues();
                switch (city.getLanguage()) {
                    case EN:
                        // The localized insert returns the new row id cast to int, which goes into
                        // the language column. The other two ids are copied from the existing row,
                        // so the City carries all three.
                        updateCity.put("en_id", DataHelper.getInstance().getTableCityEn().insertCityEn(city));
                        city.setRuId(iataCity.getRuId());
                        city.setDeId(iataCity.getDeId());
                        break;
                    case DE:
                        updateCity.put("de_id", DataHelper.getInstance().getTableCityDe().insertCityDe(city));
                        city.setEnId(iataCity.getEnId());
                        city.setRuId(iataCity.getRuId());
                        break;
                    case RU:
                        updateCity.put("ru_id", DataHelper.getInstance().getTableCityRu().insertCityRu(city));
                        city.setEnId(iataCity.getEnId());
                        city.setDeId(iataCity.getDeId());

                        break;
                }
                // Matches by IATA rather than _id; only the one language column set in updateCity
                // changes.
                mDatabase.update(TABLE_CITY, updateCity, "iata=?", new String[] { String.valueOf(city.getIata()) });
            }
        } else {
            int lang_id = 0;
            switch (city.getLanguage()) {
                case EN:
                    lang_id = DataHelper.getInstance().getTableCityEn().insertCityEn(city);
                    break;
                case DE:
                    lang_id = DataHelper.getInstance().getTableCityDe().insertCityDe(city);
                    break;
                case RU:
                    lang_id = DataHelper.getInstance().getTableCityRu().insertCityRu(city);
                    break;
            }
            ContentValues newCity = new ContentValues();
            newCity.put("iata", city.getIata());
            newCity.put("latitude", city.getLatitude());
            newCity.put("longitude", city.getLongitude());
            // The column name is built from the locale code, so code en gives en_id, matching the
            // city_en table; the other language columns are left unset.
            newCity.put(Helper.Locale.getLocaleCode(city.getLanguage()) + "_id", lang_id);

            long rowId = mDatabase.insert(TABLE_CITY, null, newCity);
            // The long row id is narrowed to int; a failed insert gives -1.
            city.setId((int) rowId);
        }
    }

    public City getCityById(int id, Helper.Locale.Language locale) {
        // The id is set from the argument rather than read from _id, which both joined tables
        // contain. Returns null when the city has no record in the given locale.
        String query = "SELECT * FROM city INNER JOIN " + getStringForApprTable(locale) + " WHERE city._id = " + id;
        Cursor c = mDatabase.rawQuery(query, null);
        City city = null;
        if (c.moveToFirst()) {
            city = new City();
            city.setId(id);
            city.setIata(c.getString(c.getColumnIndex("iata")));
            city.setRuId(c.getInt(c.getColumnIndex("ru_id")));
            city.setEnId(c.getInt(c.getColumnIndex("en_id")));
            city.setDeId(c.getInt(c.getColumnIndex("de_id")));
            city.setName(c.getString(c.getColumnIndex("name")));
            city.setAirportName(c.getString(c.getColumnIndex("airport_name")));
            city.setLanguage(locale);
        }
        c.close();
        return city;
    }

    public City getCityByIata(String iata) {
        String query = "SELECT * FROM city WHERE iata = ?";
        Cursor c = mDatabase.rawQuery(query, new String[] { String.valueOf(iata) });
        City city = null;
        if (c.moveToFirst()) {
            city = new City();
            city.setId(c.getInt(c.getColumnIndex("_id")));
            city.setIata(iata);
            city.setRuId(c.getInt(c.getColumnIndex("ru_id")));
            city.setEnId(c.getInt(c.getColumnIndex("en_id")));
            city.setDeId(c.getInt(c.getColumnIndex("de_id")));
        }
        c.close();
        return city;
    }

    public City getCityByIata(String iata, Helper.Locale.Language locale) {
        // Aliases city._id as city_row_id because the joined localized table also has an _id
        // column, so reading "_id" by name could resolve to either table.
        String query = "SELECT *, city._id AS city_row_id FROM city INNER JOIN " + getStringForApprTable(locale) + " WHERE iata = ?";
        Cursor c = mDatabase.rawQuery(query, new String[] { String.valueOf(iata) });
        City city = null;
        if (c.moveToFirst()) {
            city = new City();
            city.setId(c.getInt(c.getColumnIndex("city_row_id")));
            city.setIata(c.getString(c.getColumnIndex("iata")));
            city.setRuId(c.getInt(c.getColumnIndex("ru_id")));
            city.setEnId(c.getInt(c.getColumnIndex("en_id")));
            city.setDeId(c.getInt(c.getColumnIndex("de_id")));
            city.setName(c.getString(c.getColumnIndex("name")));
            city.setAirportName(c.getString(c.getColumnIndex("airport_name")));
            city.setLanguage(locale);
        }
        c.close();
        return city;
    }

    public ArrayList<City> getCityLike(String text, Helper.Locale.Language locale) {
        // Each ? is bound to the same text and wrapped in % wildcards, so a match can sit anywhere
        // in the IATA code, name, index strings or airport name; for example, text ab matches the
        // name Kabul.
        String query = "SELECT *, city._id AS city_row_id FROM city INNER JOIN " + getStringForApprTable(locale) + " WHERE iata LIKE '%' || ? || '%' OR name LIKE '%' || ? || '%' OR  index_strings LIKE '%' || ? || '%'"
                + " OR  airport_name LIKE '%' || ? || '%'";
        // String.valueOf turns a null text into the string "null", which is then searched for.
        String pattern = String.valueOf(text);
        Cursor cursor = mDatabase.rawQuery(query, new String[] { pattern, pattern, pattern, pattern });

        ArrayList<City> array = new ArrayList<City>();

        if (cursor.moveToFirst()) {
            do {
                City c = new City();
                c.setId(cursor.getInt(cursor.getColumnIndex("city_row_id")));
                c.setIata(cursor.getString(cursor.getColumnIndex("iata")));
                // Only the id for the queried language is filled; the other two stay at City's
                // defaults.
                switch (locale) {
                    case EN:
                        c.setEnId(cursor.getInt(cursor.getColumnIndex("en_id")));
                        break;
                    case DE:
                        c.setDeId(cursor.getInt(cursor.getColumnIndex("de_id")));
                        break;
                    case RU:
                        c.setRuId(cursor.getInt(cursor.getColumnIndex("ru_id")));
                        break;
                }
                c.setName(cursor.getString(cursor.getColumnIndex("name")));
                c.setAirportName(cursor.getString(cursor.getColumnIndex("airport_name")));
                c.setLanguage(locale);
                array.add(c);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return array;
    }

    // Join clause for the localized city table of the given language
    private String getStringForApprTable(Helper.Locale.Language locale) {
        String code = Helper.Locale.getLocaleCode(locale);
        // For code en this yields city_en ON city.en_id=city_en._id; callers put INNER JOIN in
        // front of it.
        return "city_" + code + " ON " + TABLE_CITY + "." + code + "_id=city_" + code + "._id";
    }

}
