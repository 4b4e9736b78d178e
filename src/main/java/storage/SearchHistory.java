/*
 * Persists flight searches as a history_new row plus one history_new_segment row per leg, and
 * rebuilds SearchParams from them. saveSearch replaces any earlier row with the same trip type and
 * route key and carries its favorite flag over. It calls insertHistory before insertSegment
 * because each segment needs the new row id stored in historyId. loadHistory reverses this,
 * resolving stored codes back to City objects through the service locator.
 */
package storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import flights.SearchRequest;

import net.zentero.zentero.models.City;
import net.zentero.zentero.models.SearchParams;

import di.ServiceLocator;

/**
 * Manages search history persistence in SQLite.
 */
public final class SearchHistory extends TableAccess {

    public SearchHistory(SQLiteDatabase database, String tableName) {
        super(database, tableName);
    }

    /**
     * Only the given search is saved, though the loop is written over a list. Everything runs in
     * one transaction; any exception is swallowed, and because setTransactionSuccessful is then
     * skipped, endTransaction rolls back all changes.
     */
    public final void saveSearch(SearchParams params) {
        ArrayList items = new ArrayList();
        items.add(params);
        SQLiteDatabase db = database;

        try {
            db.beginTransaction();
            long timeMs = System.currentTimeMillis();

            Iterator it = items.iterator();
            while (it.hasNext()) {
                SearchParams sparams = (SearchParams) it.next();
                String routeKey = buildRouteKey(sparams);
                int tripTypeCode = sparams.getTripTypeCode();
                ArrayList segments = sparams.segments;

                boolean wasFavorite = false;
                String checkQuery = "SELECT _id, favorite FROM history_new WHERE fsptype="
                        + sparams.tripType.ordinal() + " AND cityiatas=?";
                Cursor cursor = db.rawQuery(checkQuery, new String[]{routeKey});
                // Only the first matching row is examined; its favorite flag outlives the delete,
                // so saving a favourite search again keeps it marked.
                if (cursor.moveToFirst()) {
                    wasFavorite = cursor.getInt(1) == 1;
                    long existingId = cursor.getLong(0);
                    deleteHistory(existingId);
                }
                cursor.close();

                sparams.favorite = wasFavorite;
                // The re-inserted row gets the current time and a new _id.
                insertHistory(timeMs, routeKey, sparams);

                int segCount = 0;
                Iterator segIter = segments.iterator();
                while (segIter.hasNext()) {
                    SearchRequest segment = (SearchRequest) segIter.next();
                    long historyId = sparams.historyId;
                    insertSegment(historyId, segment);
                    segCount++;
                    // Stops after tripTypeCode legs; a code of 0 or less never matches after the
                    // increment, so every segment is stored.
                    if (segCount == tripTypeCode) {
                        break;
                    }
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Ignore
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Concatenates the origin and destination codes of the first getTripTypeCode legs, using an
     * empty string for a missing city. For a round trip it first overwrites the second leg in
     * place with the first leg reversed, so at least two segments are needed. Example: first leg
     * AAA to BBB with code 2 gives AAABBB + BBBAAA = AAABBBBBBAAA.
     */
    public static String buildRouteKey(SearchParams params) {
        String key = "";
        SearchParams.TripType tripType = params.tripType;
        ArrayList segments = params.segments;

        if (tripType == SearchParams.TripType.ROUNDTRIP) {
            SearchRequest first = (SearchRequest) segments.get(0);
            SearchRequest returnSegment = (SearchRequest) segments.get(1);
            returnSegment.origin = first.destination;
            returnSegment.destination = first.origin;
        }

        for (int i = 0; i < params.getTripTypeCode() && i < segments.size(); i++) {
            SearchRequest segment = (SearchRequest) segments.get(i);
            String originCode = segment.origin == null ? "" : segment.origin.iata;
            String destCode = segment.destination == null ? "" : segment.destination.iata;
            key = key + originCode + destCode;
        }
        return key;
    }

    /**
     * Legs without a departure date are not stored, and a missing city is stored as a null column.
     * The new row id, or -1 if the insert fails, is written back to cacheKey.
     */
    public final void insertSegment(long historyId, SearchRequest segment) {
        if (segment == null || segment.departureDate == null) {
            return;
        }
        ContentValues values = new ContentValues();
        String originIata = segment.origin == null ? null : segment.origin.iata;
        values.put("city_origin_iata", originIata);
        String destIata = segment.destination == null ? null : segment.destination.iata;
        values.put("city_destination_iata", destIata);
        values.put("date_ms", Long.valueOf(segment.departureDate.getTime()));
        values.put("history_id", Long.valueOf(historyId));
        values.toString();
        long rowId = database.insert("history_new_segment", null, values);
        segment.cacheKey = rowId;
    }

    public final void insertHistory(long timeMs, String routeKey, SearchParams params) {
        ContentValues values = new ContentValues();
        // The trip type is stored by enum ordinal, so loadHistory depends on TripType keeping its
        // declaration order.
        values.put("fsptype", Integer.valueOf(params.tripType.ordinal()));
        values.put("cityiatas", routeKey);
        values.put("favorite", Boolean.valueOf(params.favorite));
        values.put("timems", Long.valueOf(timeMs));
        values.toString();
        long rowId = database.insert("history_new", null, values);
        // Segments inserted afterwards take this id as their history_id.
        params.historyId = rowId;
    }

    /**
     * Runs the caller's SQL, which must return _id, fsptype and favorite columns, and attaches
     * each row's segments in insertion order. An fsptype beyond the TripType values throws
     * ArrayIndexOutOfBoundsException.
     */
    public final ArrayList loadHistory(String query) {
        ArrayList result = new ArrayList();
        SQLiteDatabase db = database;
        Cursor cursor = db.rawQuery(query, null);

        if (!cursor.moveToFirst()) {
            cursor.close();
            return result;
        }

        do {
            SearchParams params = new SearchParams();
            long historyId = cursor.getLong(cursor.getColumnIndex("_id"));
            params.historyId = historyId;
            SearchParams.TripType[] tripTypes = SearchParams.TripType.values();
            int typeIndex = cursor.getInt(cursor.getColumnIndex("fsptype"));
            params.tripType = tripTypes[typeIndex];
            params.favorite = cursor.getInt(cursor.getColumnIndex("favorite")) == 1;

            String segQuery = "SELECT * FROM history_new_segment WHERE history_id="
                    + params.historyId + " ORDER BY _id ASC";
            Cursor segCursor = db.rawQuery(segQuery, null);

            if (segCursor.moveToFirst()) {
                do {
                    int originIdx = segCursor.getColumnIndex("city_origin_iata");
                    int destIdx = segCursor.getColumnIndex("city_destination_iata");

                    City origin = null;
                    // A null code column leaves the leg's city null instead of looking it up.
                    if (!segCursor.isNull(originIdx)) {
                        String iata = segCursor.getString(originIdx);
                        origin = ServiceLocator.getInstance().cityStore.findCityByIata(iata);
                    }

                    City dest = null;
                    if (!segCursor.isNull(destIdx)) {
                        String iata = segCursor.getString(destIdx);
                        dest = ServiceLocator.getInstance().cityStore.findCityByIata(iata);
                    }

                    long dateMs = segCursor.getLong(segCursor.getColumnIndex("date_ms"));
                    long segId = segCursor.getLong(segCursor.getColumnIndex("_id"));

                    SearchRequest segment = new SearchRequest();
                    segment.origin = origin;
                    segment.destination = dest;
                    segment.departureDate = new Date(dateMs);
                    segment.cacheKey = segId;
                    params.segments.add(segment);
                } while (segCursor.moveToNext());
            }
            segCursor.close();
            result.add(params);
        } while (cursor.moveToNext());

        cursor.close();
        return result;
    }

    public final void updateFavorite(SearchParams params) {
        ContentValues values = new ContentValues();
        // Only the favorite column of the row named by historyId changes.
        values.put("favorite", Boolean.valueOf(params.favorite));
        values.toString();
        String whereClause = "_id = " + params.historyId;
        database.update("history_new", values, whereClause, null);
    }

    /**
     * Returns true only when a row with that id existed and was removed.
     */
    public final boolean deleteHistory(long historyId) {
        String whereClause = "_id = " + historyId;
        return database.delete("history_new", whereClause, null) > 0;
    }
}
