/*
 * Keeps one shared object that opens the app's SQLite database file and hands out table wrappers
 * built on that single connection. The constructor first has DbOpenHelper make sure the file
 * exists, copying it from the app's assets if it does not. It then lets DbOpenHelper rebuild an
 * outdated file, using DbUpdateHelper to carry downloaded cities, recent cities and history across
 * the rebuild. OnCreateListener opens the tables on the new file before those rows are written
 * back. If no rebuild happened, the tables are opened afterwards. Finally the version is stamped,
 * and close() drops the instance so the next getInstance() runs all of this again.
 */
package net.zentero.zentero.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zentero.zentero.calendar.Day;
import net.zentero.zentero.dao.SearchParams;
import net.zentero.zentero.dao.airobjects.City;
import net.zentero.zentero.db.tables.HttpRRTable;
import net.zentero.zentero.db.tables.TableCity;
import net.zentero.zentero.db.tables.TableCityDe;
import net.zentero.zentero.db.tables.TableCityEn;
import net.zentero.zentero.db.tables.TableCityIata;
import net.zentero.zentero.db.tables.TableCityRu;
import net.zentero.zentero.db.tables.TableHistory;
import net.zentero.zentero.utils.Helper;

/**
 * This is implementation of Singleton pattern. Use in time only one instance.
 */
public class DataHelper {
	
	/**
	 * The single instance; null before the first getInstance() and again after close().
	 */
	private static DataHelper mInstance;

	/**
	 * Stays null until initializeTables() runs, which lets the constructor tell whether the update
	 * path has already opened it. DbUpdateHelper's insert methods write through this connection,
	 * not through the db its read methods receive.
	 */
	private SQLiteDatabase mDatabase = null;
	/**
	 * Built together with each DataHelper; its create() and update() run in the constructor before
	 * any table wrapper exists.
	 */
	private final DbOpenHelper mOpenHelper = new DbOpenHelper();
	
	/**
	 * Every wrapper below is built on mDatabase in initializeTables() and is replaced whenever
	 * that method runs again.
	 */
	private TableCity mTableCity;
	private HttpRRTable mHttpRRTable;
	private TableHistory mTableHistoryFavorites;
	private RecentHelper mRecentHelper;
	private TableCityRu mTableCityRu;
	private TableCityEn mTableCityEn;
	private TableCityDe mTableCityDe;
	private TableCityIata mTableCityIata;

	/**
	 * Column names used in the raw queries and ContentValues here; KEY_ID is the primary key of
	 * city, history and the localized city tables.
	 */
	public static final String KEY_ID = "_id";
	
	/**
	 * Columns of city holding the _id of its row in city_ru, city_en or city_de; the update code
	 * reads 0 as "no localized row".
	 */
	public static final String KEY_CITY_RU_ID = "ru_id";
	public static final String KEY_CITY_EN_ID = "en_id";
	public static final String KEY_CITY_DE_ID = "de_id";
	
	public static final String KEY_CITY_NAME = "name";
	public static final String KEY_CITY_IATA = "iata";
	public static final String KEY_CITY_LATITUDE = "latitude";
	public static final String KEY_CITY_LONGITUDE = "longitude";
	public static final String KEY_CITY_INDEX_STRINGS = "index_strings";
	public static final String KEY_CITY_AIRPORT_NAME = "airport_name";

	/**
	 * Columns of city_recent, read here only while migrating an old file.
	 */
	public static final String KEY_CITY_RECENT_CITY_ID = "city_id";
	public static final String KEY_CITY_RECENT_LANGUAGE = "language";
	public static final String KEY_CITY_RECENT_TYPE = "type";
	
	/**
	 * Columns of the history table, whose creation statement is in DbOpenHelper.update().
	 */
	public static final String KEY_SP_CITY_FROM_ID = "city_from_id";
	public static final String KEY_SP_CITY_WHERE_ID = "city_where_id";
	public static final String KEY_SP_DATE_GO = "date_go";
	public static final String KEY_SP_DATE_GOBACK = "date_goback";
	public static final String KEY_SP_IS_ONEWAY = "is_oneway";
	//The param is of both search params in history and favorites
	public static final String KEY_SP_IS_HISTORY = "is_history";
	
	/**
	 * Invoked by DbOpenHelper.update() right after it recreates the file, so the tables open on
	 * the new file before restored rows are inserted.
	 */
	public interface OnCreateListener {
		public void onCreate();
	}
	
	/**
	 * Reads user data from an out-of-date database and writes it back after the database is recreated.
	 */
	protected class DbUpdateHelper {
		
		/**
		 * This variable has the default count of cities.
		 */
		public static final int DEFAULT_CITIES_COUNT = 452; 
		
		/**
		 * Each restored city's old _id mapped to the _id it got, so that restored history and
		 * recent rows point at the same city.
		 */
		private final Map<Integer, Integer> mRestoredCityIds = new HashMap<Integer, Integer>();
		
