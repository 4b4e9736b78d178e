/*
 * Binds the recent-city logic to the city_recent_to table; all behavior comes from
 * AbstractTableCityRecent.
 */
package net.zentero.zentero.db.tables;

import android.database.sqlite.SQLiteDatabase;

public class TableCityRecentTo extends AbstractTableCityRecent {

    public static final String TABLE_CITY_RECENT_TO = "city_recent_to";

    public TableCityRecentTo(SQLiteDatabase db) {
        super(db, TABLE_CITY_RECENT_TO);
    }
}
