package app.details.list;

import databinding.FlightDetailsBinding;

import session.report.BaseViewHolder;

/**
 * Tag of a flight leg row in FlightListAdapter.
 */
public final class FlightDetailsHolder extends BaseViewHolder {
    public FlightDetailsBinding binding;
}
