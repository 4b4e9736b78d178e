/*
 * Runs HistoryFragment's database work off the UI thread, chosen by mode. Mode 0 clears the
 * history table, mode 1 deletes the entry owner.pendingDeleteId, and any other mode loads the
 * rows. onPostExecute then updates the fragment's items, adapter and visibility on the UI thread.
 * onPreExecute prepares the screen only for mode 0, by emptying the list and showing the progress
 * bar.
 */
package app.cityselect;

import android.os.AsyncTask;
import android.view.View;

import di.ServiceLocator;
import app.ui.ItemListAdapter;

import database.AviaDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import net.zentero.zentero.models.SearchParams;

import storage.TableAccess;

public final class DatabaseAsyncTask extends AsyncTask {
    public final int mode;
    public final HistoryFragment owner;

    public DatabaseAsyncTask(HistoryFragment historyFragment, int mode) {
        this.mode = mode;
        this.owner = historyFragment;
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] voidArr) {
        List history;
        switch (mode) {
            case 0:
            Void[] clearArgs = (Void[])voidArr;
            TableAccess tableAccess = ServiceLocator.getInstance().searchHistory;
            // A null where clause deletes every row; the returned count makes the result true only
            // if at least one row was removed.
            int deleted = tableAccess.database.delete(tableAccess.tableName, null, null);
            return Boolean.valueOf(deleted > 0);
            case 1:
                Void[] deleteArgs = (Void[]) voidArr;
                // pendingDeleteId is read on the background thread, so it must be set before the
                // task is executed.
                return Boolean.valueOf(ServiceLocator.getInstance().searchHistory.deleteHistory(owner.pendingDeleteId));
            default:
                Void[] loadArgs = (Void[]) voidArr;
                try {
                    // Rows with timems equal to -1 are left out of the loaded history.
                    history = ServiceLocator.getInstance().searchHistory.loadHistory("SELECT * FROM history_new WHERE timems!=-1");
                } catch (NullPointerException e) {
                    // The fallback empty list still gives onPostExecute a List to cast.
                    AviaDatabaseHelper.showDatabaseErrorAndExit();
                    history = new ArrayList();
                }
                return history;
        }
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Object obj) {
        switch (mode) {
            case 0:
                Boolean cleared = (Boolean) obj;
                // The history is empty after a clear, whether or not the delete found rows.
                this.owner.items.clear();
                HistoryFragment.hideIfEmpty(owner);
                super.onPostExecute(cleared);
                this.owner.loadTask = null;
                return;
            case 1:
                Boolean deleted = (Boolean) obj;
                if (deleted.booleanValue()) {
                    ArrayList remaining = new ArrayList();
                    List<SearchParams> items = this.owner.items;
                    // Keeps each item whose historyId differs; with ids 3, 5, 7 and
                    // pendingDeleteId 5, the list becomes 3, 7.
                    for (SearchParams params : items)
                        if (params.historyId != this.owner.pendingDeleteId)
                            remaining.add(params);
                    // Refilled in place rather than replaced, so every holder of this same list
                    // reference sees the change.
                    items.clear();
                    items.addAll(remaining);
                    this.owner.adapter.reload();
                    HistoryFragment.hideIfEmpty(this.owner);
                }
                super.onPostExecute(deleted);
                // Modes 0 and 1 clear owner.loadTask here, while the load branch below leaves it
                // as it is.
                this.owner.loadTask = null;
                return;
            default:
                List history = (List) obj;
                HistoryFragment historyFragment = this.owner;
                // Each load replaces the items and builds a fresh HistoryAdapter before attaching
                // it to the list view.
                historyFragment.progressBar.setVisibility(View.GONE);
                historyFragment.items.clear();
                historyFragment.items.addAll(history);
                HistoryFragment fragment = this.owner;
                fragment.adapter = new HistoryAdapter(fragment);
                historyFragment.listView.setAdapter(historyFragment.adapter);
                historyFragment.adapter.reload();
                HistoryFragment.hideIfEmpty(this.owner);
                super.onPostExecute(history);
        }
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
        switch(mode) {
            case 0:
                ItemListAdapter adapter = this.owner.adapter;
                // There is no adapter yet before the first load completes.
                if (adapter != null) {
                    adapter.items.clear();
                    this.owner.adapter.notifyDataSetChanged();
                }
                this.owner.listView.setVisibility(View.GONE);
                this.owner.progressBar.setVisibility(View.VISIBLE);
                super.onPreExecute();
                return;
                default:
                    super.onPreExecute();
        }
    }
}
