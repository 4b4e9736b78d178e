package app.cityselect;

import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * OK of the delete dialog of one history row: deletes the fragment's pendingDeleteId on a
 * background thread.
 */
public final class DeleteHistoryCallback implements DialogInterface.OnClickListener {
    public final HistoryAdapter adapter;

    public DeleteHistoryCallback(HistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HistoryFragment fragment = adapter.fragment;
        // Kept in loadTask so that onDestroy can cancel it; the task clears the field when done.
        fragment.loadTask = new DatabaseAsyncTask(fragment, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
