package app.cityselect;

import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * OK of the "clear all history" dialog: clears the history on a background thread.
 */
public final class ClearHistoryCallback implements DialogInterface.OnClickListener {
    public final HistoryFragment fragment;

    public ClearHistoryCallback(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Kept in loadTask so that onDestroy can cancel it; the task clears the field when done.
        fragment.loadTask = new DatabaseAsyncTask(fragment, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
