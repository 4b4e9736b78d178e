/*
 * Scrolls the filters view so a filter group's header sits near the top. Mode 0 only reposts
 * itself in mode 1, pushing the measurement to a later message; mode 1 sums the group view's top
 * offsets up to the filters view and smooth-scrolls there less a margin.
 */
package filters;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import net.zentero.zentero.ui.views.filters.FiltersView;

/**
 * Прокрутка списка фильтров к выбранной группе
 */
public final class ScrollToSectionRunnable implements Runnable {
	public final FiltersView filtersView;
	public final FilterGroup section;
	public final int mode;

	public ScrollToSectionRunnable(FiltersView filtersView, FilterGroup section, int mode) {
		this.mode = mode;
		this.filtersView = filtersView;
		this.section = section;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0: {
				try {
					filtersView.post(new ScrollToSectionRunnable(filtersView, section, 1));
				} catch (Exception e) {
					filtersView.showErrorWithLog("Error scrolling to section", e);
				}

				break;
			}

			default: {
				try {
					View view = section.findGroupView(filtersView.getContext());
					if (view != null) {
						int top = 0;

						// Adds each ancestor's top until reaching filtersView or a non-View
						// parent, giving the group's offset inside the scrolled content; if
						// filtersView is not an ancestor, the sum runs up to the root.
						while (view != null && view != filtersView) {
							top += view.getTop();
							ViewParent parent = view.getParent();
							if (!(parent instanceof View)) {
								break;
							}

							view = (View) parent;
						}

						int actionBarHeight = 0;
						Context ctx = filtersView.getContext();
						if (ctx instanceof Activity) {
							Activity activity = (Activity) ctx;
							ActionBar bar = activity.getActionBar();
							if (bar != null) {
								actionBarHeight = bar.getHeight();
							}
						}

						int scrollY;
						// The margin is the action bar height plus 32, or 120 without an action
						// bar; with top 500 and a 56 pixel bar the target is 412, and a negative
						// result clamps to 0.
						if (actionBarHeight > 0) {
							scrollY = actionBarHeight + 32;
						} else {
							scrollY = 120;
						}

						int scrollTo = top - scrollY;
						if (scrollTo < 0) {
							scrollTo = 0;
						}

						filtersView.smoothScrollTo(0, scrollTo);
					}
				} catch (Exception e) {
					filtersView.showErrorWithLog("Error scrolling to section", e);
				}

				break;
			}
		}
	}
}
