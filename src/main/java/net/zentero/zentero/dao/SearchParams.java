/*
 * Holds the criteria of one flight search (route cities, outbound and return dates, one-way flag,
 * passenger counts, class and flags) and carries them between components as a Parcelable. Part of
 * that state is persisted. Dates, the one-way flag, the id and the history flag go to the default
 * SharedPreferences through save and come back through restore, while the two cities are stored
 * through the recent-cities database helper by saveCities. The description methods format route
 * and dates as text, and clone copies the cities into new City objects and the dates through
 * Day.clone.
 */
package net.zentero.zentero.dao;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Locale;

import net.zentero.zentero.ZenteroApplication;
import net.zentero.zentero.calendar.Day;
import net.zentero.zentero.dao.airobjects.City;
import net.zentero.zentero.db.DataHelper;

public class SearchParams implements Parcelable{

    /**
     * Length limit for the combined route text in getHistoryDescriptionCitiesMultiline; when the
     * text reaches this limit, the destination moves to a second line.
     */
    private static final int SEARCH_PARAMS_LINE_LENGTH = 40;

    public static final int DEFAULT_COUNT_MEN = 1;
    public static final int DEFAULT_COUNT_CHILDREN = 0;
    public static final int DEFAULT_COUNT_INFANTS = 0;
    public static final int DEFAULT_CLASS = 0;

    public static final String SYMBOL_ARROW_ONE_WAY = "→";
    public static final String SYMBOL_ARROW_TWO_WAYS = "⇆";

    private static final String PREF_ID = "id";
    private static final String PREF_DATE_GO_DAY = "date_go_day";
    private static final String PREF_DATE_GO_MONTH = "date_go_month";
    private static final String PREF_DATE_GO_YEAR = "date_go_year";
    private static final String PREF_DATE_GO_BACK_DAY = "date_go_back_day";
    private static final String PREF_DATE_GO_BACK_MONTH = "date_go_back_month";
    private static final String PREF_DATE_GO_BACK_YEAR = "date_go_back_year";
    private static final String PREF_ONE_WAY = "one_way";
    private static final String PREF_IS_HISTORY = "is_history";
    /**
     * Static, so it is created when the class is first loaded.
     * ZenteroApplication.getInstance() must already be available by then.
     */
    private static SharedPreferences mSharedPrefs = PreferenceManager
            .getDefaultSharedPreferences(ZenteroApplication.getInstance()
                    .getBaseContext());

    /**
     * -1 marks a missing id, and restoreId uses the same value as its default.
     */
    private long mId = -1;

    private City mFrom;
    private City mWhere;
    private Day mGoDate;
    private Day mGoBackDate;
    private boolean mOneWay;

    private boolean mCheckRange = false;
    private int mManCount = 1;      // Adults
    private int mChildCount = 0;    // Children
    private int mBabyCount = 0;     // Infants
    private int mClass = 0;
    private boolean mDirect = false;

    private boolean isHistory = true;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public boolean isOneWay() {
        return mOneWay;
    }

    public void setOneWay(boolean oneWay) {
        this.mOneWay = oneWay;
    }

    public City getFrom() {
        return mFrom;
    }

    public void setFrom(City from) {
        this.mFrom = from;
    }

    public City getWhere() {
        return mWhere;
    }

    public void setWhere(City where) {
        this.mWhere = where;
    }

    public Day getGoDate() {
        return mGoDate;
    }

    public void setGoDate(Day goDate) {
        this.mGoDate = goDate;
    }

    public Day getGoBackDate() {
        return mGoBackDate;
    }

    public void setGoBackDate(Day goBackDate) {
        this.mGoBackDate = goBackDate;
    }

    public boolean isCheckRange() {
        return mCheckRange;
    }

    public void setCheckRange(boolean checkRange) {
        this.mCheckRange = checkRange;
    }

    public int getManCount() {
        return mManCount;
    }

    public void setManCount(int manCount) {
        this.mManCount = manCount;
    }

    public int getChildCount() {
        return mChildCount;
    }

    public void setChildCount(int childCount) {
        this.mChildCount = childCount;
    }

    public int getBabyCount() {
        return mBabyCount;
    }

    public void setBabyCount(int babyCount) {
        this.mBabyCount = babyCount;
    }

    public int getClasss() {
        return mClass;
    }

    public void setClasss(int classs) {
        this.mClass = classs;
    }

    public boolean isDirect() {
        return mDirect;
    }

    public void setDirect(boolean direct) {
        this.mDirect = direct;
    }

    public boolean isHistory() {
        return isHistory;
    }

