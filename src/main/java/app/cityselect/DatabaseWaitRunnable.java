/*
 * Waits for the shared database to open before loading the start screen. Each run either starts
 * StartLoadTask on the thread pool or reposts itself on the handler after 100 ms. Once the timeout
 * has passed, it shows the database error and exits.
 */
package app.cityselect;

import android.os.AsyncTask;
import android.os.Handler;

import database.AviaDatabaseHelper;

import net.zentero.zentero.ui.start.StartActivity;

import di.ServiceLocator;

public final class DatabaseWaitRunnable implements Runnable {
    public final StartActivity activity;
    public final Handler handler;
    public int attempts;

    public DatabaseWaitRunnable(StartActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        this.attempts = 1;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (ServiceLocator.getInstance() != null && ServiceLocator.getInstance().database.isOpen()) {
            new StartLoadTask(this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            return;
        }
        // Retry every 100 ms until the timeout is reached
        int timeout = 5000;
        // attempts starts at 1, so a repost happens for attempts 1 to 50 (100 to 5000). The next
        // failed check gives 5100 and ends the wait after about 5 s.
        if ((this.attempts * 100) <= timeout) {
            this.handler.postDelayed(this, 100);
            this.attempts++;
            return;
        }
        new Exception("Database timeout");
        AviaDatabaseHelper.showDatabaseErrorAndExit();
    }
}
