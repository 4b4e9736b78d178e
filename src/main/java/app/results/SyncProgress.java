package app.results;

/**
 * Hands a search's progress from SyncWorker (on the task's background thread) to the FlightSyncTask
 * running it, which posts it on the main thread.
 */
public final class SyncProgress {
    public final FlightSyncTask task;

    public SyncProgress(FlightSyncTask task) {
        this.task = task;
    }

    public final void publish(SyncEvent event) {
        FlightSyncTask.forwardProgress(task, new SyncEvent[]{event});
    }
}
