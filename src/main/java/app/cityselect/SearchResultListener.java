package app.cityselect;

/**
 * The screen that takes the results of the pickers opened from the search form pages.
 */
public interface SearchResultListener {
}
