/*
 * Shows one range filter as a text line above a two-thumb seek bar. The bar is built from the
 * bounds and current selection of the RangeFilter, and a RangeSeekBarListener holding this view
 * handles its changes through the public range and listener fields and through updateDescription.
 * The text formats both ends according to the filter type and sets each end in bold.
 */
package net.zentero.zentero.ui.views.filters.subviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import locale.Formatters;

import java.util.Date;

import net.zentero.zentero.R;

import app.ui.controls.RangeSeekBar;
import app.ui.controls.RangeSeekBarListener;

import filters.FilterType;
import filters.OnRefreshListener;
import filters.RangeFilter;

@SuppressLint("ViewConstructor")
public class FilterRangeView<T extends Number> extends LinearLayout {
    public final OnRefreshListener listener;
    private final FilterType filterType;

    @BindView(R.id.txt_range_descr) TextView description;
    /**
     * Public so the seek bar listener can read and write the selection; its min and max become the
     * bounds of the bar.
     */
    public final RangeFilter range;
    /**
     * Passed to the bar once at build time, together with maxEnabled; both are final, so they
     * cannot change afterwards.
     */
    public final boolean minEnabled;
    private final boolean maxEnabled;

    public FilterRangeView(@NonNull Context context,
                           OnRefreshListener listener,
                           FilterType filterType,
                           RangeFilter range,
                           boolean minEnabled,
                           boolean maxEnabled) {
        super(context);
        this.listener = listener;
        this.filterType = filterType;
        this.range = range;
        this.minEnabled = minEnabled;
        this.maxEnabled = maxEnabled;

        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // The layout is inflated and bound before the text is set, because updateDescription
        // writes into description.
        inflate(getContext(), R.layout.view_filter_range_seek_bar, this);
        ButterKnife.bind(this);

        RangeSeekBar seekBar = new RangeSeekBar(range.min, range.max, getContext());
        // With this set, the text follows a drag. The filter is changed and applied on release.
        seekBar.setNotifyWhileDragging(true);
        seekBar.setMinEnabled(minEnabled);
        seekBar.setMaxEnabled(maxEnabled);
        seekBar.setSelectedMinValue(range.selectedMin);
        seekBar.setSelectedMaxValue(range.selectedMax);

        // The bar writes the thumbs into range, applies the filters, updates the text and tells
        // listener.
        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBarListener(this));

        updateDescription(range.selectedMin.longValue(), range.selectedMax.longValue());
        // Index 1 places the bar right after the first child of the inflated layout rather than at
        // the end.
        addView(seekBar, 1);
    }

    /**
     * min and max are raw values in the filter's own unit; the filter type chooses how each is
     * turned into text.
     */
    public void updateDescription(long min, long max) {
        String minString, maxString;

        if (filterType == FilterType.PRICE) {
            // Price and duration values are cast to int before formatting.
            minString = Formatters.formatPrice((int) min);
            maxString = Formatters.formatPrice((int) max);
        } else if (filterType == FilterType.DEPARTURE_TIME || filterType == FilterType.DEPARTURE_TIME_BACK) {
            // Departure times are taken as milliseconds for a Date before formatting.
            minString = Formatters.formatTime(getContext(), new Date(min));
            maxString = Formatters.formatTime(getContext(), new Date(max));
        } else if (filterType == FilterType.STOPS_DURATION || filterType == FilterType.DURATION) {
            minString = Formatters.formatDuration(getContext(), (int) min);
            maxString = Formatters.formatDuration(getContext(), (int) max);
        } else {
            // Any other filter type shows the plain number.
            minString = min+"";
            maxString = max+"";
        }

        String fullString = getContext().getString(R.string.filters_range_descr, minString, maxString);
        Spannable spannable = new SpannableString(fullString);
        // The min text is searched from the start and the max text from the end, so when both
        // format the same, for example "2" and "2", the first and last copies are both made bold
        // rather than one copy twice.
        spannable.setSpan(
                new StyleSpan(Typeface.BOLD),
                fullString.indexOf(minString),
                fullString.indexOf(minString) + minString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(
                new StyleSpan(Typeface.BOLD),
                fullString.lastIndexOf(maxString),
                fullString.lastIndexOf(maxString) + maxString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        description.setText(spannable);
    }
}
