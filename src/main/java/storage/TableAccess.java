/*
 * Base holding the database and table name that each storage subclass queries; both are fixed at
 * construction.
 */
package storage;

import android.database.sqlite.SQLiteDatabase;

public abstract class TableAccess {
    public final SQLiteDatabase database;
    public final String tableName;

    public TableAccess(SQLiteDatabase database, String tableName) {
        this.database = database;
        this.tableName = tableName;
    }
}