		/**
		 * Maps an old city id to its restored id, or returns it unchanged if it was not restored:
		 * a bundled city with id 10 stays 10, while a downloaded city 500 whose new insert
		 * returned 460 becomes 460. insertDownloadedCities must run first to fill the map, and
		 * DbOpenHelper.update() calls it first.
		 */
		private int restoredCityId(int oldId) {
			Integer newId = mRestoredCityIds.get(oldId);
			return newId == null ? oldId : newId;
		}
		
		/**
		 * A downloaded city plus its name, index strings and airport name from city_en and
		 * city_ru; a language's fields stay null when its row is missing.
		 */
		class CityUpHolder {
			
			public City mCity;
			public String mRuName; 
			public String mEnName;
			public String mIndexStrings; 
			public String mRuIndexStrings;
			public String mRuAirport; 
			public String mEnAirport; 
		}
		
		/**
		 * One city_recent row; mType true is restored as Recent.FROM, false as Recent.TO.
		 */
		class CityRecentUpHolder {
			
			public long mCityId;
			public int mLanguage;
			public boolean mType;
		}
		
		/**
		 * Reads every history row from the old file; each city carries only its id, which
		 * insertHistory later resolves. An empty table gives an empty list, which is still passed
		 * to Helper.sortSearchParams.
		 */
		public ArrayList<SearchParams> getHistory(SQLiteDatabase db) {

			Cursor cursor = db.rawQuery("SELECT * FROM history", null);
			ArrayList<SearchParams> array = new ArrayList<SearchParams>();
			if (cursor.moveToFirst()) {
				do {
					SearchParams sp = new SearchParams();
					sp.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
					
					int city_from_id = cursor.getInt(cursor.getColumnIndex(KEY_SP_CITY_FROM_ID));
					City city_from = new City();
					city_from.setId(city_from_id);
					sp.setFrom(city_from);
					
					int city_where_id = cursor.getInt(cursor.getColumnIndex(KEY_SP_CITY_WHERE_ID));
					City city_where = new City();
					city_where.setId(city_where_id);
					sp.setWhere(city_where);

					// Dates are stored as strings and parsed back by Day; insertHistory writes
					// them with getDateAsStringForRequst.
					sp.setGoDate(new Day(cursor.getString(cursor.getColumnIndex(KEY_SP_DATE_GO))));
					sp.setGoBackDate(new Day(cursor.getString(cursor.getColumnIndex(KEY_SP_DATE_GOBACK))));
					
					// Flags are stored as integers, and only 1 counts as true.
					sp.setOneWay(cursor.getInt(cursor.getColumnIndex(KEY_SP_IS_ONEWAY)) == 1);
					sp.setHistory(cursor.getInt(cursor.getColumnIndex(KEY_SP_IS_HISTORY)) == 1);
					
					array.add(sp);
				} while (cursor.moveToNext());
			}
			cursor.close();
			Helper.sortSearchParams(array);
			return array;
		}
		
		/**
		 * Writes each entry into the recreated file with both city ids passed through
		 * restoredCityId, so entries keep pointing at restored downloaded cities.
		 */
		public void insertHistory(List<SearchParams> splist) {
			
			for (SearchParams sp : splist) {
				ContentValues newSp = new ContentValues();
				newSp.put(KEY_SP_CITY_FROM_ID, restoredCityId(sp.getFrom().getId()));
				newSp.put(KEY_SP_CITY_WHERE_ID, restoredCityId(sp.getWhere().getId()));
				newSp.put(KEY_SP_DATE_GO, sp.getGoDate().getDateAsStringForRequst());
				newSp.put(KEY_SP_DATE_GOBACK, sp.getGoBackDate().getDateAsStringForRequst());
				newSp.put(KEY_SP_IS_ONEWAY, sp.isOneWay());
				newSp.put(KEY_SP_IS_HISTORY, sp.isHistory());
				mDatabase.insert("history", null, newSp);
			}
		}
		
