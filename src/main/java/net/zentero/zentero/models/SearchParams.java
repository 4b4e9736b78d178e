/*
 * Search form state: passengers, cabin class, trip type and an ordered list of segments, plus the
 * history id and favourite flag. It is kept as a single draft row in history_new marked by
 * timems=-1. saveToHistory replaces that row and writes its segments to history_new_segment.
 * restoreLast reads the row back, or falls back to the most recently used cities and the dates
 * stored in default SharedPreferences. getTripTypeCode and hasValidSegments tie the trip type to a
 * segment count, and StartSearchParamsSerializer uses the former to decide how many segments to
 * send.
 */
package net.zentero.zentero.models;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;

import descriptor.Descriptor;
import di.ServiceLocator;

import database.CopyDirection;

import locale.AppUtils;

import storage.SearchHistory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import flights.SearchRequest;

import net.zentero.zentero.App;

public class SearchParams extends GroupObject {
    /**
     * History order: favourites first, then the newest saved search (highest id) first.
     */
    public static final Comparator<SearchParams> sorter = (a, b) -> {
        if (a.favorite != b.favorite) {
            return a.favorite ? -1 : 1;
        }
        return Long.compare(b.historyId, a.historyId);
    };
    /**
     * Defaults describe a fresh form: one adult, no children or infants, cabinClass 0 (sent as
     * economy "Y"), one-way.
     */
    public int adults = 1;
    /**
     * Stays -1 until the params come from a history row; the sorter puts higher ids first, so
     * unsaved params sort after saved ones with the same favourite flag.
     */
    public long historyId = -1L;
    public int children = 0;
    public int infants = 0;
    public int cabinClass = 0;
    public boolean favorite = false;
    public TripType tripType = TripType.ONEWAY;
    public final ArrayList<SearchRequest> segments = new ArrayList<>();

    /**
     * Ordinals are what history rows store in fsptype and what getTripTypeCode and
     * hasValidSegments switch on.
     */
    public enum TripType {
        ONEWAY,
        ROUNDTRIP,
        MULTICITY
    }

