package app.cityselect;

/**
 * The screen that holds the search form pages; the pages start the city picker from it.
 */
public interface SearchFormHost {
}
