/*
 * Base for activities that show a tappable refresh layout once a configured interval has passed
 * since AppState's last refresh. Subclasses call scheduleRefresh and supply refreshData, which a
 * tap on the layout runs. Only one timer is kept at a time, and resetRefresh cancels it and hides
 * the layout.
 */
package net.zentero.zentero.ui;

import android.os.CountDownTimer;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import config.RefreshConfig;

import net.zentero.zentero.R;
import net.zentero.zentero.models.AppState;

public abstract class BaseRefreshActivity extends BaseActivity {
	@BindView( R.id.layout_refresh ) View layoutRefresh;

	private CountDownTimer refreshTimer;

	@Override
	protected void onDestroy() {
		// Cancelling the timer first means its onFinish does not show the layout after the
		// activity is destroyed.
		resetRefresh();
		super.onDestroy();
	}

	@OnClick
	void onRefreshClick() {
		refreshData();
	}

	protected void resetRefresh() {
		if ( refreshTimer != null ) {
			refreshTimer.cancel();
		}
		if ( layoutRefresh != null ) {
			layoutRefresh.setVisibility( View.GONE );
		}
	}

	protected void showRefresh() {
		layoutRefresh.setVisibility( View.VISIBLE );
	}

	protected void scheduleRefresh() {
		resetRefresh();

		final long timeDiff = System.currentTimeMillis() - AppState.getInstance().lastRefreshTime;
		// This is the wait still left. With intervalMillis 60000 and a last refresh 20000 ms ago,
		// the timer runs 40000 ms. At 70000 ms ago the value is negative, so the layout shows at
		// once.
		final long interval = RefreshConfig.intervalMillis - timeDiff;
		if ( interval > 0 ) {
			refreshTimer = new CountDownTimer( interval, 1000 ) {
				@Override
				public void onTick( long millisUntilFinished ) {}

				@Override
				public void onFinish() {
					showRefresh();
				}
			}.start();
		} else {
			layoutRefresh.setVisibility( View.VISIBLE );
		}
	}

	protected abstract void refreshData();
}
