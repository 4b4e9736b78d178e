/*
 * A FrameLayout for one page of the week price calendar that shows either a progress view or a
 * LinearGrid of prices. It owns a WeekCalendarPresenter, built with this view, and forwards
 * loadPrices and cancel to it. setPrices swaps the progress view for the grid and installs a fresh
 * PriceAdapter each time, with the presenter as the grid's item-click listener; showProgress swaps
 * them back.
 */
package net.zentero.zentero.ui.pricecalendar.week.view.container;

import a3.ItemAdapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Date;
import java.util.List;

import net.zentero.zentero.R;
import net.zentero.zentero.ui.pricecalendar.week.WeekCalendarPresenter;
import net.zentero.zentero.ui.views.LinearGrid;

import y2.PriceItem;

/**
 * Week container item view
 */

public class ContainerViewItem extends FrameLayout {
  @BindView(R.id.content) protected LinearGrid mContent;
  @BindView(R.id.progress) protected View mProgress;

  private WeekCalendarPresenter presenter;

  public ContainerViewItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  /**
   * The presenter is created only after the layout is inflated and mContent and mProgress are
   * bound.
   */
  private void initialize() {
    inflate(getContext(), R.layout.view_week_calendar_container_item, this);
    ButterKnife.bind(this);

    presenter = new WeekCalendarPresenter(this);
  }

  /**
   * Only delegates with this view's context; the views change only when showProgress or setPrices
   * is called.
   */
  public void loadPrices(Date start, Date end) {
    presenter.loadPrices(getContext(), start, end);
  }

  public void cancel() {
    presenter.cancel();
  }

  /**
   * Builds a new adapter rather than updating the old one; the given list is assigned to the
   * adapter as is, not copied.
   */
  public void setPrices(List<PriceItem> items) {
    mContent.setVisibility(VISIBLE);
    mProgress.setVisibility(GONE);

    adapter = new PriceAdapter(getContext());
    adapter.items = items;
    mContent.setAdapter(adapter);
    mContent.setOnItemClickListener(presenter);
  }

  public void showProgress() {
    mContent.setVisibility(GONE);
    mProgress.setVisibility(VISIBLE);
  }

  public void scrollTo(int position, int offset) {
    mContent.scrollToPosition(position, offset);
  }

  /**
   * Holds the adapter from the latest setPrices call; null until the first call.
   */
  public PriceAdapter adapter;

  /**
   * Reuses ItemAdapter's row views but hides each row's holderView; the cast assumes the
   * superclass stores an ItemViewHolder as the row tag.
   */
  public static class PriceAdapter extends ItemAdapter {
    public PriceAdapter(Context context) {
      super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
      View result = super.getView(position, view, parent);

      ItemAdapter.ItemViewHolder holder = (ItemAdapter.ItemViewHolder) result.getTag();
      holder.holderView.setVisibility(View.GONE);

      return result;
    }
  }
}
