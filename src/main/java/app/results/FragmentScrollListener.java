/*
 * On every scroll, marks the fragment pending once more than 300 ms have passed since its
 * startTime, then refreshes its scroll button.
 */
package app.results;

import androidx.recyclerview.widget.RecyclerView;

public final class FragmentScrollListener extends RecyclerView.OnScrollListener {

    public final ResultsFragment fragment;

    public FragmentScrollListener(ResultsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        final long currentTime = System.currentTimeMillis();

        // For example, with startTime 1000, a scroll at 1250 leaves pending as it was, while one
        // at 1400 sets it.
        if (currentTime - this.fragment.startTime > 300L) {
            this.fragment.pending = true;
        }
        this.fragment.updateScrollButton();
    }
}