		/**
		 * Picks only cities whose _id is above DEFAULT_CITIES_COUNT, the rows beyond the bundled
		 * set: _id 453 is taken, 452 is not. For each one, its English and Russian rows are then
		 * fetched by joining on the link columns.
		 */
		public List<CityUpHolder> getDownloadedCities(SQLiteDatabase db) {
			
			String query = 
				"SELECT * FROM city WHERE " + KEY_ID + " > " + DEFAULT_CITIES_COUNT;
			Cursor cursor = db.rawQuery(query, null);
			List<CityUpHolder> array = new ArrayList<CityUpHolder>();
			if (cursor.moveToFirst()) {
				do {
					CityUpHolder holder = new CityUpHolder();
					
					City c = new City();
					c.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
					c.setIata(cursor.getString(cursor.getColumnIndex(KEY_CITY_IATA)));
					c.setEnId(cursor.getInt(cursor.getColumnIndex(KEY_CITY_EN_ID)));
					c.setRuId(cursor.getInt(cursor.getColumnIndex(KEY_CITY_RU_ID)));
					holder.mCity = c;
					
					// The join runs only when the link id is non-zero.
					if (c.getEnId() != 0) {
						Cursor cursorEn = db.rawQuery(
							"SELECT " + 
								KEY_CITY_NAME + ", " +
								KEY_CITY_INDEX_STRINGS + ", " +
								KEY_CITY_AIRPORT_NAME + 
							" FROM " +
								"city" + 
							" INNER JOIN " + 
								"city_en" + 
							" ON " + 
								"city" + "." + KEY_CITY_EN_ID + "=" + 
								"city_en" + "." + KEY_ID + 
							" WHERE " +
								"city" + "." + KEY_ID + "=?", 
							new String[] {c.getId() + ""});
						// When city_en has no matching row, moveToFirst() is false and the English
						// fields stay null.
						if (cursorEn.moveToFirst()) {
							holder.mEnName = cursorEn.getString(cursorEn.getColumnIndex(KEY_CITY_NAME));
							holder.mIndexStrings = cursorEn.getString(cursorEn.getColumnIndex(KEY_CITY_INDEX_STRINGS));
							holder.mEnAirport = cursorEn.getString(cursorEn.getColumnIndex(KEY_CITY_AIRPORT_NAME));
						}
						cursorEn.close();
					}
					
					// The same lookup for the Russian row.
					if (c.getRuId() != 0) {
						Cursor cursorRu = db.rawQuery(
							"SELECT " + 
								KEY_CITY_NAME + ", " +
								KEY_CITY_INDEX_STRINGS + ", " +
								KEY_CITY_AIRPORT_NAME + 
							" FROM " +
								"city" + 
							" INNER JOIN " + 
								"city_ru" + 
							" ON " + 
								"city" + "." + KEY_CITY_RU_ID + "=" + 
								"city_ru" + "." + KEY_ID + 
							" WHERE " +
								"city" + "." + KEY_ID + "=?", 
							new String[] {c.getId() + ""});
						if (cursorRu.moveToFirst()) {
							holder.mRuName = cursorRu.getString(cursorRu.getColumnIndex(KEY_CITY_NAME));
							// The Russian index strings are kept apart from the English ones.
							holder.mRuIndexStrings = cursorRu.getString(cursorRu.getColumnIndex(KEY_CITY_INDEX_STRINGS));
							holder.mRuAirport = cursorRu.getString(cursorRu.getColumnIndex(KEY_CITY_AIRPORT_NAME));
						}
						cursorRu.close();
					}
					array.add(holder);
				} while (cursor.moveToNext());
			}
			cursor.close();
			return array;
		}
		
		/**
		 * Localized rows are inserted first so their new ids can be stored in the city row. The
		 * city itself also gets a new _id, kept for the history and recent rows restored after it.
		 */
		public void insertDownloadedCities(List<CityUpHolder> list) {
			
			for (CityUpHolder holder : list) {
				// Stays 0 when the old city had no Russian row, and in that case ru_id is left out
				// of the new city row.
				long ru_id = 0;
				if (holder.mCity.getRuId() != 0) {
					ContentValues newCity = new ContentValues();
					newCity.put(KEY_CITY_NAME, holder.mRuName);
					// Each language table gets its own index strings.
					newCity.put(KEY_CITY_INDEX_STRINGS, holder.mRuIndexStrings);
					newCity.put(KEY_CITY_AIRPORT_NAME, holder.mRuAirport);
					ru_id = mDatabase.insert("city_ru", null, newCity);
				}
				long en_id = 0;
				if (holder.mCity.getEnId() != 0) {
					ContentValues newCity = new ContentValues();
					newCity.put(KEY_CITY_NAME, holder.mEnName);
					newCity.put(KEY_CITY_INDEX_STRINGS, holder.mIndexStrings);
					newCity.put(KEY_CITY_AIRPORT_NAME, holder.mEnAirport);
					en_id = mDatabase.insert("city_en", null, newCity);
				}
				ContentValues newCity = new ContentValues();
				newCity.put(KEY_CITY_IATA, holder.mCity.getIata());
				// A link column is written only when its localized row was inserted.
				if (ru_id != 0) {
					newCity.put(KEY_CITY_RU_ID, ru_id);
				}
				if (en_id != 0) {
					newCity.put(KEY_CITY_EN_ID, en_id);
				}
				// insert() returns the new rowid, which is narrowed to int and stored under the
				// old id; for example, old 500 maps to 460 if the insert returns 460.
				mRestoredCityIds.put(holder.mCity.getId(), (int) mDatabase.insert("city", null, newCity));
			}
		}
		
