/*
 * Refreshes the results fragment's scroll button if the fragment is still added; both action codes
 * do exactly the same, and FilterClickListener posts it after a scroll to the top.
 */
package app.results;

public final class DelayedRefreshRunnable implements Runnable {

    public final ResultsFragment fragment;
    public final int action;

    public DelayedRefreshRunnable(ResultsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                if (this.fragment.isAdded()) {
                    this.fragment.updateScrollButton();
                }
                break;
            default:
                if (this.fragment.isAdded()) {
                    this.fragment.updateScrollButton();
                }
                break;
        }
    }
}
