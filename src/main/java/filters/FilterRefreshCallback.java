/*
 * On refresh, asks the filters listener for an update when the network is available, shows a toast
 * and stops when it is not, and logs any exception; row backgrounds are redrawn afterward on every
 * path except the no-network one.
 */
package filters;

import locale.AppUtils;

import net.zentero.zentero.ui.views.filters.FiltersView;

/**
 * Обновление фильтров.
 */
public final class FilterRefreshCallback implements OnRefreshListener {
    public final FiltersView filtersView;

    public FilterRefreshCallback(FiltersView filtersView) {
        this.filtersView = filtersView;
    }

    @Override
    public void onRefresh() {
        // Without a listener, only the row backgrounds are updated.
        if (filtersView.filtersListener != null) {
            try {
                if (AppUtils.isNetworkAvailable()) {
                    filtersView.filtersListener.requestUpdate();
                } else {
                    filtersView.showToast("No internet connection");
                    return;
                }
            } catch (Exception e) {
                filtersView.showErrorWithLog("Error updating filters", e);
            }
        }

        filtersView.updateItemBackgrounds();
    }
}
