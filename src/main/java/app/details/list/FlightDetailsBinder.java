/*
 * Fills a flight details screen from one FlightSegment. The constructor looks up the views once
 * from the root layout. bind is then called for each offer to set the gate name, the price, the
 * buy click, and the baggage, hand luggage, return and change rows. bind first merges the segment
 * with its nextSegment. It then finds the matching offer for the same gate among the fragment's
 * flight options and counts the distinct same-gate offers left after the fragment's active
 * filters. That count decides whether the rows are clickable, whether they are tinted blue or dark
 * grey, and whether the expand icon shows.
 */
package app.details.list;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import baggage.Baggage;
import flights.BaggageInfo;
import flights.FlightSegment;
import flights.Gate;
import locale.Formatters;
import net.zentero.zentero.R;
import net.zentero.zentero.models.Flight;
import net.zentero.zentero.ui.details.DetailsFragment;
import app.results.HistoryClickListener;

/**
 * Binds offer details to the layout and wires clicks (buy, row expansion).
 */
public final class FlightDetailsBinder {

    /**
     * Owning screen: bind reads its flight options and context, and calls its isSameOffer and
     * filterByActiveFilters while deduplicating offers.
     */
    public final DetailsFragment fragment;

    public final TextView gateLabel;
    public final TextView cost;
    public final Button buyButton;

    // секция "инфо о багаже"
    public final TextView baggageText;
    public final TextView handbagsText;
    public final TextView handbagsSizeText;

    /**
     * The container and the wrapper are both hidden when none of the four rows gets text; only the
     * wrapper also receives the expand click listener.
     */
    public final View baggageInfoContainer;
    public final View baggageRow;
    public final View handbagsRow;
    public final View changeRow;
    public final View returnRow;

    // иконки строк
    public final ImageView baggageIcon;
    public final ImageView handbagsIcon;
    public final ImageView changeIcon;
    public final ImageView returnIcon;
    /**
     * Shown only when more than one offer survives filtering and at least one info row is visible.
     */
    public final ImageView expandIcon;

    public final TextView changeText;
    public final TextView returnText;

    // весь блок инфо о багаже
    public final View baggageInfoWrapper;

    /**
     * Views are resolved once here, so a binder serves one inflated layout; findViewById returns
     * null for ids absent from it, and bind null-checks most of these views.
     */
    public FlightDetailsBinder(DetailsFragment fragment, View root) {
        this.fragment = fragment;

        gateLabel = root.findViewById(R.id.flight_details_mt_gate_label);
        cost = root.findViewById(R.id.flight_details_mt_cost);
        buyButton = root.findViewById(R.id.flight_details_mt_buy);

        baggageText = root.findViewById(R.id.flight_details_mt_baggage);
        handbagsText = root.findViewById(R.id.flight_details_mt_handbags);
        handbagsSizeText = root.findViewById(R.id.flight_details_mt_handbags_size);

        baggageInfoContainer = root.findViewById(R.id.baggage_info_container);
        baggageRow = root.findViewById(R.id.flight_details_mt_baggage_row);
        handbagsRow = root.findViewById(R.id.flight_details_mt_handbags_row);
        changeRow = root.findViewById(R.id.flight_details_mt_change_row);
        returnRow = root.findViewById(R.id.flight_details_mt_return_row);

        baggageIcon = root.findViewById(R.id.flight_details_mt_baggage_icon);
        handbagsIcon = root.findViewById(R.id.flight_details_mt_handbags_icon);
        changeIcon = root.findViewById(R.id.flight_details_mt_change_icon);
        returnIcon = root.findViewById(R.id.flight_details_mt_return_icon);
        expandIcon = root.findViewById(R.id.flight_details_mt_expand_icon);

        changeText = root.findViewById(R.id.flight_details_mt_change);
        returnText = root.findViewById(R.id.flight_details_mt_return);

        baggageInfoWrapper = root.findViewById(R.id.baggage_info_wrapper);
    }

