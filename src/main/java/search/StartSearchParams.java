package search;

import net.zentero.zentero.models.SearchParams;

/**
 * The body of a flight-search start request: the form's search parameters and the language the
 * answer is wanted in. StartSearchParamsSerializer writes it as JSON.
 */
public final class StartSearchParams {
    public final SearchParams params;
    public final String locale;

    public StartSearchParams(SearchParams params, String locale) {
        this.params = params;
        this.locale = locale;
    }
}
