/*
 * Supplies the app's SQLite database by copying a prebuilt database from the assets over the app's
 * database file, and ends the process with a message if that fails. prepareDatabase opens and
 * closes the database first, then runs copyDatabaseFromAssets, which writes to the path from
 * getDatabaseFilePath. A failure in either step leads to showDatabaseErrorAndExit. The schema
 * callbacks are empty, so the table layout comes only from the copied file.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Process;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.zentero.zentero.App;
import net.zentero.zentero.R;

public final class AviaDatabaseHelper extends SQLiteOpenHelper {
    public int version;

    public AviaDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Each call replaces the database file with the asset copy, so any rows written since the last
     * copy are lost.
     */
    public final void prepareDatabase() {
        try {
            // Opening the database makes the helper create the database file and its directory, so
            // the copy's output stream can open that path.
            getReadableDatabase().close();
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                // Releases the helper's connection before the process is ended.
                close();
                showDatabaseErrorAndExit();
            }
        } catch (Throwable e) {
            showDatabaseErrorAndExit();
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    public static void copyDatabaseFromAssets() throws IOException {
        try (InputStream inputStream = App.getInstance().getBaseContext().getAssets().open("zentero.sqlite");
             OutputStream outputStream = new FileOutputStream(getDatabaseFilePath())) {
        // The buffer is reused for every read, and only the first length bytes of each read are
        // written, so a short final read copies no stale bytes.
        byte[] buf = new byte['Ѐ'];

        int length;
        while ((length = inputStream.read(buf)) > 0) {
            outputStream.write(buf, 0, length);
        }
        outputStream.flush();
        outputStream.close();
        inputStream.close();
        }
    }

    public static void showDatabaseErrorAndExit() {
        Context context = App.getInstance();
        Toast.makeText(context, context.getString(R.string.err_open_db), Toast.LENGTH_LONG).show();
        // Ends the app's own process, so caller code after this call does not go on once the kill
        // takes effect.
        Process.killProcess(Process.myPid());
    }

    public static String getDatabaseFilePath() {
        return App.getInstance().getDatabasePath("zentero.sqlite").getPath();
    }
}
