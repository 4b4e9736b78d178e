/*
 * Records recently chosen cities in one table, each row holding a city id and a language ordinal,
 * and reads them back as City objects. Reading takes two steps: the stored ordinal picks which
 * localized table, city_<code>, is joined with city, so each name comes back in the language the
 * row was saved with. getLatestCity and deleteLatest both treat the row with the largest _id as
 * the newest.
 */
package net.zentero.zentero.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

import net.zentero.zentero.dao.airobjects.City;
import net.zentero.zentero.utils.Helper;

abstract class AbstractTableCityRecent extends AbstractTable {

    public AbstractTableCityRecent(SQLiteDatabase db, String tableName) {
        super(db, tableName);
    }

    /**
     * Stores locale.ordinal(), so stored rows depend on the order of the Language enum constants;
     * reordering them would remap existing rows. Returns the new row id, or -1 if
     * SQLiteDatabase.insert fails.
     */
    public long insertCityRecent(int city_id, Helper.Locale.Language locale) {
        ContentValues newCity = new ContentValues();
        newCity.put("city_id", city_id);
        newCity.put("language", locale.ordinal());
        return db.insert(tableName, null, newCity);
    }

    public HashMap<Integer, City> getAllRecentCities() {
        HashMap<Integer, City> cities = new HashMap<Integer, City>();
        Cursor cFirst = db.rawQuery("select * from " + tableName, null);
        if (cFirst.moveToFirst()) {
            do {
                int id = cFirst.getInt(cFirst.getColumnIndex("_id"));
                // Turns the stored ordinal back into a Language; an ordinal outside values()
                // throws ArrayIndexOutOfBoundsException.
                String locale = Helper.Locale.getLocaleCode(Helper.Locale.Language.values()[cFirst.getInt(cFirst.getColumnIndex("language"))]);
                // A separate join runs for each row because each row can name a different
                // localized table; a row whose city or localized record is missing matches nothing
                // and is skipped.
                Cursor c = db.rawQuery("select * from " + tableName + " as cr inner join city as c on cr.city_id=c._id inner join city_" + locale + " as cru on c." + locale + "_id = cru._id where cr._id=" + id, null);
                if (c.moveToFirst()) {
                    City city = new City();
                    city.setId(c.getInt(c.getColumnIndex("city_id")));
                    city.setLanguage(c.getInt(c.getColumnIndex("language")));
                    city.setIata(c.getString(c.getColumnIndex("iata")));
                    city.setName(c.getString(c.getColumnIndex("name")));
                    city.setAirportName(c.getString(c.getColumnIndex("airport_name")));
                    // Keyed by city id, so a city recorded twice keeps only the entry read last.
                    cities.put(city.getId(), city);
                }
                c.close();
            } while (cFirst.moveToNext());
        }
        cFirst.close();
        return cities;
    }

    /**
     * Returns null when the table is empty or when the newest row's city has no record in its
     * localized table.
     */
    public City getLatestCity() {
        String query = "SELECT * FROM " + tableName + " WHERE _id IN (SELECT MAX(_id) FROM " + tableName + ")";
        City city = null;
        Cursor c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            int maxId = c.getInt(c.getColumnIndex("_id"));
            Helper.Locale.Language lang = Helper.Locale.Language.values()[c.getInt(c.getColumnIndex("language"))];
            String locale = Helper.Locale.getLocaleCode(lang);
            query = "select * from " + tableName + " as cr inner join city as c on cr.city_id=c._id inner join city_" + locale + " as cru on c." + locale + "_id = cru._id where cr._id=" + maxId;
            c.close();
            c = db.rawQuery(query, null);
            if (c.moveToFirst()) {
                city = new City();
                city.setId(c.getInt(c.getColumnIndex("city_id")));
                city.setLanguage(c.getInt(c.getColumnIndex("language")));
                city.setIata(c.getString(c.getColumnIndex("iata")));
                city.setName(c.getString(c.getColumnIndex("name")));
            }
        }
        c.close();
        return city;
    }

    public int deleteLatest() {
        return db.delete(tableName, "_id IN (SELECT MAX(_id) FROM " + tableName + ")", null);
    }

}
