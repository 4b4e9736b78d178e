/*
 * Builds a horizontally scrolling price calendar with one column per day over a two- or
 * three-month range. Each column shows a bar sized by that day's price, or a search icon when the
 * day has no stats, and a label and line mark the lowest price. The constructor converts the
 * result's prices to the user's currency before initialize lays out the views, so bars and labels
 * show converted prices. Bar sizes and the minimum-price label need real view heights, so they are
 * added from one-shot global layout listeners, which store the line's bottom offset in a field the
 * scroll view's layout listener reads again. Touching the scroll view installs a throttled scroll
 * listener that shows, in the TextSwitcher header, the month holding most of the visible days.
 */
package net.zentero.zentero.monthcalendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.zentero.zentero.R;
import net.zentero.zentero.ui.views.AutofitTextView;
import net.zentero.zentero.utils.Helper;

@SuppressLint({"SimpleDateFormat", "Recycle"})
public class MonthCalendarView extends FrameLayout implements ViewSwitcher.ViewFactory {

    // Receives taps on a day: a price bar passes its DayStats, and a search icon passes the
    // calendar day that has no stats.
    public interface MonthCalendarDialogCallback {
        void onKnownPrice(DayStats dayStats);
        void onUnknownPrice(Calendar day);
    }

    private MonthStatsResult result;
    private Date fromDate;

    // Bottom block height plus two separators, in pixels; the base offset added to a bar height to
    // place the minimum-price label and line.
    private int bottomBlockHeight = 0;
    private int dimenPxBlockSize = 0;
    // Bottom margin of the minimum-price line, written by the layout listener of a day holding the
    // minimum price and read again when the scroll view is laid out; stays 0 if no day qualifies.
    private int lineMinPriceBottom = 0;

    private MonthCalendarDialogCallback dialogCallback;

	public MonthCalendarView(Context context) {
		super(context);
	}

    public MonthCalendarView(Context context, MonthStatsResult result, Date fromDate, MonthCalendarDialogCallback dialogCallback, CurrencyRates currencyRates) {
        super(context);

        this.result = result;
        this.fromDate = fromDate;
        this.dialogCallback = dialogCallback;
        this.bottomBlockHeight = getResources().getDimensionPixelSize(R.dimen.month_calendar_bottom_block_height) + getResources().getDimensionPixelSize(R.dimen.separator_size) * 2;
        this.dimenPxBlockSize = getResources().getDimensionPixelSize(R.dimen.month_calendar_block_size);
        this.weekDaysStrings = getResources().getStringArray(R.array.week_days);
        this.months = getResources().getStringArray(R.array.months);

        // Converts prices in place and resets the cached min and max, so later getMinPrice calls,
        // including the one in the bar-height division, see converted values.
        this.result.calibratePrices(getContext(), currencyRates);

        initialize();
    }

    private String[] weekDaysStrings;
    private String[] months;

    private TextSwitcher monthName;