		/**
		 * Reads every city_recent row from the old file; an empty table gives an empty list.
		 */
		public List<CityRecentUpHolder> getRecentCities(SQLiteDatabase db) {

			String query = 
				"SELECT * FROM city_recent";
			Cursor cursor = db.rawQuery(query, null);
			List<CityRecentUpHolder> array = new ArrayList<CityRecentUpHolder>();
			if (cursor.moveToFirst()) {
				do {
					CityRecentUpHolder c = new CityRecentUpHolder();
					c.mCityId = cursor.getLong(cursor.getColumnIndex(KEY_CITY_RECENT_CITY_ID));
					c.mLanguage = cursor.getInt(cursor.getColumnIndex(KEY_CITY_RECENT_LANGUAGE));
					c.mType = cursor.getInt(cursor.getColumnIndex(KEY_CITY_RECENT_TYPE)) == 1;
					array.add(c);
				} while (cursor.moveToNext());
			}
			cursor.close();
			return array;
		}
		
		/**
		 * Goes through mRecentHelper, which exists only once the listener has run
		 * initializeTables() on the recreated file.
		 */
		public void insertRecentCities(List<CityRecentUpHolder> list) {
			
			for (CityRecentUpHolder holder : list) {
				// mLanguage is used as an ordinal of Language.values(), so a value outside the
				// enum throws. The city id is narrowed from long to int and taken to its restored id.
				mRecentHelper.insert(restoredCityId((int)holder.mCityId), Helper.Locale.Language.values()[holder.mLanguage], holder.mType ? RecentHelper.Recent.FROM : RecentHelper.Recent.TO);
			}
		}
	}
	
	/**
	 * The order matters: the file must exist before update() inspects its version, and the tables
	 * must be open before the version is set.
	 */
	private DataHelper() {
		
		mOpenHelper.create();
		// The listener runs only when update() recreated the file.
		mOpenHelper.update(new DbUpdateHelper(), new OnCreateListener() {
			
			@Override
			public void onCreate() {

				initializeTables();
			}
		});
		//This will be called only if database has not been created during updating
		if (mDatabase == null) {
			initializeTables();
		}
		// Stamps the current version so the next checkDataBase() reads DATABASE_VERSION and
		// update() skips migration; a failure here is only logged.
		try {
			if (mDatabase.getVersion() < DbOpenHelper.DATABASE_VERSION) {
				mDatabase.setVersion(DbOpenHelper.DATABASE_VERSION);
			}
		} catch (Exception e) {
			Helper.printException(e);
		}
	}
	
	/**
	 * The first call does all create, update and open work on the calling thread.
	 */
	public static DataHelper getInstance() {

		if (mInstance == null) {
			mInstance = new DataHelper();
		}
		return mInstance;
	}
	
	/**
	 * Opens the file read-write; if that throws, the error is only logged and mDatabase keeps its
	 * previous value, which every wrapper then receives.
	 */
	private void initializeTables() {
		
		try {
			mDatabase = SQLiteDatabase.openDatabase(DbOpenHelper.DATABASE_FULL_PATH, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			Helper.printException(e);
		}
		
		mTableCityRu = new TableCityRu(mDatabase);
		mTableCityEn = new TableCityEn(mDatabase);
		mTableCityDe = new TableCityDe(mDatabase);
		mTableCity = new TableCity(mDatabase);
		mHttpRRTable = new HttpRRTable(mDatabase);
		mTableHistoryFavorites = new TableHistory(mDatabase);
		mRecentHelper = new RecentHelper(mDatabase);
		mTableCityIata = new TableCityIata(mDatabase);
	}

	/**
	 * Closes the connection and the open helper and clears the instance, so the next getInstance()
	 * repeats the create and update checks.
	 */
	public synchronized void close() {
	
		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
		}
		mOpenHelper.close();
		mInstance = null;
	}
	
	public boolean isOpen() {
		
		return mDatabase.isOpen();
	}
	
	/**
	 * Each getter returns the wrapper from the latest initializeTables(); all of them share
	 * mDatabase.
	 */
	public TableCity getTableCity() {
	
		return mTableCity;
	}
	
	public HttpRRTable getHttpRRTable() {
		
		return mHttpRRTable;
	}
	
	public TableHistory getTableHistoryFavorites() {
	
		return mTableHistoryFavorites;
	}
	
	public RecentHelper getRecentHelper() {
	
		return mRecentHelper;
	}
	
	public TableCityRu getTableCityRu() {
	
		return mTableCityRu;
	}
	
	public TableCityEn getTableCityEn() {
	
		return mTableCityEn;
	}
	
	public TableCityDe getTableCityDe() {
	
		return mTableCityDe;
	}
	
	public TableCityIata getTableCityIata() {
	
		return mTableCityIata;
	}
}