    public void setHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }


    public SearchParams() {

    }

    /**
     * The field order must match writeToParcel. The three booleans travel as one array in the
     * order checkRange, direct, oneWay, and isHistory travels as a single byte.
     */
    public SearchParams(Parcel in) {
        mId = in.readLong();
        mFrom = in.readParcelable(City.class.getClassLoader());
        mWhere = in.readParcelable(City.class.getClassLoader());
        mGoDate = in.readParcelable(Day.class.getClassLoader());
        mGoBackDate = in.readParcelable(Day.class.getClassLoader());
        // The length must equal the three values writeToParcel puts in the array, because
        // readBooleanArray expects the written length.
        boolean[] array = new boolean[3];
        in.readBooleanArray(array);
        mCheckRange = array[0];
        mDirect = array[1];
        mOneWay = array[2];
        mManCount = in.readInt();
        mChildCount = in.readInt();
        mBabyCount = in.readInt();
        mClass = in.readInt();
        isHistory = (in.readByte() == 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeParcelable(mFrom, flags);
        dest.writeParcelable(mWhere, flags);
        dest.writeParcelable(mGoDate, flags);
        dest.writeParcelable(mGoBackDate, flags);
        dest.writeBooleanArray(new boolean[]{mCheckRange, mDirect, mOneWay});
        dest.writeInt(mManCount);
        dest.writeInt(mChildCount);
        dest.writeInt(mBabyCount);
        dest.writeInt(mClass);
        dest.writeByte((byte)(isHistory ? 1 : 0));
    }

    public static final Parcelable.Creator<SearchParams> CREATOR
            = new Parcelable.Creator<SearchParams>() {
        public SearchParams createFromParcel(Parcel in) {
            return new SearchParams(in);
        }

        public SearchParams[] newArray(int size) {
            return new SearchParams[size];
        }
    };

    public String getHistoryDescriptionCities() {
        // Both cities must be set, or the call on the null city throws a NullPointerException.
        return new StringBuffer(mFrom.getOutputForHistory()).append(" ").
                append(getHistoryDescriptionCitiesDelimiter()).append(" ").
                append(mWhere.getOutputForHistory()).toString();
    }
    
    public String getHistoryDescriptionCitiesMultiline() {
        String from = mFrom.getOutputForHistory();
        String to = mWhere.getOutputForHistory();
        // The 3 counts the space, the one-character arrow and the separator after it. Example:
        // cities of 15 and 20 characters give 38, which stays on one line; 20 and 20 give 43, and
        // the destination goes on a new line.
        int length = from.length() + to.length() + 3;
        return new StringBuffer(from).append(" ").
                append(getHistoryDescriptionCitiesDelimiter()).
                append(length < SEARCH_PARAMS_LINE_LENGTH ? " " : "\n").append(to).toString();
    }

    public String getHistoryDescriptionCitiesDelimiter()  {
        return mOneWay ? SYMBOL_ARROW_ONE_WAY : SYMBOL_ARROW_TWO_WAYS;
    }

    public String getHistoryDescriptionDates() {
        // A round trip appends " - " and the return date, so mGoBackDate must be set unless
        // mOneWay is true.
        return new StringBuilder(String.valueOf(mGoDate.getDateAsStringForHistory())).
                append(mOneWay ? "" : " - " + mGoBackDate.getDateAsStringForHistory()).toString();
    }

    public String getHistoryDescription() {
        return new StringBuilder(getHistoryDescriptionCities()).append("\n").
                append(getHistoryDescriptionDates()).toString();
    }

    /**
     * All three date parts are written in one commit, so they are stored together.
     */
    public void saveDateGo() {
		SharedPreferences.Editor e = mSharedPrefs.edit();
		e.putInt(SearchParams.PREF_DATE_GO_DAY, mGoDate.getDay());
		e.putInt(SearchParams.PREF_DATE_GO_MONTH, mGoDate.getMonth());
        e.putInt(SearchParams.PREF_DATE_GO_YEAR, mGoDate.getYear());
		e.commit();
	}

	public void saveDateGoBack() {
		SharedPreferences.Editor e = mSharedPrefs.edit();
		e.putInt(SearchParams.PREF_DATE_GO_BACK_DAY, mGoBackDate.getDay());
		e.putInt(SearchParams.PREF_DATE_GO_BACK_MONTH, mGoBackDate.getMonth());
        e.putInt(SearchParams.PREF_DATE_GO_BACK_YEAR, mGoBackDate.getYear());
		e.commit();
	}

    /**
     * The isFrom flag tells the recent helper whether the city is stored as a departure or an
     * arrival.
     */
    private void saveCity(City city, boolean isFrom) {
        DataHelper.getInstance().getRecentHelper().insert(city.getId(),
                city.getLanguage(), isFrom);
    }

    public void saveFrom() {
        saveCity(mFrom, true);
	}

    public void saveWhere() {
        saveCity(mWhere, false);
    }

	public void saveOneWay() {
        mSharedPrefs.edit().putBoolean(SearchParams.PREF_ONE_WAY, mOneWay).commit();
	}

    public void saveId() {
        mSharedPrefs.edit().putLong(SearchParams.PREF_ID, mId).commit();
    }

    public void saveIsHistory() {
        mSharedPrefs.edit().putBoolean(SearchParams.PREF_IS_HISTORY, isHistory).commit();
    }

    /**
     * Writes only preferences; cities are stored separately by saveCities. mGoBackDate must be set
     * even for one-way trips, because saveDateGoBack reads it unconditionally.
     */
    public void save() {
        saveDateGo();
        saveDateGoBack();
        saveOneWay();
        saveId();
        saveIsHistory();
    }

    public void saveCities() {
        saveFrom();
        saveWhere();
    }

	// Default value: current date
	public void restoreGoDate() {
		// Calendar.MONTH is zero-based, so adding 1 gives Day a month from 1 to 12.
		Calendar calendar = Calendar.getInstance(
                Locale.getDefault());
		Day today = new Day(calendar.get(Calendar.DATE),
				calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.YEAR));

		// Each key falls back to today's matching part on its own, so the default applies key by
		// key.
		int d = mSharedPrefs.getInt(SearchParams.PREF_DATE_GO_DAY, today.getDay());
		int m = mSharedPrefs.getInt(SearchParams.PREF_DATE_GO_MONTH, today.getMonth());
        int y = mSharedPrefs.getInt(SearchParams.PREF_DATE_GO_YEAR, today.getYear());

		Day date = new Day(d, m, y);
        // When equalsDate reports a negative result against today, the stored date is replaced by
        // today, so a past outbound date is never restored.
        if (date.equalsDate(today) < 0) {
            date = today;
        }
        mGoDate = date;
	}

	// Default value: current date + 1 week
	public void restoreGoBackDate() {
		Calendar calendar = Calendar.getInstance(
                Locale.getDefault());
		// The default is seven days ahead, for example 28 March becomes 4 April; Calendar.add
		// rolls the month and year over.
		calendar.add(Calendar.DATE, 7);

		Day today = new Day(calendar.get(Calendar.DATE),
				calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.YEAR));

		int d = mSharedPrefs.getInt(SearchParams.PREF_DATE_GO_BACK_DAY, today.getDay());
		int m = mSharedPrefs.getInt(SearchParams.PREF_DATE_GO_BACK_MONTH, today.getMonth());
        int y = mSharedPrefs.getInt(SearchParams.PREF_DATE_GO_BACK_YEAR, today.getYear());

        Day date = new Day(d, m, y);
        // The comparison is against the date a week ahead, not the current day, so a stored return
        // only three days away is restored as seven days away.
        if (date.equalsDate(today) < 0) {
            date = today;
        }
        mGoBackDate = date;
	}

	public void restoreOneWay() {
        mOneWay = mSharedPrefs.getBoolean(SearchParams.PREF_ONE_WAY, false);
	}

    public void restoreId() {
        mId = mSharedPrefs.getLong(SearchParams.PREF_ID, -1);
    }

    public void restoreIsHistory() {
        isHistory = mSharedPrefs.getBoolean(SearchParams.PREF_IS_HISTORY, true);
    }

	/**
	 * Restores only what save writes; cities, passenger counts, class, checkRange and direct keep
	 * their current values.
	 */
	public void restore() {
        restoreGoDate();
        restoreGoBackDate();
        restoreOneWay();
        restoreId();
        restoreIsHistory();
	}

    @Override
    public SearchParams clone() {
        SearchParams clone = new SearchParams();
        clone.mId = mId;
        
        City from = new City();
        from.clone(mFrom);
        clone.mFrom = from;
        City where = new City();
        where.clone(mWhere);
        clone.mWhere = where;

        clone.mGoDate = mGoDate.clone();
        clone.mGoBackDate = mGoBackDate.clone();
        clone.mCheckRange = mCheckRange;
        clone.mDirect = mDirect;
        clone.mOneWay = mOneWay;
        clone.mManCount = mManCount;
        clone.mChildCount = mChildCount;
        clone.mBabyCount = mBabyCount;
        clone.mClass = mClass;
        clone.isHistory = isHistory;
        return clone;
    }
}