	@SuppressWarnings("deprecation")
	private void initialize() {
		// Inflates into this view, so mainView is this view; it is searched later for the
		// minimum-price line.
		View mainView = inflate(getContext(), R.layout.month_calendar_view, this);
		final FrameLayout contentView = (FrameLayout) mainView.findViewById(R.id.content);

        // The switcher builds its two TextViews through makeView and fades between them when
        // updateMonthName changes the text.
        monthName = (TextSwitcher) findViewById(R.id.month_calendar_month_name);
        monthName.setFactory(this);
        monthName.setInAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        monthName.setOutAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));

		final RelativeLayout leftView = new RelativeLayout(getContext());

        leftView.setBackgroundColor(getResources().getColor(R.color.month_calendar_left_background));

		LayoutParams leftViewParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.month_calendar_left_block_width), LayoutParams.MATCH_PARENT);
		
		final LinearLayout contentLayout = new LinearLayout(getContext());
		LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		contentView.addView(contentLayout, contentLayoutParams);
		
		final LinearLayout blocksView = new LinearLayout(getContext());
		LayoutParams blocksViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		blocksView.setOrientation(LinearLayout.HORIZONTAL);
		blocksView.addView(leftView, leftViewParams);

        // Index of the column for fromDate, used to center it on screen; stays 0 when fromDate has
        // no stats.
        int numberOfActiveBlock = 0;

        Calendar startDate = (Calendar) Calendar.getInstance().clone();
		startDate.setTime(fromDate);
		
		Calendar endDate;
        boolean goDateisLaterThanCurrent = false;
		// When Helper.shortEquals reports that fromDate does not match the current date, the range
		// starts one month earlier and spans three months instead of two.
		if(!Helper.shortEquals(startDate, Calendar.getInstance())) {
			startDate.add(Calendar.MONTH, -1);
            goDateisLaterThanCurrent = true;
		}
		
		// In the current period the range begins today; otherwise it starts on the 1st.
		if(Helper.shortEquals(startDate, Calendar.getInstance())) {
			startDate.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		} else {
			startDate.set(Calendar.DAY_OF_MONTH, 1);
		}

		// endDate is an exclusive bound, the day after the last month. Example with the shift,
		// starting March 1: +2 months is May 1, set to May 31, then +1 day gives June 1, so March
		// 1 to May 31 are laid out.
		endDate = (Calendar) startDate.clone();
		endDate.add(Calendar.MONTH, goDateisLaterThanCurrent ? 2 : 1);
		endDate.set(Calendar.DAY_OF_MONTH, endDate.getActualMaximum(Calendar.DAY_OF_MONTH));
		endDate.add(Calendar.DAY_OF_MONTH, 1);
		
		int i = 0;

		while(startDate.before(endDate)) {
			final LinearLayout itemView = (LinearLayout) inflate(getContext(), R.layout.month_calendar_item, null);
			// The tag holds a copy because startDate keeps advancing; the scroll listener reads it
			// to count visible days per month.
			itemView.setTag(startDate.clone());
			
			// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting 2 gives Monday=0 and
			// Sunday=-1, which is mapped to 6; week_days is read Monday first.
			int weekDayIndex = startDate.get(Calendar.DAY_OF_WEEK) - 2;
			if(weekDayIndex == -1) {
				weekDayIndex = 6;
			}
			
			TextView dayText = (TextView) itemView.findViewById(R.id.txt_day);
			dayText.setText(weekDaysStrings[weekDayIndex] + " " +  startDate.get(Calendar.DAY_OF_MONTH));
			
			itemView.setBackgroundColor(Color.WHITE);
			
			int numDayOfWeek = startDate.get(Calendar.DAY_OF_WEEK); 
			if(numDayOfWeek == Calendar.SATURDAY || numDayOfWeek == Calendar.SUNDAY) {
				dayText.setTypeface(null, Typeface.BOLD);
			}

            final FrameLayout priceView = (FrameLayout) itemView.findViewById(R.id.price_layout);

			final DayStats dayStats = result.getStatsForDay(startDate);

			if(dayStats != null) {

				// Only days that have stats can become the active column.
				if(dayStats.dateEquals(this.fromDate)) {
                    numberOfActiveBlock = i;
				}

				// priceView has no height until it is laid out, so the bar is built in a listener
				// that removes itself after its first call.
				priceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@Override
					public void onGlobalLayout() {
						priceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						int priceViewHeight = priceView.getHeight();
						final int blockHeight = getBlockHeight(dayStats, priceViewHeight);
						final FrameLayout blockView = new FrameLayout(getContext());
						LayoutParams blockViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, blockHeight);
						blockViewParams.gravity = Gravity.BOTTOM;

						if(dayStats.dateEquals(fromDate)) {
							blockView.setBackgroundResource(R.drawable.bg_price_calendar_block_active);
						} else {
							blockView.setBackgroundResource(R.drawable.bg_price_calendar_block_inactive);
						}
						
						priceView.addView(blockView, blockViewParams);
						
						blockView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialogCallback.onKnownPrice(dayStats);
							}
						});
						
						AutofitTextView priceText = new AutofitTextView(getContext());
						LayoutParams priceTextParams = new LayoutParams(dimenPxBlockSize, LayoutParams.WRAP_CONTENT);
						// Places the price text 55% of a block size above the bottom of priceView.
						priceTextParams.setMargins(0, 0, 0, (int) (dimenPxBlockSize * 0.55));
						priceTextParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
						priceText.setGravity(Gravity.CENTER_HORIZONTAL);
						priceText.setText("" + dayStats.price);
						priceView.addView(priceText, priceTextParams);

						// The label and line appear only when there are at least two days of
						// stats; every day whose price equals the minimum runs this block, so the
						// last one laid out sets lineMinPriceBottom.
						if(result.days.size() > 1 && dayStats.price == result.getMinPrice()) {
							final TextView leftText = new TextView(getContext());
							leftText.setText("Min\n" + dayStats.price);

							RelativeLayout.LayoutParams leftTextParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.month_calendar_left_block_width), LayoutParams.WRAP_CONTENT);
							// This bottom margin puts the label's bottom level with the top of the
							// bar; the listener below then lowers it by half its own height so the
							// label is centered on that level.
							leftTextParams.setMargins(0, 0, 0, bottomBlockHeight + blockHeight);
							leftTextParams .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

							leftText.setGravity(Gravity.CENTER_HORIZONTAL);

							int tvPadding = getResources().getDimensionPixelSize(R.dimen.month_calendar_left_block_text_padding);
							leftText.setPadding(tvPadding, tvPadding, tvPadding, tvPadding);

							leftText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
								
								@Override
								public void onGlobalLayout() {
									leftText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
									RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftText.getLayoutParams();
									lp.setMargins(0, 0, 0, lp.bottomMargin - leftText.getHeight() / 2);
									leftText.setLayoutParams(lp);
								}
							});
						
							leftView.addView(leftText, leftTextParams);
							
							// The line sits one pixel below the top of the minimum bar, measured
							// from the bottom of the view.
							lineMinPriceBottom = bottomBlockHeight + blockHeight - 1;
							
							View line = mainView.findViewById(R.id.month_calendar_min_price);
							FrameLayout.LayoutParams lineParams = (FrameLayout.LayoutParams) line.getLayoutParams();
							int left = getResources().getDimensionPixelSize(R.dimen.month_calendar_left_block_line_margin);
							lineParams.setMargins(left, 0, 0, lineMinPriceBottom);
							line.setLayoutParams(lineParams);

						}
					}
				});
			} else {
				ImageView searchView = new ImageView(getContext());
				FrameLayout.LayoutParams searchViewParams = new FrameLayout.LayoutParams(dimenPxBlockSize, dimenPxBlockSize);
				searchViewParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

				searchView.setImageResource(R.drawable.ic_monthcalendar_search);
				searchView.setScaleType(ImageView.ScaleType.FIT_XY);
				searchView.setAdjustViewBounds(true);
				int padding = getResources().getDimensionPixelSize(R.dimen.month_calendar_left_block_text_padding);
				searchView.setPadding(padding, padding, padding, padding);

				priceView.addView(searchView, searchViewParams);

				// Copied because the loop keeps changing startDate after this click listener is
				// created.
				final Calendar finalStartDate = (Calendar) startDate.clone();
				searchView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
                        dialogCallback.onUnknownPrice(finalStartDate);
					}
				});
			}
			
			LinearLayout.LayoutParams itemViewParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.month_calendar_block_size), LayoutParams.MATCH_PARENT);
			
			itemView.setOrientation(LinearLayout.VERTICAL);
			
			blocksView.addView(itemView, itemViewParams);
			
			startDate.add(Calendar.DAY_OF_MONTH, 1);
			
			i++;
		}

		contentLayout.addView(blocksView, blocksViewParams);

        // Scrolling to active day
        Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Scroll offset that centers the active column: the left column, plus the preceding
        // columns, plus half a column, minus half the screen width. Example: left 60 px, block 50
        // px, index 10 and screen 480 px give 60 + 500 + 25 - 240 = 345.
        final int xToScroll = getResources().getDimensionPixelSize(R.dimen.month_calendar_left_block_width) + dimenPxBlockSize * numberOfActiveBlock + dimenPxBlockSize / 2 - outMetrics.widthPixels / 2;

        final HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.month_calendar_scroll);

        // Each touch replaces the previous scroll listener, so only one is registered at a time;
        // returning false leaves the touch to the scroll view.
        scrollView.setOnTouchListener(new OnTouchListener() {

            long lastUpdate = System.currentTimeMillis();

            ViewTreeObserver.OnScrollChangedListener scrollListener;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewTreeObserver observer = scrollView.getViewTreeObserver();
                if (scrollListener != null) {
                    observer.removeOnScrollChangedListener(scrollListener);
                }
                scrollListener = new ViewTreeObserver.OnScrollChangedListener() {

                    @Override
                    public void onScrollChanged() {
                        // Throttles month detection to at most once every 100 ms.
                        if(System.currentTimeMillis() - lastUpdate < 100) {
                            return;
                        }

                        Rect scrollBounds = new Rect();
                        blocksView.getHitRect(scrollBounds);

                        // Counts visible day columns per month; a month's first column is stored
                        // as 0, so every count is one less than its column count, which keeps
                        // comparisons between months unchanged.
                        Map<Integer, Integer> monthsMap = new HashMap<Integer, Integer>();

                        for (int i = 0; i < blocksView.getChildCount(); i++) {
                            View itemView = blocksView.getChildAt(i);
                            if (itemView.getLocalVisibleRect(scrollBounds)) {
                                Calendar itemDate = (Calendar) itemView.getTag();

                                if (itemDate != null) {

                                    int month = itemDate.get(Calendar.MONTH);
                                    if (monthsMap.get(month) == null) {
                                        monthsMap.put(month, 0);
                                    } else {
                                        monthsMap.put(month, monthsMap.get(month) + 1);
                                    }
                                }
                            }
                        }

                        // Picks the month with the most visible columns; the comparison is strict,
                        // so on a tie the month met first in HashMap iteration order is kept.
                        int monthToOutput = monthsMap.keySet().iterator().next();
                        int numOfBlocks = monthsMap.get(monthToOutput);

                        for (Integer month : monthsMap.keySet()) {
                            if(monthsMap.get(month) > numOfBlocks) {
                                numOfBlocks = monthsMap.get(month);
                                monthToOutput = month;
                            }
                        }

                        updateMonthName(monthToOutput);
                        lastUpdate = System.currentTimeMillis();
                    }
                };
                observer.addOnScrollChangedListener(scrollListener);
                return false;
            }
        });

        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Scrolls to the active column after the first layout, when widths are known.
                scrollView.smoothScrollTo(xToScroll, xToScroll);
                long downTime = SystemClock.uptimeMillis();
                long eventTime = downTime + 100;
                // A synthetic ACTION_UP passes through the touch listener above, which installs
                // the scroll listener so the header month follows this programmatic scroll.
                MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, xToScroll, xToScroll, 0);
                scrollView.dispatchTouchEvent(motionEvent);


                int left = getResources().getDimensionPixelSize(R.dimen.month_calendar_left_block_line_margin);

                View line = mainView.findViewById(R.id.month_calendar_min_price);
                // The line is 1 px tall at the bottom and spans the scroll content's width; below
                // API 11 the left margin is not subtracted from that width.
                FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(Build.VERSION.SDK_INT < 11 ? scrollView.getChildAt(0).getMeasuredWidth() : scrollView.getChildAt(0).getMeasuredWidth() - left, 1, Gravity.BOTTOM);
                lineParams.setMargins(left, 0, 0, lineMinPriceBottom);
                line.setBackgroundResource(R.color.month_calendar_light_blue);
                line.setLayoutParams(lineParams);

            }
        });
	}

	// Height is proportional to price, with the minimum price mapped to maxBlockHeight, so the
	// cheapest day gets that height and dearer days taller bars, capped at 95% of viewHeight; the
	// product is taken as long so it cannot overflow int. Example: maxBlockHeight 40, minimum
	// 20000, price 30000 gives 60; with viewHeight 50 the result is 47.
	private int getBlockHeight(DayStats dayStats, int viewHeight) {
        int maxBlockHeight = dimenPxBlockSize - getResources().getDimensionPixelSize(R.dimen.month_calendar_block_padding) * 2;
        int height = (int) (((long)dayStats.price * maxBlockHeight) / result.getMinPrice());
		if(height >= viewHeight) {
			height = (int) ((double) viewHeight * 0.95);
		}

		return height;
	}

	@Override
	public View makeView() {
		TextView t = new TextView(getContext());
		t.setGravity(Gravity.CENTER);
		
		FrameLayout.LayoutParams params = new TextSwitcher.LayoutParams(TextSwitcher.LayoutParams.WRAP_CONTENT, TextSwitcher.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		t.setLayoutParams(params);
		return t;
	}

    // month is a Calendar.MONTH value, 0 for January, used as an index into months; the last shown
    // month is kept in the switcher's tag so the fade runs only when the month changes.
    public void updateMonthName(int month) {
        Integer prevMonth = (Integer) monthName.getTag();

        if(prevMonth == null || prevMonth != month) {
            monthName.setText(months[month]);
            monthName.setTag(month);
        }
    }
}
