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

/**
 * Mode 0 clears all history and mode 1 deletes owner.pendingDeleteId; any other mode loads history
 * into the fragment.
 */
public final class DatabaseAsyncTask extends AsyncTask {
    public final int mode;
    public final HistoryFragment owner;

    public DatabaseAsyncTask(HistoryFragment historyFragment, int i) {
        this.mode = i;
        this.owner = historyFragment;
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] voidArr) {
        List arrayList;
        switch (mode) {
            case 0:
            Void[] voidArr2 = (Void[])voidArr;
            TableAccess tableAccess = ServiceLocator.getInstance().searchHistory;
            // A null where clause deletes every row; the result is true only if at least one row
            // was removed.
            int deleted = tableAccess.database.delete(tableAccess.tableName, null, null);
            return Boolean.valueOf(deleted > 0);
            case 1:
                Void[] voidArr3 = (Void[]) voidArr;
                return Boolean.valueOf(ServiceLocator.getInstance().searchHistory.deleteHistory(owner.pendingDeleteId));
            default:
                Void[] voidArr4 = (Void[]) voidArr;
                try {
                    // Rows with timems equal to -1 are excluded.
                    arrayList = ServiceLocator.getInstance().searchHistory.loadHistory("SELECT * FROM history_new WHERE timems!=-1");
                } catch (NullPointerException e) {
                    AviaDatabaseHelper.showDatabaseErrorAndExit();
                    arrayList = new ArrayList();
                }
                return arrayList;
        }
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Object obj) {
        switch (mode) {
            case 0:
                Boolean bool = (Boolean) obj;
                if (bool.booleanValue()) {
                    // Emptiness is rechecked only after a delete that removed rows.
                    HistoryFragment.hideIfEmpty(owner);
                }
                super.onPostExecute(bool);
                this.owner.loadTask = null;
                return;
            case 1:
                Boolean bool2 = (Boolean) obj;
                if (bool2.booleanValue()) {
                    // Rebuilds items in place without the deleted id, so the same List instance is
                    // kept.
                    ArrayList arrayList = new ArrayList();
                    List<SearchParams> list = this.owner.items;
                    for (SearchParams params : list)
                        if (params.historyId != this.owner.pendingDeleteId)
                            arrayList.add(params);
                    list.clear();
                    list.addAll(arrayList);
                    this.owner.adapter.reload();
                    HistoryFragment.hideIfEmpty(this.owner);
                }
                super.onPostExecute(bool2);
                // loadTask is cleared after deletions but not after a load.
                this.owner.loadTask = null;
                return;
            default:
                List list3 = (List) obj;
                HistoryFragment historyFragment = this.owner;
                historyFragment.progressBar.setVisibility(View.GONE);
                historyFragment.items.clear();
                historyFragment.items.addAll(list3);
                HistoryFragment historyFragment3 = this.owner;
                // Each load replaces the adapter instead of reloading the old one.
                historyFragment3.adapter = new HistoryAdapter(historyFragment3);
                historyFragment.listView.setAdapter(historyFragment.adapter);
                historyFragment.adapter.reload();
                HistoryFragment.hideIfEmpty(this.owner);
                super.onPostExecute(list3);
        }
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
        switch(mode) {
            case 0:
                // Clearing empties the visible list and shows progress before the delete starts.
                ItemListAdapter adapter = this.owner.adapter;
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
