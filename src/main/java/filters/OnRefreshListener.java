package filters;

/**
 * Called by the filter widgets after they changed a filter and the filters were applied again.
 */
public interface OnRefreshListener {
    void onRefresh();
}
