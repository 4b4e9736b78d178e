package net.zentero.zentero.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import net.zentero.zentero.ZenteroApplication;
import net.zentero.zentero.R;
import net.zentero.zentero.dao.SearchParams;
import net.zentero.zentero.utils.Helper;

/**
 * Implements opening, creating and updating database 
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	
	public static final String DATABASE_NAME = "zentero.sqlite";
	/**
	 * This must be the same file that deleteDatabase(DATABASE_NAME) and getReadableDatabase() act
	 * on.
	 */
	public static final String DATABASE_PATH = "/data/data/net.zentero.zentero/databases/";
	public static final String DATABASE_FULL_PATH = DATABASE_PATH + DATABASE_NAME;

	/**
	 * Raising this makes update() run on the next start, and DataHelper stamps it onto the
	 * database afterwards.
	 */
	public static final int DATABASE_VERSION = 9;
	
	/**
	 * Version of the existing database, read in checkDataBase()
	 */
	private int mPrevDbVersion = DATABASE_VERSION;

	/**
	 * Needs the application instance to exist already.
	 */
	public DbOpenHelper() {

		super(ZenteroApplication.getInstance().getBaseContext(), DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * The schema comes from the copied asset file and upgrades go through update(), so this
	 * callback does nothing.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	/**
	 * Upgrades go through update(), so this callback does nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	public void create() {

		if (!checkDataBase()) {
			//Create new empty database
			createNewDatabase();
		}
	}
	
	/**
	 * Three paths. With no city table, the database is rebuilt from the asset. With city but no
	 * city_iata, user data is saved, the database rebuilt and the data restored. Otherwise only
	 * the history table is ensured.
	 */
	public void update(DataHelper.DbUpdateHelper mDbUpdateHelper, DataHelper.OnCreateListener onCreateListener) {
		
		if (mPrevDbVersion < DATABASE_VERSION) {
			try {
				SQLiteDatabase db = SQLiteDatabase.openDatabase(DbOpenHelper.DATABASE_FULL_PATH, null, SQLiteDatabase.OPEN_READWRITE);
				if (db != null) {
					if (!isTableExists(db, "city")) {
						db.close();
						//If there is no city table in database then it is strongly need to be recreated 
						recreateDb();
						//Notification that just upgraded database has been created and all tables has been intialized must be now as well
						onCreateListener.onCreate();
					} else {
						//If database version is lower then present need to create history table
						db.execSQL("CREATE TABLE IF NOT EXISTS history (_id INTEGER PRIMARY KEY, city_from_id INTEGER, city_where_id INTEGER, date_go DATA, date_goback DATA, is_oneway BOOLEAN, is_history BOOLEAN, FOREIGN KEY (city_from_id) REFERENCES city(_id), FOREIGN KEY (city_where_id) REFERENCES city(_id))");
						
						if (!isTableExists(db, "city_iata")) {
							
							//Load all downloaded dataset and history
							List<DataHelper.DbUpdateHelper.CityUpHolder> cities = mDbUpdateHelper.getDownloadedCities(db);
							List<DataHelper.DbUpdateHelper.CityRecentUpHolder> citiesRecent = mDbUpdateHelper.getRecentCities(db);
							List<SearchParams> history = mDbUpdateHelper.getHistory(db);
							
							db.close();
							//Recreate database
							recreateDb();
							//Notification that just upgraded database has been created and all tables has been intialized must be now as well
							onCreateListener.onCreate();
							//Insert previous dataset and history
							if (history.size() > 0 || cities.size() > 0 || citiesRecent.size() > 0) {
								// The restore inserts go through DataHelper's mDatabase; this
								// handle is only checked and then closed.
								db = SQLiteDatabase.openDatabase(DbOpenHelper.DATABASE_FULL_PATH, null, SQLiteDatabase.OPEN_READWRITE);
								if (db != null) {
									mDbUpdateHelper.insertDownloadedCities(cities);
									mDbUpdateHelper.insertRecentCities(citiesRecent);
									mDbUpdateHelper.insertHistory(history);
								}
							}
						}
						if (db != null) {
							db.close();
						}
					}
				}
			} catch (Throwable e) {
				// Any failure during the upgrade ends the process.
				DbOpenHelper.showErrorAndDie(e);
			}
		}
	}
	private boolean isTableExists(SQLiteDatabase db, String tblName) {
		
		// The table name is concatenated into the SQL; every call here passes a constant.
		Cursor cursor = db.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = '" + tblName + "'", null);
		if (cursor != null)	{
			if (cursor.getCount() > 0) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
				return true;
			} else {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return false;
	}
	
	private void recreateDb() {
		
		ZenteroApplication.getInstance().deleteDatabase(DbOpenHelper.DATABASE_NAME);
		createNewDatabase();
	}
	
	private void createNewDatabase() {

		try {
			// Makes the framework create the databases directory and file, so the copy below has a
			// target to overwrite.
			getReadableDatabase();
			try {
				copyDataBase();
			} catch (IOException e) {
				close();
				showErrorAndDie(e);
			}
		} catch (Throwable e) {
			showErrorAndDie(e);
		}
	}
	
	/**
	 * Performs showing error toast and killing current process
	 */
	public static void showErrorAndDie(Throwable e) {
		
		Helper.printException(e);
		Context context = ZenteroApplication.getInstance();
		Toast.makeText(context, context.getString(R.string.err_open_db), Toast.LENGTH_LONG).show();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * True when the file opens read-only. That version is recorded so update() can compare it.
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;
		try {
			checkDB = SQLiteDatabase.openDatabase(DATABASE_FULL_PATH, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
		}
		//Save current version of database 
		if (checkDB != null) {
			try {
				mPrevDbVersion = checkDB.getVersion();
				checkDB.close();
			} catch (Exception e) {
				Helper.printException(e);
			}
		}
		return checkDB != null ? true : false;
	}

	private void copyDataBase() throws IOException {

		try (InputStream myInput = ZenteroApplication.getInstance().getBaseContext().getAssets().open(DATABASE_NAME);
		     OutputStream myOutput = new FileOutputStream(DATABASE_FULL_PATH)) {
		byte[] buffer = new byte[1024];
		int length;
		// read() returns -1 at end of stream, which ends the loop.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();
		}
	}
}
