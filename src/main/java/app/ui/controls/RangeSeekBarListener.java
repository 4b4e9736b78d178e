package app.ui.controls;

import net.zentero.zentero.ui.views.filters.subviews.FilterRangeView;

/**
 * The change listener FilterRangeView gives its RangeSeekBar: value is that view, whose range,
 * text and listener the bar updates while dragging and on release.
 */
public final class RangeSeekBarListener implements RangeSeekBar.OnRangeSeekBarChangeListener {
    public final FilterRangeView value;

    public RangeSeekBarListener(FilterRangeView value) {
        this.value = value;
    }
}