    /**
     * Maps trip type to a segment count: ONEWAY 1, ROUNDTRIP 2, MULTICITY 6. The serializer sends
     * the smaller of this and segments.size(), so a one-way form holding two segments sends only
     * the outbound one.
     */
    public final int getTripTypeCode() {
        int ordinal = this.tripType.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                return ordinal != 2 ? 0 : 6;
            }
            return 2;
        }
        return 1;
    }

    /**
     * ONEWAY needs exactly one segment and ROUNDTRIP exactly two; MULTICITY passes whatever the
     * segment count.
     */
    public final boolean hasValidSegments(TripType tripType) {
        int ordinal = tripType.ordinal();
        ArrayList arrayList = this.segments;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    return false;
                }
            } else {
                if (arrayList.size() != 2) {
                    return false;
                }
                SearchRequest outbound = (SearchRequest) arrayList.get(0);
                SearchRequest inbound = (SearchRequest) arrayList.get(1);
                // A round trip must return to where it started.
                if (!outbound.origin.iata.equals(inbound.destination.iata) || !outbound.destination.iata.equals(inbound.origin.iata)) {
                    return false;
                }
            }
        } else if (arrayList.size() != 1) {
            return false;
        }
        return true;
    }

    public final void restoreLast() {
        City latestDestination;
        SearchHistory searchHistory = ServiceLocator.getInstance().searchHistory;
        List list = null;
        try {
            // Reads the draft row that saveToHistory writes; a database error is swallowed and
            // treated as no draft.
            list = searchHistory.loadHistory("SELECT * FROM history_new WHERE timems=-1");
        } catch (SQLiteException unused) {
        }
        if (list != null && !list.isEmpty()) {
            SearchParams searchParams = (SearchParams) list.get(0);
            // Only id, trip type, favourite flag and segments are copied from the draft; passenger
            // counts and cabin class keep their current values.
            this.historyId = searchParams.historyId;
            this.tripType = searchParams.tripType;
            this.favorite = searchParams.favorite;
            ArrayList arrayList = this.segments;
            arrayList.clear();
            arrayList.addAll(searchParams.segments);
            return;
        }
        Descriptor descriptor = ServiceLocator.getInstance().descriptor;
        CopyDirection copyDirection = CopyDirection.FROM;
        int ordinal = copyDirection.ordinal();
        // A direction ordinal of 0 reads fromCityCache, 1 reads toCityCache and any other gives
        // null; the same rule picks latestDestination below.
        City latestOrigin = ordinal != 0 ? ordinal != 1 ? null : descriptor.toCityCache.getLatestCity() : descriptor.fromCityCache.getLatestCity();
        Descriptor toDescriptor = ServiceLocator.getInstance().descriptor;
        CopyDirection toDirection = CopyDirection.TO;
        int toOrdinal = toDirection.ordinal();
        if (toOrdinal != 0) {
            if (toOrdinal != 1) {
                latestDestination = null;
            } else {
                latestDestination = toDescriptor.toCityCache.getLatestCity();
            }
        } else {
            latestDestination = toDescriptor.fromCityCache.getLatestCity();
        }
        // With neither city known, the params are left untouched.
        if (latestOrigin != null || latestDestination != null) {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
            Calendar todayCalendar = AppUtils.getTodayCalendar();
            int goDay = defaultSharedPreferences.getInt("date_go_day", todayCalendar.get(Calendar.DAY_OF_MONTH));
            // Months are stored 1-based and Calendar's are 0-based, hence the -1: a stored 3
            // becomes Calendar.MARCH. A missing key defaults to today.
            int goMonth = defaultSharedPreferences.getInt("date_go_month", todayCalendar.get(Calendar.MONTH) + 1) - 1;
            int goYear = defaultSharedPreferences.getInt("date_go_year", todayCalendar.get(Calendar.YEAR));
            todayCalendar.set(Calendar.DAY_OF_MONTH, goDay);
            todayCalendar.set(Calendar.MONTH, goMonth);
            todayCalendar.set(Calendar.YEAR, goYear);
            Date date;
            // A saved departure date already in the past is replaced by today.
            if (todayCalendar.before(AppUtils.getTodayCalendar())) {
                date = AppUtils.getTodayCalendar().getTime();
            } else {
                date = todayCalendar.getTime();
            }
            Calendar calendar = AppUtils.getTodayCalendar();
            // Without a stored return date, the default is seven days after today.
            calendar.add(Calendar.DAY_OF_MONTH, 7);
            int backDay = defaultSharedPreferences.getInt("date_go_back_day", calendar.get(Calendar.DAY_OF_MONTH));
            int backMonth = defaultSharedPreferences.getInt("date_go_back_month", calendar.get(Calendar.MONTH) + 1) - 1;
            int backYear = defaultSharedPreferences.getInt("date_go_back_year", calendar.get(Calendar.YEAR));
            calendar.set(Calendar.DAY_OF_MONTH, backDay);
            calendar.set(Calendar.MONTH, backMonth);
            calendar.set(Calendar.YEAR, backYear);
            // The return date never precedes the departure date.
            Date returnDate = calendar.getTime().before(date) ? (Date) date.clone() : calendar.getTime();
            boolean oneWay = defaultSharedPreferences.getBoolean("one_way", false);
            // Both segments are always appended, whatever one_way says, and either city may be
            // null if only one was known; one_way only picks the trip type.
            SearchRequest outboundSegment = new SearchRequest();
            outboundSegment.origin = latestOrigin;
            outboundSegment.destination = latestDestination;
            outboundSegment.departureDate = date;
            this.segments.add(outboundSegment);
            SearchRequest returnSegment = new SearchRequest();
            returnSegment.origin = latestDestination;
            returnSegment.destination = latestOrigin;
            returnSegment.departureDate = returnDate;
            this.segments.add(returnSegment);
            if (oneWay) {
                this.tripType = TripType.ONEWAY;
            } else {
                this.tripType = TripType.ROUNDTRIP;
            }
        }
    }

    @Override
    public final Object clone() {
        SearchParams searchParams = new SearchParams();
        searchParams.historyId = this.historyId;
        // Each segment is copied through SearchRequest.clone into the new object's own list.
        Iterator segmentIterator = this.segments.iterator();
        while (segmentIterator.hasNext()) {
            searchParams.segments.add(((SearchRequest) segmentIterator.next()).clone());
        }
        searchParams.adults = this.adults;
        searchParams.children = this.children;
        searchParams.infants = this.infants;
        searchParams.cabinClass = this.cabinClass;
        searchParams.favorite = this.favorite;
        searchParams.tripType = this.tripType;
        return searchParams;
    }

    public final void saveToHistory() {
        SearchHistory searchHistory = ServiceLocator.getInstance().searchHistory;
        SQLiteDatabase sQLiteDatabase = searchHistory.database;
        Cursor cursor = null;
        try {
            cursor = sQLiteDatabase.rawQuery("SELECT _id FROM history_new WHERE timems=-1", null);
        } catch (SQLiteException unused) {
        }
        // Deletes the first existing draft row before inserting, so repeated saves replace the
        // draft rather than pile up.
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.moveToFirst()) {
                searchHistory.deleteHistory(cursor.getLong(0));
            }
            cursor.close();
        }
        ContentValues contentValues = new ContentValues();
        // Trip type is stored by ordinal, so reordering TripType would change what existing rows
        // mean.
        contentValues.put("fsptype", Integer.valueOf(this.tripType.ordinal()));
        contentValues.put("cityiatas", "");
        contentValues.put("favorite", Boolean.valueOf(this.favorite));
        contentValues.put("timems", -1);
        // The new row's id, used as history_id to link each segment row to it;
        // SQLiteDatabase.insert returns -1 if the insert fails.
        long draftId = sQLiteDatabase.insert("history_new", null, contentValues);
        // Iterates a copy of the list and skips any segment missing a city or a date, such as one
        // restoreLast built with only one known city.
        Iterator segmentIterator = new ArrayList(this.segments).iterator();
        while (segmentIterator.hasNext()) {
            SearchRequest segment = (SearchRequest) segmentIterator.next();
            if (segment != null && segment.origin != null && segment.destination != null && segment.departureDate != null) {
                ContentValues segmentValues = new ContentValues();
                City origin = segment.origin;
                String destinationIata = null;
                segmentValues.put("city_origin_iata", origin == null ? null : origin.iata);
                City destination = segment.destination;
                if (destination != null) {
                    destinationIata = destination.iata;
                }
                segmentValues.put("city_destination_iata", destinationIata);
                segmentValues.put("date_ms", Long.valueOf(segment.departureDate.getTime()));
                segmentValues.put("history_id", Long.valueOf(draftId));
                segmentValues.toString();
                sQLiteDatabase.insert("history_new_segment", null, segmentValues);
            }
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SearchParams searchParams = (SearchParams) obj;
        ArrayList otherSegments = searchParams.segments;
        // Scalar fields are checked first; segments are then compared pairwise in order, so the
        // same segments in another order are unequal.
        if (this.historyId != searchParams.historyId || this.adults != searchParams.adults || this.children != searchParams.children || this.infants != searchParams.infants || this.cabinClass != searchParams.cabinClass || this.favorite != searchParams.favorite) {
            return false;
        }
        ArrayList segments = this.segments;
        if (segments != null && otherSegments != null) {
            if (segments.size() != otherSegments.size()) {
                return false;
            }
            for (int i = 0; i < segments.size(); i++) {
                if (!((SearchRequest) segments.get(i)).equals(otherSegments.get(i))) {
                    return false;
                }
            }
        } else if (segments != otherSegments) {
            return false;
        }
        return this.tripType == searchParams.tripType;
    }

    @Override
    public final int hashCode() {
        long j = this.historyId;
        ArrayList arrayList = this.segments;
        // Combines the fields that equals compares with the usual multiply-by-31 scheme, folding
        // the long id's high and low halves together, so equal params hash alike.
        int hashCode = ((((((((((((((int) (j ^ (j >>> 32))) * 31) + (arrayList != null ? arrayList.hashCode() : 0)) * 31) + this.adults) * 31) + this.children) * 31) + this.infants) * 31) + this.cabinClass) * 31) + (this.favorite ? 1 : 0)) * 31;
        TripType tripType = this.tripType;
        return hashCode + (tripType != null ? tripType.hashCode() : 0);
    }
}
