package di;

import android.database.sqlite.SQLiteDatabase;

import app.data.CityStore;

import database.AviaDatabaseHelper;

import descriptor.Descriptor;

import net.zentero.zentero.App;

import storage.CityCache;
import storage.SearchHistory;

/**
 * Holds the app's database and the stores on it. On the first start the database file is copied
 * from the bundled asset; later starts open the file that is already there, so history and recent
 * cities survive.
 */
public final class ServiceLocator {
    public static final int DATABASE_VERSION = 1;
    private static ServiceLocator instance;

    public final SQLiteDatabase database;
    public final SearchHistory searchHistory;
    public final Descriptor descriptor;
    public final CityStore cityStore;

    private ServiceLocator() {
        App app = App.getInstance();
        AviaDatabaseHelper helper = new AviaDatabaseHelper(app, "zentero.sqlite", null, DATABASE_VERSION);
        if (!app.getDatabasePath("zentero.sqlite").exists()) {
            helper.prepareDatabase();
        }
        database = helper.getWritableDatabase();
        searchHistory = new SearchHistory(database, "history_new");
        descriptor = new Descriptor(new CityCache(database, "city_recent_from"), new CityCache(database, "city_recent_to"));
        cityStore = new CityStore(database);
    }

    public static synchronized ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }
}
