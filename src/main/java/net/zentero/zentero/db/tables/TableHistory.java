/*
 * Stores saved flight searches, each a pair of city ids, travel dates, a one-way flag and an
 * is_history flag, and rebuilds them as SearchParams. insertSearchParams either refreshes the
 * dates of a matching search or adds a new row, evicting the lowest-id history row when the table
 * already holds HISTORY_FAVORITES_LENTH rows. Reading resolves each city id through TableCity in
 * the current locale, so rows whose cities lack that locale are left out.
 */
package net.zentero.zentero.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.zentero.zentero.calendar.Day;
import net.zentero.zentero.dao.SearchParams;
import net.zentero.zentero.dao.airobjects.City;
import net.zentero.zentero.db.DataHelper;
import net.zentero.zentero.utils.Helper;

public class TableHistory {
    public static final String TABLE_HISTORY = "history";
    public static final int HISTORY_FAVORITES_LENTH = 10;

    /**
     * Sorts by ascending id, so after sorting the first element is the row with the smallest id,
     * which is treated as the oldest.
     */
    private Comparator<SearchParams> mMinHistoryComparator = new Comparator<SearchParams>() {
        public int compare(SearchParams obj1, SearchParams obj2) {
            return Long.valueOf(obj1.getId()).compareTo(obj2.getId());
        }
    };

    private final SQLiteDatabase mDatabase;

    public TableHistory(SQLiteDatabase db) {
        mDatabase = db;
    }

    /**
     * Matches on origin city, destination and one-way flag only. Dates are not part of the key, so
     * the same route with new dates updates the existing row instead of adding one. More than one
     * match throws IllegalStateException. isHistory only applies to newly added rows.
     */
    public void insertSearchParams(final SearchParams sp, boolean isHistory) {
        ArrayList<SearchParams> history = getHistory("SELECT * FROM " + TABLE_HISTORY + " WHERE " + "city_from_id" + " = " + sp.getFrom().getId() + " AND "
                + "city_where_id" + " = " + sp.getWhere().getId() + " AND " + "is_oneway" + " = " + (sp.isOneWay() ? 1 : 0));
        if (history.size() > 1) throw new IllegalStateException();
        if (history.size() == 1) {
            SearchParams sph = history.get(0);
            sp.setId(sph.getId());
            updateDate(sp);
        } else {
            // Counts all rows, favorites included, while the eviction below removes only
            // is_history rows.
            Cursor count = mDatabase.rawQuery("SELECT COUNT(*) FROM " + TABLE_HISTORY, null);
            count.moveToFirst();
            int numberOfRows = count.getInt(0);
            count.close();
            ArrayList<SearchParams> oldHistory;
            // Add new history item
            // Check items limit
            oldHistory = getHistory("SELECT * FROM " + TABLE_HISTORY + " WHERE " + "is_history" + " = 1");
            // Eviction fires only at exactly 10 rows. If none of them is a history row, nothing is
            // evicted and the search is not saved. Example: with 10 rows whose history rows are
            // ids 5 and 9, row 5 is deleted and then the new row is inserted.
            if (numberOfRows == HISTORY_FAVORITES_LENTH) {
                if (oldHistory.size() == 0) return;
                // Find most old history record
                Collections.sort(oldHistory, mMinHistoryComparator);
                // Remove most old record from DB
                deleteHistory(oldHistory.get(0).getId());
            }
            ContentValues newSp = new ContentValues();
            newSp.put("city_from_id", sp.getFrom().getId());
            newSp.put("city_where_id", sp.getWhere().getId());
            newSp.put("date_go", sp.getGoDate().getDateAsStringForRequst());
            newSp.put("date_goback", sp.getGoBackDate().getDateAsStringForRequst());
            // Booleans go through ContentValues.put(String, Boolean) and are stored as 1 or 0,
            // matching the == 1 checks in getHistory.
            newSp.put("is_oneway", sp.isOneWay());
            newSp.put("is_history", isHistory);
            long rowId = mDatabase.insert(TABLE_HISTORY, null, newSp);
            // Writes the new row id and flag back into sp, so later updateDate or updateHistory
            // calls target this row.
            sp.setId(rowId);
            sp.setHistory(isHistory);
        }
    }

    public ArrayList<SearchParams> getHistory() {
        return getHistory("SELECT * FROM " + TABLE_HISTORY);
    }

    /**
     * Runs the SQL it is given as is; the query must return the columns read below by name.
     */
    public ArrayList<SearchParams> getHistory(String query) {
        Cursor cursor = mDatabase.rawQuery(query, null);

        ArrayList<SearchParams> array = new ArrayList<SearchParams>();

        if (cursor.moveToFirst()) {
            do {
                SearchParams sp = new SearchParams();
                sp.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                int city_from_id = cursor.getInt(cursor.getColumnIndex("city_from_id"));
                City city_from = DataHelper.getInstance().getTableCity().getCityById(city_from_id, Helper.Locale.getLocaleEnum());
                if (city_from == null) city_from = DataHelper.getInstance().getTableCity().getCityById(city_from_id, Helper.Locale.getLocaleEnum());
                sp.setFrom(city_from);

                int city_where_id = cursor.getInt(cursor.getColumnIndex("city_where_id"));
                City city_where = DataHelper.getInstance().getTableCity().getCityById(city_where_id, Helper.Locale.getLocaleEnum());
                if (city_where == null) city_where = DataHelper.getInstance().getTableCity().getCityById(city_where_id, Helper.Locale.getLocaleEnum());
                sp.setWhere(city_where);

                // Rows whose origin or destination city cannot be resolved in the current locale
                // are skipped but stay in the table.
                if (city_from != null && city_where != null) {
                    sp.setGoDate(new Day(cursor.getString(cursor.getColumnIndex("date_go"))));
                    sp.setGoBackDate(new Day(cursor.getString(cursor.getColumnIndex("date_goback"))));
                    sp.setOneWay(cursor.getInt(cursor.getColumnIndex("is_oneway")) == 1);
                    sp.setHistory(cursor.getInt(cursor.getColumnIndex("is_history")) == 1);
                    array.add(sp);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The final order comes from Helper.sortSearchParams, not from the query.
        Helper.sortSearchParams(array);
        return array;
    }

    public void updateDate(SearchParams sp) {
        ContentValues newSp = new ContentValues();
        newSp.put("date_go", sp.getGoDate().getDateAsStringForRequst());
        newSp.put("date_goback", sp.getGoBackDate().getDateAsStringForRequst());
        // Changes only the two dates. sp must already carry a row id, otherwise no row matches.
        mDatabase.update(TABLE_HISTORY, newSp, "_id = " + sp.getId(), null);
    }

    public void updateHistory(SearchParams sp) {
        ContentValues newSp = new ContentValues();
        newSp.put("is_history", sp.isHistory());
        // Writes sp's is_history flag to its row; with an unknown id nothing changes.
        mDatabase.update(TABLE_HISTORY, newSp, "_id = " + sp.getId(), null);
    }

    public void deleteHistory(long id) {
        mDatabase.delete(TABLE_HISTORY, "_id = " + id, null);
    }
}
