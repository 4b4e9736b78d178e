/*
 * Binds the recent-city logic to the city_recent_from table; all behavior comes from
 * AbstractTableCityRecent.
 */
package net.zentero.zentero.db.tables;

import android.database.sqlite.SQLiteDatabase;

public class TableCityRecentFrom extends AbstractTableCityRecent {

    public static final String TABLE_CITY_RECENT_FROM = "city_recent_from";

    public TableCityRecentFrom(SQLiteDatabase db) {
        super(db, TABLE_CITY_RECENT_FROM);
    }
}
