/*
 * Wraps a SyncWorker in an AsyncTask so the load runs off the UI thread. Its results reach the
 * rest of the app as events on EventBus, not as return values.
 */
package app.results;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import app.events.EventBus;
import app.events.FlightLoadEvent;
import app.events.FlightLoadedEvent;
import app.events.LoadErrorEvent;
import sync.SyncWorker;

import net.zentero.zentero.models.FlightFilterManager;

/**
 * Loads flights off the UI thread, then, unless the load failed, marks FlightFilterManager ready
 * and posts FlightLoadedEvent.
 */
@SuppressLint("StaticFieldLeak")
public final class FlightSyncTask extends AsyncTask {
    /**
     * The worker is built with a SyncProgress bound to this task, so progress goes back through
     * this task.
     */
    public final SyncWorker worker;
    /**
     * Cleared in onCancelled; an error is published only while it is set, so a cancelled load
     * reports no error.
     */
    public boolean running;
    public final FlightFilterManager appModels;

    public FlightSyncTask() {
        super();
        this.running = true;
        this.appModels = FlightFilterManager.getInstance();
        this.worker = new SyncWorker(new SyncProgress(this));
    }

    @Override
    public final Object doInBackground(Object[] array) {
        try {
            this.worker.load();
        } catch (Exception ex) {
            if (this.running) {
                this.publishProgress(new SyncEvent[]{ SyncEvent.ERROR });
            }
            // FALSE marks a failed load and null a finished one; onPostExecute checks for FALSE.
            return Boolean.FALSE;
        }
        return null;
    }

    @Override
    public final void onCancelled() {
        // Cancelling also stops the worker, not just this task's result delivery.
        super.onCancelled();
        this.running = false;
        final SyncWorker worker = this.worker;
        if (worker != null) {
            worker.cancel();
        }
    }

    @Override
    public final void onPostExecute(Object o) {
        // AsyncTask calls onCancelled instead of this when cancelled, so ready stays false after a
        // cancel; a failed load, already reported, leaves it false too.
        super.onPostExecute(o);
        if (Boolean.FALSE.equals(o)) {
            return;
        }
        this.appModels.ready = true;
        this.appModels.lastSearchTime = System.currentTimeMillis();
        EventBus.bus.post(new FlightLoadedEvent());
    }

    @Override
    public final void onPreExecute() {
        // ready is cleared and lastSearchTime zeroed before loading, so both stay that way unless
        // the load completes.
        super.onPreExecute();
        this.running = true;
        this.appModels.ready = false;
        this.appModels.lastSearchTime = 0L;
    }

    @Override
    public final void onProgressUpdate(Object[] array) {
        final SyncEvent[] events = (SyncEvent[]) array;
        // The switch uses the constant's ordinal, so the case numbers depend on the declaration
        // order in SyncEvent: ERROR is 0 and UPDATE is 1.
        super.onProgressUpdate((SyncEvent[]) array);
        // ERROR posts LoadErrorEvent, UPDATE posts FlightLoadEvent.
        switch (((Enum<SyncEvent>)events[0]).ordinal()) {
            case 0:
                EventBus.bus.post(new LoadErrorEvent());
                return;
            case 1:
                EventBus.bus.post(new FlightLoadEvent());
                break;
        }
    }

    /**
     * publishProgress is protected in AsyncTask, so these static helpers let other code publish
     * progress for a given task. Both helpers do the same.
     */
    public static void forwardProgressCallback(FlightSyncTask flightSyncTask, Object[] array) {
        flightSyncTask.publishProgress(array);
    }

    public static void forwardProgress(FlightSyncTask flightSyncTask, Object[] array) {
        flightSyncTask.publishProgress(array);
    }
}
