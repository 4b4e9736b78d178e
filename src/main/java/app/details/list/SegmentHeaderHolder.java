package app.details.list;

import android.widget.TextView;

import session.report.BaseViewHolder;

/**
 * Tag of a segment header row in FlightListAdapter.
 */
public final class SegmentHeaderHolder extends BaseViewHolder {
    public TextView text;
}
