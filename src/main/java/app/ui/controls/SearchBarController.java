package app.ui.controls;

import net.zentero.zentero.ui.start.CityActivity;

import searchbar.SearchBarBinding;

/**
 * The city picker's search bar: its activity, the watcher of the query field, the last query typed
 * (punctuation stripped) and the bar's views.
 */
public final class SearchBarController {
    public final CityActivity activity;
    public final SearchTextWatcher textWatcher;
    public String query = "";
    public SearchBarBinding searchBar;

    public SearchBarController(CityActivity activity) {
        this.activity = activity;
        this.textWatcher = new SearchTextWatcher(this, 0);
    }
}
