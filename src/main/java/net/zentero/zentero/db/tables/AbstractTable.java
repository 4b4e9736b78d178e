/*
 * Holds the database handle and table name that subclasses query against, and counts the table's
 * rows through DatabaseUtils.queryNumEntries.
 */
package net.zentero.zentero.db.tables;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

abstract class AbstractTable {


    protected final SQLiteDatabase db;
    protected final String tableName;


    public AbstractTable(SQLiteDatabase db, String tableName) {
        this.db = db;
        this.tableName = tableName;
    }

    protected int getCount() {
        return (int) DatabaseUtils.queryNumEntries(db, tableName);
    }

}
