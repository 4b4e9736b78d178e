package app.paging;

import android.view.View;

/**
 * Builds the page views of the week price calendar's pagers.
 */
public interface PageViewFactory {
    /**
     * Creates the page for the given pair of week offsets (or a position and a size hint).
     */
    View createPageView(int first, int second);
}
