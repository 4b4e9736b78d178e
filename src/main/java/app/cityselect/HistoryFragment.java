/*
 * Hosts the search history list. onCreateView inflates the layout, keeps the list and progress
 * views, and starts a DatabaseAsyncTask in mode 2, keeping its handle in historyTask. The options
 * menu's clear item opens a confirmation dialog wired to ClearHistoryCallback. cancelTasks, called
 * from onDestroy, cancels loadTask and historyTask. hideIfEmpty removes the fragment tagged "i"
 * and shows the activity's empty view once the adapter has no rows.
 */
package app.cityselect;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.ui.BaseFragment;
import app.databinding.HistoryBinding;
import dialog.DialogBuilder;

import java.util.ArrayList;

import net.zentero.zentero.R;
import net.zentero.zentero.ui.start.HistoryActivity;

public class HistoryFragment extends BaseFragment {
    public static final int defaultValue = 0;
    public HistoryAdapter adapter;
    /**
     * Holds the searches in the order they were loaded; HistoryAdapter.reload sorts its own copy,
     * not this list.
     */
    public final ArrayList items;
    public AsyncTask loadTask;
    public ListView listView;
    public View progressBar;
    /**
     * -1 means no entry is waiting for deletion. HistoryAdapter's long click sets it to the
     * pressed row's history id.
     */
    public long pendingDeleteId;
    public AsyncTask historyTask;

    public HistoryFragment() {
        this.items = new ArrayList<>();
        this.pendingDeleteId = -1L;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        this.listView = (ListView) view.findViewById(android.R.id.list);
        this.progressBar = view.findViewById(R.id.progress_bar);
        this.historyTask = ((AsyncTask) new DatabaseAsyncTask(this, 2)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        return view;
    }

    @Override
    public void onDestroy() {
        cancelTasks();
        super.onDestroy();
    }

    public void cancelTasks() {
        // cancel(true) may interrupt a running background step. The fields are nulled so a second
        // call finds nothing to cancel.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        if (this.historyTask != null) {
            this.historyTask.cancel(true);
            this.historyTask = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.history_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.history_clear) {
            // Returning false leaves any other menu item to other handlers.
            return false;
        }
        DialogBuilder b = new DialogBuilder(getContext());
        b.title(R.string.dlg_title_warning);
        Context context = b.context;
        CharSequence charSequence = context.getText(R.string.remove_all);
        if (b.customView != null) {
            throw new IllegalStateException("You cannot set content() when you're using a custom view.");
        } else {
            b.content = charSequence;
            b.positiveText(R.string.btn_ok);
            b.negativeText = context.getText(R.string.btn_cancel);
            b.callback = new ClearHistoryCallback(this);
            b.show();
            return true;
        }
    }

    public static void hideIfEmpty(HistoryFragment f) {
        Activity act = f.getActivity();
        // Does nothing once the activity is detached or finishing, or before an adapter exists.
        if (act != null && !act.isFinishing()) {
            if (f.adapter != null) {
                // The cast requires the fragment to be hosted by HistoryActivity.
                HistoryActivity historyActivity = (HistoryActivity) act;
                HistoryAdapter adapter = f.adapter;
                if (adapter.items.size() == 0) {
                    Fragment fragment = historyActivity.getSupportFragmentManager().findFragmentByTag("i");
                    // The empty view is shown only when the tagged fragment is found and removed
                    // in this call; if that fragment is already gone, nothing changes.
                    if (fragment != null) {
                        historyActivity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                        ((HistoryBinding) historyActivity.binding).emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
