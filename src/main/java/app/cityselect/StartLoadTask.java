/*
 * Restores the start screen off the main thread. doInBackground reloads the last search into the
 * current params and into a new lastSearchParams. If the activity is still alive, onPostExecute
 * then builds the pager adapter, links the tabs and the page listener, selects the tab for the
 * restored params and resets the current form.
 */
package app.cityselect;

import android.os.AsyncTask;
import android.os.Handler;

import app.results.ActionRunnable;

import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.start.StartActivity;

public final class StartLoadTask extends AsyncTask<Void, Void, Void> {
    public final StartActivity activity;

    public StartLoadTask(StartActivity a) {
        this.activity = a;
    }

    @Override // android.os.AsyncTask
    public Void doInBackground(Void... voids) {
        StartActivity a = this.activity;
        a.searchParams.restoreLast();
        // A separate object, so later edits to searchParams leave this copy intact for
        // StartClickListener's equality check.
        a.lastSearchParams = new SearchParams();
        a.lastSearchParams.restoreLast();
        return null;
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Void result) {
        if(!this.activity.isFinishing()) {
            StartActivity a = this.activity;
            a.pagerAdapter = new SearchPagerAdapter(a, a, a);
            a.viewPager.setAdapter(a.pagerAdapter);
            a.tabLayout.setupWithViewPager(a.viewPager);
            a.viewPager.addOnPageChangeListener(a.resultHandler);
            a.selectTabForParams();
            SearchFormView fragment = a.currentFragment();
            if(fragment != null)
                fragment.onSearchReset();
            a.applyTabletPadding(a.getResources().getConfiguration());
            // isReady is set only after the pager, tabs and layout are ready.
            a.isReady = true;
            // ActionRunnable mode 4 is run 200 ms later on the main looper, after isReady is set.
            new Handler(a.getMainLooper()).postDelayed(new ActionRunnable(this, 4), 200);
            super.onPostExecute(result);
        }
    }
}
