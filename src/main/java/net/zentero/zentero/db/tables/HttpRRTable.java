/*
 * Caches HTTP request and response text in one table, with one row per distinct request string,
 * and expires rows older than 180 seconds. insertRequest and getResponce both purge expired rows
 * first, so a lookup cannot return a response older than the limit. On a repeated request, the
 * UNIQUE ... ON CONFLICT IGNORE clause keeps the existing row, so the newer response is dropped
 * until the old row expires.
 */
package net.zentero.zentero.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.zentero.zentero.db.NetRequest;

/**
 * Class to manage HTTP requests saving and reading
 *
 */
public class HttpRRTable {

    private static final String KEY_HTTPRR_TYPE = "type";
    private static final String KEY_HTTPRR_TIME = "time";
    private static final String KEY_HTTPRR_REQUEST = "request";
    private static final String KEY_HTTPRR_RESPONCE = "responce";

    private static final int TIME_LIMIT_SEC = 180;

    public static final String TABLE_HTTPRR = "httprequestresponce";
    /**
     * Holds only the parenthesized column list; it must be prefixed with CREATE TABLE and a table
     * name before it can run.
     */
    public final static String TABLE_HTTPRR_CREATE = " (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, time DATETIME DEFAULT current_timestamp, request TEXT, responce TEXT, UNIQUE(REQUEST) ON CONFLICT IGNORE);";

    private final SQLiteDatabase mDatabase;

    public HttpRRTable(SQLiteDatabase db) {
        mDatabase = db;
    }

    public void insertRequest(NetRequest request) {
        removeOldRecords();
        ContentValues newRecord = new ContentValues();
        newRecord.put(KEY_HTTPRR_TYPE, request.isGet() ? "1" : "0");
        newRecord.put(KEY_HTTPRR_REQUEST, request.getRequest());
        newRecord.put(KEY_HTTPRR_RESPONCE, request.getResponce());

        mDatabase.insert(TABLE_HTTPRR, null, newRecord);
    }

    public boolean removeRequest(long rowIndex) {
        return mDatabase.delete(TABLE_HTTPRR, "id = " + rowIndex, null) > 0;
    }

    // Drops records older than the time limit and records without a request
    private void removeOldRecords() {
        // Compares Unix seconds: a row stored at time T is removed once now minus T exceeds 180,
        // so at 181 seconds but not at 180. Rows with a NULL request are removed as well.
        mDatabase.execSQL("DELETE FROM " + TABLE_HTTPRR + " WHERE ROWID IN (SELECT ROWID FROM " + TABLE_HTTPRR + " WHERE (SELECT strftime('%s','now'))-"
                + "strftime('%s', " + KEY_HTTPRR_TIME + ")>" + TIME_LIMIT_SEC + " OR " + KEY_HTTPRR_REQUEST + " IS NULL)");

    }

    public NetRequest getResponce(String request) {
        removeOldRecords();
        String query = "SELECT * FROM " + TABLE_HTTPRR + " WHERE " + KEY_HTTPRR_REQUEST + " = ?";
        Cursor cursor = mDatabase.rawQuery(query, new String[] { String.valueOf(request) });
        NetRequest responce = new NetRequest(request);
        if (cursor.moveToFirst()) {
            do {
                // Reads columns by position (1 = type, 4 = responce), following the create order.
                // With no match, the returned object carries only the request.
                boolean type = cursor.getInt(1) == 1;
                responce.setType(type);
                responce.setResponce(cursor.getString(4));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return responce;
    }

}