    /** Bind selected offer to UI. Expandable baggage rows appear when multiple offers exist for same gate. */
    public final void bind(final FlightSegment parentSegment) {
        // A null segment leaves every view unchanged.
        if (parentSegment == null) return;
        FlightSegment offerSegment = parentSegment;
        Gate gate = parentSegment.gate;
        FlightSegment segment = null;
        // When the segment chains to a next one, mergeOffer combines them and the result supplies
        // the gate name, price and all row texts; a null merge falls back to the parent. The gate
        // used to match options below still comes from parentSegment.
        if (parentSegment.nextSegment != null) {
            segment = DetailsFragment.mergeOffer(parentSegment, parentSegment.nextSegment);
        }
        if (segment == null) segment = parentSegment;

        String gateName = segment.gate.gateName;
        if (gateName != null) {
            gateLabel.setText(gateName);
        }
        // The price is truncated to an int before formatting, so 149.99 is shown as 149.
        String formattedPrice = Formatters.formatPrice((int) segment.price);
        cost.setText(formattedPrice);

        // The click handler gets the unmerged parentSegment, not the merged segment shown on
        // screen.
        buyButton.setOnClickListener(new HistoryClickListener(6, this, parentSegment));

        // Берём предложение того же гейта из списка предложений рейса, если оно есть
        Flight flight = fragment.flight;
        // Without a flight, or when no option has the parent's gateId, offerSegment stays the
        // parent segment; when several options match, the first one is taken.
        if (flight != null) {
            for (Object obj : flight.options) {
                final FlightSegment flightOffer = (FlightSegment) obj;
                if (flightOffer != null && flightOffer.gate.gateId == gate.gateId) {
                    offerSegment = flightOffer;
                    break;
                }
            }
        }

        // Собираем уникальные предложения того же гейта (дедупликация по гейту + FlightSegment)
        boolean hasMultipleOffers = false;
        // Without a context the dedup is skipped and the rows stay non-expandable. uniqueOffers
        // starts with offerSegment itself, so one surviving connection already makes two
        // candidates.
        Context context = fragment.getContext();
        if (context != null) {
            Gate predefinedGate = offerSegment.gate;
            ArrayList<FlightSegment> uniqueOffers = new ArrayList<>();
            uniqueOffers.add(offerSegment);
            if (offerSegment.connections != null && !offerSegment.connections.isEmpty()) {
                int predefinedGateId = predefinedGate.gateId;
                for (Object connObj : offerSegment.connections) {
                    final FlightSegment connection = (FlightSegment) connObj;
                    if (connection != null && connection.gate.gateId == predefinedGateId) {
                        boolean isDuplicate = false;
                        for (FlightSegment existingOffer : uniqueOffers) {
                            // A connection the fragment considers identical to any kept offer is
                            // dropped before the price checks.
                            if (fragment.isSameOffer(existingOffer, connection)) { isDuplicate = true; break; }
                        }
                        if (isDuplicate) continue;
                        final double PRICE_EPSILON = 0.01;
                        FlightSegment sameSummaryOffer = null;
                        FlightSegment sameBaggageOffer = null;
                        int sameSummaryIndex = -1;
                        int sameBaggageIndex = -1;
                        // Scans every kept offer. A same-summary offer within 0.01 in price marks
                        // a duplicate and stops the scan. A same-summary offer at a different
                        // price is recorded as a summary match. A different-summary offer at an
                        // equal price with the same baggage is recorded as a baggage match. If
                        // several offers match, the last index wins. Example: kept offer at
                        // 100.00, connection with the same summary at 100.005 gives a difference
                        // of 0.005, which counts as a duplicate; at 95.00 it becomes the summary
                        // match.
                        for (int i = 0; i < uniqueOffers.size(); i++) {
                            FlightSegment existing = uniqueOffers.get(i);
                            if (DetailsFragment.isSameSummary(context, existing, connection)) {
                                double priceDiff = Math.abs(existing.price - connection.price);
                                if (priceDiff <= PRICE_EPSILON) {
                                    isDuplicate = true;
                                    break;
                                } else {
                                    sameSummaryOffer = existing;
                                    sameSummaryIndex = i;
                                }
                            } else {
                                double priceDiff = Math.abs(existing.price - connection.price);
                                if (priceDiff <= PRICE_EPSILON) {
                                    if (DetailsFragment.isSameBaggage(context, existing, connection)) {
                                        sameBaggageOffer = existing;
                                        sameBaggageIndex = i;
                                    }
                                }
                            }
                        }
                        if (isDuplicate) continue;
                        // A summary match is replaced only by a cheaper connection, so 95.00
                        // replaces 100.00; otherwise the connection is discarded and never
                        // appended.
                        if (sameSummaryOffer != null) {
                            if (connection.price < sameSummaryOffer.price) {
                                uniqueOffers.set(sameSummaryIndex, connection);
                            } else if (Math.abs(connection.price - sameSummaryOffer.price) <= PRICE_EPSILON) {
                                if (DetailsFragment.isSuperiorOffer(connection, sameSummaryOffer)) {
                                    uniqueOffers.set(sameSummaryIndex, connection);
                                }
                            }
                            continue;
                        }
                        // For an equal-price baggage match, the offer that has change or return
                        // info wins. When both or neither have it, isSuperiorOffer decides, and
                        // the losing offer is discarded.
                        if (sameBaggageOffer != null) {
                            boolean connectionHasChangeOrReturn = DetailsFragment.hasChangeOrReturnInfo(context, connection);
                            boolean bagHasChangeOrReturn = DetailsFragment.hasChangeOrReturnInfo(context, sameBaggageOffer);
                            boolean shouldReplace = false;
                            if (connectionHasChangeOrReturn && !bagHasChangeOrReturn) {
                                shouldReplace = true;
                            } else if (!connectionHasChangeOrReturn && bagHasChangeOrReturn) {
                                shouldReplace = false;
                            } else if (DetailsFragment.isSuperiorOffer(connection, sameBaggageOffer)) {
                                shouldReplace = true;
                            }
                            if (shouldReplace) {
                                uniqueOffers.set(sameBaggageIndex, connection);
                            }
                            continue;
                        }
                        // Only connections that match no kept offer in any of these ways grow the
                        // list.
                        uniqueOffers.add(connection);
                    }
                }
            }
            // Проверяем с учётом активных фильтров
            List<FlightSegment> filteredOffers = fragment.filterByActiveFilters(uniqueOffers);
            // Expandability counts offers after the active filters, so two distinct offers with
            // one filtered out leave the rows non-expandable.
            hasMultipleOffers = filteredOffers.size() > 1;
        }
        final boolean expandable = hasMultipleOffers;

        final FareSelectionClickListener expandClickListener =
                new FareSelectionClickListener(this, expandable, offerSegment);

        if (baggageText != null) {
            // setClickable must follow setOnClickListener, because attaching a listener makes a
            // view clickable; swapping the two calls would leave non-expandable rows tappable.
            baggageText.setOnClickListener(expandClickListener);
            baggageText.setClickable(expandable);
            baggageText.setFocusable(expandable);
        }
        if (handbagsText != null) {
            handbagsText.setOnClickListener(expandClickListener);
            handbagsText.setClickable(expandable);
            handbagsText.setFocusable(expandable);
        }

        if (baggageInfoWrapper != null) {
            baggageInfoWrapper.setOnClickListener(expandClickListener);
            baggageInfoWrapper.setClickable(expandable);
            baggageInfoWrapper.setFocusable(expandable);
        }

        // Row formatting needs a Context for strings and colors. If gateLabel is missing, bind
        // stops here and the rows, containers and expand icon keep their previous state.
        Context ctx = gateLabel != null ? gateLabel.getContext() : null;
        if (ctx == null) return;

        // The same color tints the text and icon of every shown row, and the expand icon.
        final int linkColor = expandable
                ? ctx.getResources().getColor(R.color.blue)
                : ctx.getResources().getColor(R.color.grey_dark);

        boolean showBaggageRow = false;
        boolean showHandbagsRow = false;
        boolean showInfoBlock = false;

        Baggage baggage = segment.baggage;
        String baggageTextVal = null;
        if (baggage != null) {
            BaggageInfo info = baggage.info;
            // Null or NOT_INCLUDED info leaves baggageTextVal null, so the departureAirportCode
            // fallback below is tried.
            if (info != null && info != BaggageInfo.NOT_INCLUDED) {
                switch (info) {
                    // Needs both pieces and weight; 2 pieces gives "2×" followed by the
                    // formatKilograms output, and if either value is null nothing is set.
                    case WITH_WEIGHT:
                        if (baggage.pieces != null && baggage.weightKg != null) {
                            baggageTextVal = baggage.pieces + "×" + DetailsFragment.formatKilograms(ctx, baggage.weightKg);
                        }
                        break;
                    case WITHOUT_WEIGHT:
                        if (baggage.pieces != null) {
                            // One piece takes the singular string and any other count takes the
                            // plural, so 2 gives "2 " followed by txt_baggage_pieces.
                            String unit = baggage.pieces == 1
                                    ? ctx.getString(R.string.txt_baggage_piece)
                                    : ctx.getString(R.string.txt_baggage_pieces);
                            baggageTextVal = baggage.pieces + " " + unit;
                        }
                        break;
                    case WEIGHT_ONLY:
                        if (baggage.weightKg != null) {
                            baggageTextVal = DetailsFragment.formatKilograms(ctx, baggage.weightKg);
                        }
                        break;
                    case NOT_INCLUDED:
                        baggageTextVal = ctx.getString(R.string.txt_baggage_not_included);
                        break;
                    case WITHOUT_BAGGAGE:
                        baggageTextVal = ctx.getString(R.string.txt_baggage_without);
                        break;
                }
                if ((baggageTextVal == null || baggageTextVal.isEmpty())
                        && baggage.info == BaggageInfo.WITHOUT_BAGGAGE) {
                    baggageTextVal = ctx.getString(R.string.txt_baggage_without);
                }
            }
        }
        // Fallback: a non-empty departureAirportCode that is not "false" (in any letter case) is
        // passed to describeBaggageString.
        if (baggageTextVal == null || baggageTextVal.isEmpty()) {
            String legacyBaggage = segment.departureAirportCode;
            if (legacyBaggage != null
                    && !legacyBaggage.isEmpty()
                    && !legacyBaggage.equalsIgnoreCase("false")) {
                baggageTextVal = DetailsFragment.describeBaggageString(ctx, legacyBaggage);
            }
        }
        // The row is shown only when both the text and its view exist; otherwise it is hidden just
        // below.
        if (baggageTextVal != null && !baggageTextVal.isEmpty() && baggageText != null) {
            baggageText.setText(baggageTextVal);
            baggageText.setTextColor(linkColor);
            if (baggageRow != null) baggageRow.setVisibility(View.VISIBLE);
            if (baggageIcon != null) baggageIcon.setColorFilter(linkColor);
            showBaggageRow = true;
            showInfoBlock = true;
        }
        if (!showBaggageRow && baggageRow != null) {
            baggageRow.setVisibility(View.GONE);
        }

        String handbagsValue = null;
        // Hand luggage is read first from arrivalAirportCode, with the same empty and "false"
        // rules. Only a null result falls through to returnBaggage via describeWeight; an empty
        // string from describeBagPieces blocks that fallback and hides the row.
        String legacyHandbags = segment.arrivalAirportCode;
        if (legacyHandbags != null
                && !legacyHandbags.isEmpty()
                && !legacyHandbags.equalsIgnoreCase("false")) {
            handbagsValue = DetailsFragment.describeBagPieces(ctx, legacyHandbags);
        }
        if (handbagsValue == null && segment.returnBaggage != null) {
            handbagsValue = DetailsFragment.describeWeight(ctx, segment.returnBaggage);
        }

        if (handbagsValue != null && !handbagsValue.isEmpty() && handbagsText != null) {
            handbagsText.setText(handbagsValue);
            handbagsText.setTextColor(linkColor);
            if (handbagsRow != null) handbagsRow.setVisibility(View.VISIBLE);
            if (handbagsIcon != null) handbagsIcon.setColorFilter(linkColor);
            // The size line is hidden whenever the hand luggage row is shown.
            if (handbagsSizeText != null) handbagsSizeText.setVisibility(View.GONE);
            showHandbagsRow = true;
            showInfoBlock = true;
        }
        if (!showHandbagsRow && handbagsRow != null) {
            handbagsRow.setVisibility(View.GONE);
        }

        // The return and change rows follow the same pattern. Each is visible with its text when
        // the summary is non-empty and gone otherwise, and each visible row counts toward showing
        // the info block.
        String returnInfo = DetailsFragment.getReturnSummary(ctx, segment);
        boolean showReturnRow = false;
        if (returnInfo != null && !returnInfo.isEmpty() && returnText != null) {
            returnText.setText(returnInfo);
            returnText.setTextColor(linkColor);
            if (returnRow != null) returnRow.setVisibility(View.VISIBLE);
            if (returnIcon != null) {
                returnIcon.setVisibility(View.VISIBLE);
                returnIcon.setColorFilter(linkColor);
            }
            showReturnRow = true;
            showInfoBlock = true;
        }
        if (!showReturnRow && returnText != null && returnRow != null) {
            returnRow.setVisibility(View.GONE);
        }
        if (!showReturnRow && returnRow != null) {
            returnRow.setVisibility(View.GONE);
        }

        String changeInfo = DetailsFragment.getChangeSummary(ctx, segment);
        boolean showChangeRow = false;
        if (changeInfo != null && !changeInfo.isEmpty() && changeText != null) {
            changeText.setText(changeInfo);
            changeText.setTextColor(linkColor);
            if (changeRow != null) changeRow.setVisibility(View.VISIBLE);
            if (changeIcon != null) {
                changeIcon.setVisibility(View.VISIBLE);
                changeIcon.setColorFilter(linkColor);
            }
            showChangeRow = true;
            showInfoBlock = true;
        }
        if (!showChangeRow && changeText != null && changeRow != null) {
            changeRow.setVisibility(View.GONE);
        }
        if (!showChangeRow && changeRow != null) {
            changeRow.setVisibility(View.GONE);
        }

        // Both containers are hidden when no row got text, so an offer with no baggage, hand
        // luggage, return or change data shows no info block.
        if (baggageInfoContainer != null) {
            baggageInfoContainer.setVisibility(showInfoBlock ? View.VISIBLE : View.GONE);
        }
        if (baggageInfoWrapper != null) {
            baggageInfoWrapper.setVisibility(showInfoBlock ? View.VISIBLE : View.GONE);
        }

        if (expandIcon != null) {
            // Even when the offer is expandable, an empty info block hides the icon.
            if (expandable && showInfoBlock) {
                expandIcon.setVisibility(View.VISIBLE);
                expandIcon.setColorFilter(linkColor);
            } else {
                expandIcon.setVisibility(View.GONE);
            }
        }
    }
}
