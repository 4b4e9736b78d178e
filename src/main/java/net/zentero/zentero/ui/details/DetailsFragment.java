/*
 * Builds the flight details screen: one holder shows the chosen offer, a list shows the best offer
 * for each other gate, and three toggle buttons narrow both by baggage, change or return
 * conditions. The instance fields flight, selectedOffer, adapter and the three filter flags are
 * shared state. updateSelectedGate picks the offer for the holder and records it in selectedOffer,
 * and the list builders then leave that gate out. Static helpers turn a FlightSegment's baggage,
 * change and return data into display text, and getSummaryKey joins those texts so offers can be
 * compared. The fragment subscribes to currency and flight-load events between onCreate and
 * onDestroy and rebinds the holder and list when they arrive.
 */
package net.zentero.zentero.ui.details;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.details.list.ChangeRules;
import app.details.list.DetailsListener;
import app.details.list.FilterClickListener;
import app.details.list.FlightDetailsBinder;
import app.details.list.FlightListAdapter;
import app.details.list.GateListAdapter;
import app.details.list.SearchOptions;
import app.details.list.TariffClickListener;

import app.locale.Currency;

import app.pricing.FetchPricesTask;

import app.ui.BaseFragment;

import baggage.Baggage;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Subscribe;

import dialog.AlertDialogHolder;
import dialog.DialogBuilder;

import flights.BaggageInfo;
import flights.FlightSegment;
import flights.Gate;

import app.events.CurrencyChangedEvent;
import app.events.EventBus;
import app.events.FlightLoadEvent;

import locale.AppUtils;
import locale.Formatters;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.zentero.zentero.App;
import net.zentero.zentero.R;
import net.zentero.zentero.models.Flight;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.ui.views.FilterButton;
import net.zentero.zentero.ui.views.LinearList;

public class DetailsFragment extends BaseFragment {
    /**
     * Set in onAttach by casting the host context. onCreateView later casts the same object to
     * DetailsActivity to read its flight, so the host must be of both types.
     */
    public DetailsListener listener;

    /**
     * Copied from the host activity in onCreateView. While it is null, the event handlers and list
     * builders do nothing, and no views are bound.
     */
    public Flight flight;

    /**
     * cancelLoadTask cancels this task and clears the field, and onDestroy calls cancelLoadTask.
     */
    public FetchPricesTask loadTask;

    /**
     * Created only when a flight exists. It is bound either to the cheapest option or to a merged
     * copy that carries another offer's fares.
     */
    public FlightDetailsBinder gateHolder;

    /**
     * othersTitle and gateList are always shown or hidden together, depending on whether the
     * other-gates list is empty.
     */
    public TextView othersTitle;
    public LinearList gateList;

    /**
     * Created lazily by showGates, and only when the flight has more than one option. While it is
     * null, updateOtherGatesList and refreshGateList return at once, and onFlightLoadUpdated uses
     * null as the sign to call showGates.
     */
    public GateListAdapter adapter;

    /**
     * Each filter view is looked up in onCreateView, and every later use checks it for null before
     * touching it.
     */
    public HorizontalScrollView filtersScroll;
    public FilterButton baggageFilter;
    public FilterButton changeFilter;
    public FilterButton returnFilter;

    /**
     * When any of these flags is true, updateSelectedGate and refreshGateList switch from plain
     * cheapest-price selection to the filtered search. filterByActiveFilters applies exactly these
     * three tests.
     */
    public boolean baggageFilterOn = false;
    public boolean changeFilterOn = false;
    public boolean returnFilterOn = false;

    /**
     * Holds the base option from flight.options, never the merged copy. Both list builders skip
     * every option whose gate id equals this offer's gate id.
     */
    public FlightSegment selectedOffer = null;

    /**
     * The only effect is a call to FlightFilterManager.getInstance(). The returned instance is not
     * kept.
     */
    public DetailsFragment() {
        FlightFilterManager.getInstance();
    }

    /**
     * A null first offer gives false. Prices must differ by at most 0.01, so 100.00 and 100.005
     * pass, and after that the summary keys must match. A fragment with no context, such as one
     * that is detached, also gives false.
     */
    public final boolean isSameOffer(FlightSegment a, FlightSegment b) {
        if (a == null) return false;
        if (Math.abs(a.price - b.price) > 0.01) return false;
        Context c = getContext();
        if (c == null) return false;
        return isSameSummary(c, a, b);
    }

    /**
     * Tries two sources in order: the arrivalAirportCode text, parsed by describeBagPieces, and
     * then the structured returnBaggage, described by describeWeight. The literal "false" counts
     * as absent. A result that is blank after trimming becomes null, so callers only ever see null
     * or non-blank text.
     */
    public static String getHandBaggageSummary(Context context, FlightSegment flight) {
        if (flight == null) return null;

        String baggage = null;

        if (flight.arrivalAirportCode != null && !flight.arrivalAirportCode.isEmpty() &&
                !flight.arrivalAirportCode.equalsIgnoreCase("false")) {
            baggage = describeBagPieces(context, flight.arrivalAirportCode);
        }

        if (baggage == null && flight.returnBaggage != null) {
            baggage = describeWeight(context, flight.returnBaggage);
        }

        if (baggage != null && !baggage.trim().isEmpty()) {
            return baggage.trim();
        }

        return null;
    }

    /**
     * The structured baggage is used first unless its kind is NOT_INCLUDED. If that gives nothing,
     * the departureAirportCode text is parsed as a fallback. The result is trimmed, and blank
     * becomes null.
     */
    public static String getBaggageSummary(Context context, FlightSegment flight) {
        if (flight == null) return null;

        String baggage = null;

        // A missing or NOT_INCLUDED structured value skips straight to the text fallback below.
        if (flight.baggage != null && flight.baggage.info != null &&
                flight.baggage.info != BaggageInfo.NOT_INCLUDED) {
            baggage = describeBaggage(context, flight.baggage);
            if ((baggage == null || baggage.isEmpty()) &&
                    flight.baggage.info == BaggageInfo.WITHOUT_BAGGAGE) {
                baggage = context.getString(R.string.txt_baggage_without);
            }
        }

        // The fallback also runs when the structured value gave an empty string, not only when it
        // gave null.
        if ((baggage == null || baggage.isEmpty()) &&
                flight.departureAirportCode != null && !flight.departureAirportCode.isEmpty() &&
                !flight.departureAirportCode.equalsIgnoreCase("false")) {
            baggage = describeBaggageString(context, flight.departureAirportCode);
        }

        if (baggage != null && !baggage.trim().isEmpty()) {
            return baggage.trim();
        }

        return null;
    }

    /**
     * Baggage.parse is tried first. If it succeeds with kind NOT_INCLUDED or NO_INFO, the method
     * returns null and the manual parsing below never runs. If parse throws, or its description
     * comes out empty for other kinds, control falls through to the manual parsing.
     */
    public static String describeBaggageString(Context context, String str) {
        if (str == null || str.isEmpty() || str.equalsIgnoreCase("false")) {
            return null;
        }

        try {
            Baggage b = Baggage.parse(str);
            if (b != null && b.info != null) {
                if (b.info == BaggageInfo.NOT_INCLUDED || b.info == BaggageInfo.NO_INFO) {
                    return null;
                }
                String s = describeBaggage(context, b);
                if (s != null && !s.isEmpty()) return s;
                if (b.info == BaggageInfo.WITHOUT_BAGGAGE) {
                    return context.getString(R.string.txt_baggage_without);
                }
            }
        } catch (Exception ignored) {
        }

        // Fallback: free-form values like "2PC", "1PC23x..." or a plain weight
        String upper = str.toUpperCase();

        // The exact text "0PC", in any case, means no checked baggage.
        if ("0PC".equalsIgnoreCase(str)) {
            return context.getString(R.string.txt_baggage_without);
        }

        // The number before PC is the piece count, and 1 is used when nothing precedes it. Worked
        // examples: "2PC23" gives pieces 2 and afterPc "23", so the result is "2×" plus
        // formatKilograms(23). "1PC23x40" is cut at the x to "23". "2PC" has nothing after PC, so
        // it gives "2 " followed by the plural pieces string.
        if (upper.contains("PC")) {
            int pcIndex = upper.indexOf("PC");
            if (pcIndex >= 0) {
                try {
                    String numPart = str.substring(0, pcIndex).trim();
                    // A count that is not a number, such as in "ABPC", throws here. The outer
                    // catch then sends control to the plain-integer attempt below, which fails as
                    // well, so the result is null.
                    int pieces = numPart.isEmpty() ? 1 : Integer.parseInt(numPart);

                    if (pieces == 0) {
                        return context.getString(R.string.txt_baggage_without);
                    }

                    String afterPc = "";
                    if (pcIndex + 2 < str.length()) {
                        afterPc = str.substring(pcIndex + 2).trim();
                        int xIndex = afterPc.indexOf('x');
                        // Only an x past the first character cuts the text, so "x23" stays whole
                        // and fails parseInt. The uppercase X is searched only when no lowercase x
                        // exists.
                        if (xIndex > 0) afterPc = afterPc.substring(0, xIndex);
                        if (xIndex == -1) {
                            int xUpperIndex = afterPc.indexOf('X');
                            if (xUpperIndex > 0) afterPc = afterPc.substring(0, xUpperIndex);
                        }
                    }

                    // A weight that does not parse, such as "23KG", is skipped, and only the piece
                    // count with its unit word is returned.
                    if (!afterPc.isEmpty()) {
                        try {
                            int weight = Integer.parseInt(afterPc);
                            return pieces + "×" + formatKilograms(context, weight);
                        } catch (NumberFormatException ignored) {
                        }
                    }

                    String piecesStr = pieces == 1
                            ? context.getString(R.string.txt_baggage_piece)
                            : context.getString(R.string.txt_baggage_pieces);
                    return pieces + " " + piecesStr;
                } catch (NumberFormatException ignored) {
                }
            }
        }

        // A bare number such as "20" is read as a weight in kilograms. Anything else that did not
        // match above ends in null.
        try {
            int v = Integer.parseInt(str);
            return formatKilograms(context, v);
        } catch (NumberFormatException ignored) {
        }

        return null;
    }

    /**
     * Two offers match when both lack checked baggage or both have the same normalised
     * checked-baggage text, and the same test passes for hand baggage. For example, both sides
     * null counts as equal.
     */
    public static boolean isSameBaggage(Context context, FlightSegment a, FlightSegment b) {
        String baggageA = getBaggageSummary(context, a);
        String baggageB = getBaggageSummary(context, b);

        boolean hasBaggageA = baggageA != null && !baggageA.isEmpty();
        boolean hasBaggageB = baggageB != null && !baggageB.isEmpty();

        if (hasBaggageA != hasBaggageB) {
            return false;
        }

        if (hasBaggageA && hasBaggageB) {
            if (!isSameText(baggageA, baggageB)) {
                return false;
            }
        }

        String handA = getHandBaggageSummary(context, a);
        String handB = getHandBaggageSummary(context, b);
        boolean hasHandA = handA != null && !handA.isEmpty();
        boolean hasHandB = handB != null && !handB.isEmpty();
        if (hasHandA != hasHandB) {
            return false;
        }
        if (hasHandA && hasHandB) {
            if (!isSameText(handA, handB)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Whitespace runs collapse to one space, and spaces around the multiplication sign are
     * dropped. For example, " 2 × 23  kg" and "2×23 kg" both become "2×23 kg" and compare equal.
     * Two nulls are equal, and exactly one null is not.
     */
    public static boolean isSameText(String a, String b) {
        if (a == null && b == null) return true;
        if (a == null || b == null) return false;

        String na = a.trim().replaceAll("\\s+", " ");
        String nb = b.trim().replaceAll("\\s+", " ");

        na = na.replaceAll("\\s*×\\s*", "×");
        nb = nb.replaceAll("\\s*×\\s*", "×");

        return na.equals(nb);
    }

    /**
     * Uses a strict tolerance below 0.01, so 10.00 and 10.009 are equal while 10.00 and 10.01 are
     * not. Two nulls are equal.
     */
    public static boolean isSameAmount(Double a, Double b) {
        if (a == null && b == null) return true;
        if (a == null || b == null) return false;
        return Math.abs(a - b) < 0.01;
    }

    public static boolean isSameSummary(Context context, FlightSegment a, FlightSegment b) {
        // Gives false if either offer is null, even when both are null. This differs from
        // isSameText, which treats two nulls as equal.
        if (a == null || b == null) return false;

        String sa = getSummaryKey(context, a);
        String sb = getSummaryKey(context, b);

        return isSameText(sa, sb);
    }

    // Builds a comparable key from baggage, hand baggage, change and return texts
    public static String getSummaryKey(Context context, FlightSegment flight) {
        // Every slot is written even when it is empty, so a missing value can never shift text
        // into another slot. For example, baggage "1×23 kg" with nothing else gives "B:1×23
        // kg|H:|C:|R:|".
        if (flight == null) return "";

        StringBuilder sb = new StringBuilder();

        String baggage = getBaggageSummary(context, flight);
        if (baggage != null && !baggage.isEmpty()) {
            sb.append("B:").append(baggage).append("|");
        } else {
            sb.append("B:|");
        }

        String handBaggage = getHandBaggageSummary(context, flight);
        if (handBaggage != null && !handBaggage.isEmpty()) {
            sb.append("H:").append(handBaggage).append("|");
        } else {
            sb.append("H:|");
        }

        String changeInfo = getChangeSummary(context, flight);
        if (changeInfo != null && !changeInfo.isEmpty()) {
            sb.append("C:").append(changeInfo).append("|");
        } else {
            sb.append("C:|");
        }

        String returnInfo = getReturnSummary(context, flight);
        if (returnInfo != null && !returnInfo.isEmpty()) {
            sb.append("R:").append(returnInfo).append("|");
        } else {
            sb.append("R:|");
        }

        return sb.toString();
    }

    /**
     * Returns true for the kinds WITH_WEIGHT, WITHOUT_WEIGHT and WEIGHT_ONLY. Null baggage gives
     * false. The flight itself must not be null.
     */
    public static boolean hasWeightBaggage(FlightSegment flight) {
        if (flight.baggage != null) {
            BaggageInfo info = flight.baggage.info;
            return info == BaggageInfo.WITH_WEIGHT ||
                    info == BaggageInfo.WITHOUT_WEIGHT ||
                    info == BaggageInfo.WEIGHT_ONLY;
        }
        return false;
    }

    /**
     * Turns structured baggage into display text. A zero piece count gives the without-baggage
     * text, and a missing value for the chosen kind gives null. For example, WITH_WEIGHT with 2
     * pieces and 23 kg gives "2×23 kg". With 2 pieces and 1500 kg it gives just "2×", because
     * formatKilograms returns an empty string above 1000.
     */
    public static String describeBaggage(Context context, Baggage obj) {
        if (obj == null || obj.info == null) return null;

        switch (obj.info) {
            case NOT_INCLUDED:
                return context.getString(R.string.txt_baggage_not_included);

            case WITHOUT_BAGGAGE:
                return context.getString(R.string.txt_baggage_without);

            case WITH_WEIGHT: {
                Integer pieces = obj.pieces;
                Integer weightKg = obj.weightKg;
                // A negative piece count matches neither test below and gives null.
                if (pieces != null && pieces > 0 && weightKg != null) {
                    return pieces + "×" + formatKilograms(context, weightKg);
                }

                if (pieces != null && pieces == 0) {
                    return context.getString(R.string.txt_baggage_without);
                }
                break;
            }
            case WITHOUT_WEIGHT: {
                Integer pieces = obj.pieces;
                if (pieces != null && pieces > 0) {
                    String key = pieces == 1
                            ? context.getString(R.string.txt_baggage_piece)
                            : context.getString(R.string.txt_baggage_pieces);
                    return pieces + " " + key;
                }

                if (pieces != null && pieces == 0) {
                    return context.getString(R.string.txt_baggage_without);
                }
                break;
            }
            case WEIGHT_ONLY: {
                Integer weightKg = obj.weightKg;
                if (weightKg != null) {
                    return formatKilograms(context, weightKg);
                }
                break;
            }
            default:
                break;
        }

        return null;
    }

    // Parses hand baggage strings such as "1PC 10x55x40x20 см"
    public static String describeBagPieces(Context context, String str) {
        // The literal "false", in any case, means no hand baggage.
        if (str == null || str.isEmpty() ||
                str.equalsIgnoreCase("false")) {
            return null;
        }

        // Removes the unit suffix shown in the comment above, together with the spaces around it,
        // so the sizes end the string. For example, "1PC 10x55x40x20 см" becomes "1PC
        // 10x55x40x20".
        String cleanStr = str.replaceAll("(?i)\\s*см\\s*", "").trim();

        // Input that held only the suffix ends here as null.
        if (cleanStr == null || cleanStr.isEmpty()) {
            return null;
        }

        try {
            // This branch handles a lowercase x only. An uppercase X goes to the second branch,
            // where the weight fails to parse and only the piece count is returned.
            if (cleanStr.toUpperCase().contains("PC") && cleanStr.contains("x")) {
                int pcIndex = cleanStr.toUpperCase().indexOf("PC");
                // When PC is the last thing in the text, this test fails. Neither branch then
                // returns, and the method ends in null.
                if (pcIndex >= 0 && pcIndex + 2 < cleanStr.length()) {
                    String numPart = cleanStr.substring(0, pcIndex).trim();
                    int pieces = numPart.isEmpty() ? 1 : Integer.parseInt(numPart);

                    // Splits on lowercase x only, after trimming afterPc. "1PC10x55x40x20" and
                    // "1PC 10x55x40x20" give ["10","55","40","20"] and return "1×10 kg". Trailing
                    // empty strings are dropped, so "1PC20x" gives a single entry.
                    String afterPc = cleanStr.substring(pcIndex + 2).trim();
                    String[] dimensions = afterPc.split("x");

                    // Zero pieces give null here, while the checked-baggage parsers show the
                    // without-baggage text for the same input.
                    if (pieces == 0) {
                        return null;
                    }

                    // The number of split parts decides the output. Four or more means the first
                    // part is a weight. Three means dimensions only, so only the count is
                    // returned. One means a possible weight. Exactly two matches no branch and
                    // ends in null: "1PC10x55" gives null, while "1PC 55x40x20" gives "1".
                    boolean has4Sizes = dimensions.length >= 4;
                    boolean has3Sizes = dimensions.length == 3;
                    boolean has1Number = dimensions.length == 1;

                    if (has4Sizes) {
                        try {
                            int weight = Integer.parseInt(dimensions[0]);
                            return pieces + "×" + formatKilograms(context, weight);
                        } catch (NumberFormatException ex) {
                            return String.valueOf(pieces);
                        }
                    } else if (has3Sizes) {
                        return String.valueOf(pieces);
                    } else if (has1Number) {
                        try {
                            int value = Integer.parseInt(dimensions[0]);
                            // A single value of 20 or less is read as kilograms: "1PC20x" gives
                            // "1×20 kg". A larger value such as "1PC25x" is not taken as a weight
                            // and gives "1".
                            if (value <= 20) {
                                return pieces + "×" + formatKilograms(context, value);
                            } else {
                                return String.valueOf(pieces);
                            }
                        } catch (NumberFormatException ex) {
                            return String.valueOf(pieces);
                        }
                    }
                }
            } else if (cleanStr.toUpperCase().contains("PC")) {
                // Handles text with no lowercase x. "1PC10" gives "1×10 kg", "2PC" gives "2", and
                // "1PCabc" gives "1" because the weight does not parse.
                int pcIndex = cleanStr.toUpperCase().indexOf("PC");
                if (pcIndex >= 0) {
                    String numPart = cleanStr.substring(0, pcIndex).trim();
                    int pieces = numPart.isEmpty() ? 1 : Integer.parseInt(numPart);

                    if (pieces == 0) {
                        return null;
                    }

                    if (pcIndex + 2 < cleanStr.length()) {
                        String afterPc = cleanStr.substring(pcIndex + 2).trim();
                        if (!afterPc.isEmpty() && !afterPc.contains("x")) {
                            try {
                                int weight = Integer.parseInt(afterPc);
                                return pieces + "×" + formatKilograms(context, weight);
                            } catch (NumberFormatException ignored) {
                            }
                        }
                    }

                    return String.valueOf(pieces);
                }
            }
        } catch (NumberFormatException ignored) {
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Used for hand baggage, and gives shorter text than describeBaggage. The first condition
     * reduces to pieces being non-null and non-zero, so 1 piece of 10 kg gives "1×10 kg".
     * WITHOUT_WEIGHT gives a bare count such as "2", and zero pieces give null. Every other kind,
     * including WITHOUT_BAGGAGE and NOT_INCLUDED, gives null.
     */
    public static String describeWeight(Context context, Baggage obj) {
        if (obj == null || obj.info == null) return null;

        switch (obj.info) {
            case WITH_WEIGHT: {
                Integer pieces = obj.pieces;
                Integer weightKg = obj.weightKg;
                if ((pieces == null || pieces != 0) &&
                        pieces != null && weightKg != null) {
                    return pieces + "×" + formatKilograms(context, weightKg);
                }
                break;
            }
            case WITHOUT_WEIGHT: {
                Integer pieces = obj.pieces;
                if (pieces != null && pieces == 0) {
                    break;
                }
                return pieces != null ? String.valueOf(pieces) : null;
            }
            case WEIGHT_ONLY: {
                Integer weightKg = obj.weightKg;
                if (weightKg != null) {
                    return formatKilograms(context, weightKg);
                }
                break;
            }
            default:
                break;
        }

        return null;
    }

    /**
     * Accepts values from 0 to 1000 inclusive and returns an empty string outside that range. For
     * example, 23 gives "23 " followed by the kilogram unit string. A null context gives just
     * "23".
     */
    public static String formatKilograms(Context context, int kg) {
        if (kg < 0 || kg > 1000) {
            return "";
        }

        if (context != null) {
            return kg + " " + context.getString(R.string.txt_baggage_kg);
        }
        return String.valueOf(kg);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // Throws ClassCastException if the host does not implement DetailsListener, so the host
        // type is a precondition of attaching.
        listener = (DetailsListener) context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration here is paired with unregistering in onDestroy. Because of this, events can
        // arrive before onCreateView has run, and the handlers guard on flight, gateHolder and
        // adapter for that reason.
        EventBus.bus.register(this);
    }

    /**
     * Returns the inflated layout unbound when the host has no flight. Otherwise it wires the main
     * holder, the tariff buttons, the leg list, the gate list and the three filters, and then
     * fills them.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // The listener from onAttach is cast to DetailsActivity here, so this fragment works only
        // inside that activity.
        flight = ((DetailsActivity) listener).flight;

        View v = inflater.inflate(R.layout.fragment_details, container, false);

        if (flight != null) {
            View mainGate = v.findViewById(R.id.main_gate_holder);
            gateHolder = new FlightDetailsBinder(this, mainGate);

            LinearLayout tariffButton = v.findViewById(R.id.tariff_info_container);
            ImageButton infoIcon = v.findViewById(R.id.tariff_info_button);

            if (tariffButton != null) {
                // The second argument tells the shared listener class which view was tapped: 0 is
                // the container and 1 is the info icon.
                tariffButton.setOnClickListener(new TariffClickListener(this, 0));
            }
            if (infoIcon != null) {
                infoIcon.setOnClickListener(new TariffClickListener(this, 1));
            }

            FlightListAdapter a = new FlightListAdapter(this, flight.legs);
            LinearList partList = v.findViewById(R.id.flight_details_part_list);
            // partList and gateList are used without null checks, so the layout must contain both
            // views.
            partList.setAdapter(a);

            othersTitle = v.findViewById(R.id.flight_details_others_title);
            gateList = v.findViewById(R.id.flight_details_gate_list);
            gateList.setDividerResource(R.color.grey);
            // The divider is converted from 1 dp to pixels with the current context.
            gateList.setDividerHeightPx(AppUtils.dpToPx(getContext(), 1));

            filtersScroll = v.findViewById(R.id.gate_filters_scroll);
            LinearLayout filtersContainer = v.findViewById(R.id.gate_filters_container);
            baggageFilter = v.findViewById(R.id.filter_baggage_button);
            changeFilter = v.findViewById(R.id.filter_change_button);
            returnFilter = v.findViewById(R.id.filter_return_button);

            if (baggageFilter != null) {
                baggageFilter.setDetailsStyle(true);
                baggageFilter.setText(getString(R.string.txt_only_with_baggage));
                baggageFilter.setDrawableStart(R.drawable.ic_suitcase);
                // Converts 8 dp to pixels. For example, density 2.0 gives 16 px, and density 2.75
                // gives 22 px after truncation.
                float d = getResources().getDisplayMetrics().density;
                baggageFilter.setDrawablePadding((int) (8 * d));
                baggageFilter.setActive(false);
                // FilterClickListener codes are 0 for baggage, 1 for change and 2 for return, and
                // the same codes are used for the other two buttons below.
                baggageFilter.setOnClickListener(new FilterClickListener(this, 0));
            }
            if (changeFilter != null) {
                changeFilter.setDetailsStyle(true);
                changeFilter.setText(getString(R.string.txt_filter_with_change));
                changeFilter.setDrawableStart(R.drawable.ic_change);
                float d = getResources().getDisplayMetrics().density;
                changeFilter.setDrawablePadding((int) (8 * d));
                changeFilter.setActive(false);
                changeFilter.setOnClickListener(new FilterClickListener(this, 1));
            }
            if (returnFilter != null) {
                returnFilter.setDetailsStyle(true);
                returnFilter.setText(getString(R.string.txt_filter_with_return));
                returnFilter.setDrawableStart(R.drawable.ic_return);
                float d = getResources().getDisplayMetrics().density;
                returnFilter.setDrawablePadding((int) (8 * d));
                returnFilter.setActive(false);
                returnFilter.setOnClickListener(new FilterClickListener(this, 2));
            }

            // Inside showGates, updateOtherGatesList runs before updateSelectedGate has set
            // selectedOffer. On this first pass, only the cheapest option is left out of the list.
            showGates();
            updateSelectedGate();
            updateFilterVisibility();
        }

        return v;
    }

    /**
     * Shows each filter button only if at least one option could satisfy it. Each option is
     * checked as a merged copy whenever it has a nextSegment. The loop stops early once all three
     * buttons have a match. The scroll container is hidden when no button qualifies or when there
     * are no options.
     */
    public final void updateFilterVisibility() {
        boolean showBaggage = false;
        boolean showChange = false;
        boolean showReturn = false;
        
        if (flight != null && flight.options != null && !flight.options.isEmpty()) {
            for (Object obj : flight.options) {
                final FlightSegment offer = (FlightSegment) obj;
                if (offer == null) continue;
                
                FlightSegment tmp = offer;
                if (tmp.nextSegment != null) {
                    // mergeOffer sets nextSegment on the copy to the merged source, so the checks
                    // below read both the merged fields and that source.
                    FlightSegment m = mergeOffer(tmp, tmp.nextSegment);
                    if (m != null) tmp = m;
                }
                
                if (!showBaggage) {
                    boolean hasWeight = false;

                    // Baggage counts when the previous segment, the offer itself, the next segment
                    // or any connection has one of the three kinds that hasWeightBaggage accepts.
                    // The checks run in that order and stop at the first match.
                    if (tmp.previousSegment != null && tmp.previousSegment.baggage != null) {
                        final BaggageInfo i = tmp.previousSegment.baggage.info;
                        if (i == BaggageInfo.WITH_WEIGHT || i == BaggageInfo.WITHOUT_WEIGHT || i == BaggageInfo.WEIGHT_ONLY) {
                            hasWeight = true;
                        }
                    }

                    if (!hasWeight && tmp.baggage != null) {
                        final BaggageInfo i = tmp.baggage.info;
                        if (i == BaggageInfo.WITH_WEIGHT || i == BaggageInfo.WITHOUT_WEIGHT || i == BaggageInfo.WEIGHT_ONLY) {
                            hasWeight = true;
                        }
                    }

                    if (!hasWeight && tmp.nextSegment != null && tmp.nextSegment.baggage != null) {
                        final BaggageInfo i = tmp.nextSegment.baggage.info;
                        if (i == BaggageInfo.WITH_WEIGHT || i == BaggageInfo.WITHOUT_WEIGHT || i == BaggageInfo.WEIGHT_ONLY) {
                            hasWeight = true;
                        }
                    }

                    if (!hasWeight && tmp.connections != null && !tmp.connections.isEmpty()) {
                        for (Object o : tmp.connections) {
                            final FlightSegment cf = (FlightSegment) o;
                            if (cf.baggage != null) {
                                final BaggageInfo i = cf.baggage.info;
                                if (i == BaggageInfo.WITH_WEIGHT || i == BaggageInfo.WITHOUT_WEIGHT || i == BaggageInfo.WEIGHT_ONLY) {
                                    hasWeight = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (hasWeight) {
                        showBaggage = true;
                    }
                }
                
                if (!showChange) {
                    boolean hasChange = false;

                    // The change filter tests isOperated or isRoundTrip, the same test that
                    // filterByActiveFilters applies when changeFilterOn is true.
                    if (tmp.isOperated || tmp.isRoundTrip) {
                        hasChange = true;
                    }

                    if (!hasChange && tmp.nextSegment != null && (tmp.nextSegment.isOperated || tmp.nextSegment.isRoundTrip)) {
                        hasChange = true;
                    }

                    if (!hasChange && tmp.connections != null && !tmp.connections.isEmpty()) {
                        for (Object o : tmp.connections) {
                            final FlightSegment cf = (FlightSegment) o;
                            if (cf.isOperated || cf.isRoundTrip) {
                                hasChange = true;
                                break;
                            }
                        }
                    }
                    
                    if (hasChange) {
                        showChange = true;
                    }
                }
                
                if (!showReturn) {
                    boolean hasReturn = false;

                    // The return filter tests hasBaggageAllowance or isDirect, matching the test
                    // used when returnFilterOn is true.
                    if (tmp.hasBaggageAllowance || tmp.isDirect) {
                        hasReturn = true;
                    }

                    if (!hasReturn && tmp.nextSegment != null) {
                        if (tmp.nextSegment.hasBaggageAllowance || tmp.nextSegment.isDirect) {
                            hasReturn = true;
                        }
                    }

                    if (!hasReturn && tmp.connections != null && !tmp.connections.isEmpty()) {
                        for (Object o : tmp.connections) {
                            final FlightSegment cf = (FlightSegment) o;
                            if (cf.hasBaggageAllowance || cf.isDirect) {
                                hasReturn = true;
                                break;
                            }
                        }
                    }
                    
                    if (hasReturn) {
                        showReturn = true;
                    }
                }
                
                if (showBaggage && showChange && showReturn) {
                    break;
                }
            }
            
            // Hidden buttons keep their active state. Only their visibility changes.
            if (baggageFilter != null) {
                baggageFilter.setVisibility(showBaggage ? View.VISIBLE : View.GONE);
            }
            if (changeFilter != null) {
                changeFilter.setVisibility(showChange ? View.VISIBLE : View.GONE);
            }
            if (returnFilter != null) {
                returnFilter.setVisibility(showReturn ? View.VISIBLE : View.GONE);
            }
            
            if (filtersScroll != null) {
                filtersScroll.setVisibility((showBaggage || showChange || showReturn) ? View.VISIBLE : View.GONE);
            }
        } else {
            if (filtersScroll != null) {
                filtersScroll.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // The load task is cancelled before unregistering, so nothing is left running once the
        // fragment stops receiving events.
        cancelLoadTask();

        EventBus.bus.unregister(this);

        super.onDestroy();
    }

    @Subscribe
    public void onCurrencyChanged(CurrencyChangedEvent e) {
        if (flight != null) {
            if (gateHolder != null) {
                FlightSegment cheapest = flight.getCheapestOption();
                if (cheapest != null) {
                    if (cheapest.nextSegment != null) {
                        FlightSegment m = mergeOffer(cheapest, cheapest.nextSegment);
                        gateHolder.bind(m);
                    } else {
                        gateHolder.bind(cheapest);
                    }
                }
            }

            if (adapter != null) {
                refreshGateList();
            }

            updateSelectedGate();
        }
    }

    @Subscribe
    public void onFlightLoadUpdated(FlightLoadEvent e) {
        if (flight != null) {
            if (gateHolder != null) {
                FlightSegment cheapest = flight.getCheapestOption();
                if (cheapest != null) {
                    if (cheapest.nextSegment != null) {
                        FlightSegment m = mergeOffer(cheapest, cheapest.nextSegment);
                        gateHolder.bind(m);
                    } else {
                        gateHolder.bind(cheapest);
                    }
                }
            }

            if (adapter == null) {
                showGates();
            } else {
                updateSelectedGate();
                refreshGateList();
            }

            updateFilterVisibility();
        }
    }

    // True when both offers share the same rules but the first one carries more baggage details
    public static boolean isSuperiorOffer(FlightSegment newOffer, FlightSegment existingMerged) {
        // Any difference in the four flags, or in the listed amounts and texts, gives false.
        // Amounts are compared within 0.01, and texts after whitespace normalisation.
        if (newOffer.hasBaggageAllowance != existingMerged.hasBaggageAllowance ||
            newOffer.isDirect != existingMerged.isDirect ||
            newOffer.isOperated != existingMerged.isOperated ||
            newOffer.isRoundTrip != existingMerged.isRoundTrip ||
            !isSameAmount(newOffer.rating, existingMerged.rating) ||
            !isSameText(newOffer.comment, existingMerged.comment) ||
            !isSameAmount(newOffer.discount, existingMerged.discount) ||
            !isSameText(newOffer.promoCode, existingMerged.promoCode) ||
            !isSameAmount(newOffer.surcharge, existingMerged.surcharge) ||
            !isSameText(newOffer.fareClass, existingMerged.fareClass) ||
            !isSameAmount(newOffer.fareAmount, existingMerged.fareAmount) ||
            !isSameText(newOffer.cabin, existingMerged.cabin) ||
            !isSameAmount(newOffer.taxAmount, existingMerged.taxAmount) ||
            !isSameAmount(newOffer.distanceKm, existingMerged.distanceKm)) {
            return false;
        }

        // Counts a point for each paid baggage value the new offer has and subtracts one for each
        // paid value the existing offer has. For example, if the new offer has paid checked
        // baggage and paid return baggage while the existing one has only paid checked baggage,
        // the count is 2 - 1 = 1, so the result is true. Equal counts give false.
        int newBaggageCount = 0;
        if (newOffer.baggage != null && newOffer.baggage.isPaid()) newBaggageCount++;
        if (existingMerged.baggage != null && existingMerged.baggage.isPaid()) newBaggageCount--;

        if (newOffer.returnBaggage != null && newOffer.returnBaggage.isPaid()) newBaggageCount++;
        if (existingMerged.returnBaggage != null && existingMerged.returnBaggage.isPaid()) newBaggageCount--;

        return newBaggageCount > 0;
    }

    // Copy of target's gate with the fares and rules taken from source
    public static FlightSegment mergeOffer(FlightSegment target, FlightSegment source) {
        // A null source returns the target object itself, not a copy. A null target gives null.
        if (target == null) return null;
        if (source == null) return target;

        // The copy keeps the target's gate but takes its fares and rules from the source. Object
        // fields such as baggage are shared by reference with the source.
        FlightSegment r = new FlightSegment(target.gate);

        r.segmentIndex = source.segmentIndex;
        r.price = source.price;
        // The flight number falls back to the target's only when the source has none.
        r.flightNumber = source.flightNumber != null ? source.flightNumber : target.flightNumber;
        r.baggage = source.baggage;
        r.returnBaggage = source.returnBaggage;
        r.departureAirportCode = source.departureAirportCode;
        r.arrivalAirportCode = source.arrivalAirportCode;
        r.hasBaggageAllowance = source.hasBaggageAllowance;
        r.isDirect = source.isDirect;
        r.isOperated = source.isOperated;
        r.isRoundTrip = source.isRoundTrip;
        r.rating = source.rating;
        r.comment = source.comment;
        r.discount = source.discount;
        r.promoCode = source.promoCode;
        r.surcharge = source.surcharge;
        r.fareClass = source.fareClass;
        r.fareAmount = source.fareAmount;
        r.cabin = source.cabin;
        r.bookingCode = source.bookingCode;
        r.hasCarryOn = source.hasCarryOn;
        r.hasCheckedBag = source.hasCheckedBag;
        r.hasMeal = source.hasMeal;
        r.seatType = source.seatType;
        r.isRefundable = source.isRefundable;
        r.isChangeable = source.isChangeable;
        r.isExtraLegroom = source.isExtraLegroom;
        r.aircraftType = source.aircraftType;
        r.terminal = source.terminal;
        r.gateName = source.gateName;
        r.durationMinutes = source.durationMinutes;
        r.departureEpoch = source.departureEpoch;
        r.operatingCarrier = source.operatingCarrier;
        r.marketingCarrier = source.marketingCarrier;
        r.equipmentCode = source.equipmentCode;
        r.layoverMinutes = source.layoverMinutes;
        r.arrivalEpoch = source.arrivalEpoch;
        r.fareBasis = source.fareBasis;
        r.isThroughFare = source.isThroughFare;
        r.taxAmount = source.taxAmount;
        r.hasWifi = source.hasWifi;
        r.hasPower = source.hasPower;
        r.departureCity = source.departureCity;
        r.isOvernight = source.isOvernight;
        r.distanceKm = source.distanceKm;
        r.isCodeshare = source.isCodeshare;
        r.isWetLease = source.isWetLease;
        r.arrivalCity = source.arrivalCity;
        r.departureTimeText = source.departureTimeText;
        r.arrivalTimeText = source.arrivalTimeText;
        r.stopCount = source.stopCount;
        r.scheduleEpoch = source.scheduleEpoch;
        r.segmentStatus = source.segmentStatus;
        r.operatorName = source.operatorName;
        r.cabinLabel = source.cabinLabel;
        r.seatsLeft = source.seatsLeft;
        r.lastUpdateEpoch = source.lastUpdateEpoch;

        // Connections and previousSegment stay with the target. nextSegment points at the source,
        // which lets later code see which offer was merged in.
        r.connections = target.connections;
        r.nextSegment = source;
        r.previousSegment = target.previousSegment;

        return r;
    }

    /**
     * Needs a non-null flight and the inflated othersTitle and gateList. With one option or none,
     * the list views keep their current visibility.
     */
    public final void showGates() {
        if (flight.options.size() > 1) {
            othersTitle.setVisibility(View.VISIBLE);
            gateList.setVisibility(View.VISIBLE);

            if (adapter == null) {
                adapter = new GateListAdapter(this, getContext());
                gateList.setAdapter(adapter);
            }

            updateOtherGatesList();
        }

        updateSelectedGate();

        updateFilterVisibility();
    }

    /**
     * For each gate other than the cheapest option and the selected gate, finds the lowest-priced
     * offer among the option and its connections that share its gate id. A connection that wins is
     * merged onto the option. The result replaces the adapter's items.
     */
    public final void updateOtherGatesList() {
        if (adapter == null || flight == null || flight.options == null) return;

        ArrayList<FlightSegment> otherGates = new ArrayList<>();

        FlightSegment bestGate = flight.getCheapestOption();

        for (Object obj : flight.options) {
            final FlightSegment offer = (FlightSegment) obj;

            if (offer == null) continue;

            Gate gate = offer.gate;

            // The cheapest option is shown in the main holder, so it is left out here through
            // FlightSegment.equals.
            if (bestGate != null && offer.equals(bestGate)) continue;

            if (selectedOffer != null && gate.gateId == selectedOffer.gate.gateId) continue;

            ArrayList<FlightSegment> allOffers = new ArrayList<>();
            allOffers.add(offer);

            int gateId = gate.gateId;

            if (offer.connections != null && !offer.connections.isEmpty()) {
                for (Object connObj : offer.connections) {
                    final FlightSegment conn = (FlightSegment) connObj;

                    if (conn != null && conn.gate.gateId == gateId) {
                        allOffers.add(conn);
                    }
                }
            }

            FlightSegment cheapestOffer = null;
            // Double.MAX_VALUE is the starting bound. The comparison is strict, so on a tie the
            // option itself, which is added first, wins. For example, an option at 120 with a
            // same-gate connection at 95 selects the connection, and the list shows a merged copy
            // at 95.
            double cheapestPrice = Double.MAX_VALUE;

            for (FlightSegment o : allOffers) {
                if (o != null && o.price < cheapestPrice) {
                    cheapestPrice = o.price;
                    cheapestOffer = o;
                }
            }

            if (cheapestOffer != null) {
                FlightSegment merged = offer;
                if (cheapestOffer != offer) {
                    FlightSegment m = mergeOffer(offer, cheapestOffer);
                    if (m != null) {
                        merged = m;
                    } else {
                        merged = cheapestOffer;
                    }
                }

                otherGates.add(merged);
            }
        }

        // The list is sorted in FlightSegment's natural ordering.
        Collections.sort(otherGates);
        // The list is replaced as a whole before the adapter is notified. Any list the adapter
        // held before is no longer used.
        adapter.items = otherGates;
        adapter.notifyDataSetChanged();

        boolean isEmpty = otherGates.isEmpty();
        if (gateList != null) {
            gateList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
        if (othersTitle != null) {
            othersTitle.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * With no filter active, this is the same as updateOtherGatesList. Otherwise, each gate is
     * represented by its cheapest offer that passes every active filter.
     */
    public final void refreshGateList() {
        if (adapter == null || flight == null || flight.options == null) return;

        boolean anyFilterActive = baggageFilterOn || changeFilterOn || returnFilterOn;

        if (!anyFilterActive) {
            updateOtherGatesList();
            return;
        }

        ArrayList<FlightSegment> otherGates = new ArrayList<>();

        FlightSegment bestGate = flight.getCheapestOption();

        for (Object obj : flight.options) {
            final FlightSegment offer = (FlightSegment) obj;

            if (offer == null) continue;

            Gate gate = offer.gate;

            if (bestGate != null && offer.equals(bestGate)) continue;

            if (selectedOffer != null && gate.gateId == selectedOffer.gate.gateId) continue;

            ArrayList<FlightSegment> allOffers = new ArrayList<>();
            allOffers.add(offer);

            int gateId = gate.gateId;

            if (offer.connections != null && !offer.connections.isEmpty()) {
                for (Object connObj : offer.connections) {
                    final FlightSegment conn = (FlightSegment) connObj;

                    if (conn != null && conn.gate.gateId == gateId) {
                        allOffers.add(conn);
                    }
                }
            }

            // If no offer of a gate passes, the unfiltered list is used, but the loop below
            // applies the same three tests again. No pick results, and that gate is left out of
            // the list.
            List<FlightSegment> filteredOffers = filterByActiveFilters(allOffers);
            if (filteredOffers.isEmpty()) {
                filteredOffers = allOffers;
            }

            FlightSegment cheapestOffer = null;
            double cheapestPrice = Double.MAX_VALUE;

            for (FlightSegment o : filteredOffers) {
                if (o == null) continue;

                boolean matchesAll = true;

                if (baggageFilterOn && !hasWeightBaggage(o)) {
                    matchesAll = false;
                }

                if (changeFilterOn && !(o.isOperated || o.isRoundTrip)) {
                    matchesAll = false;
                }

                if (returnFilterOn && !(o.hasBaggageAllowance || o.isDirect)) {
                    matchesAll = false;
                }

                // The lowest price wins. Ties keep the first matching offer.
                if (matchesAll && o.price < cheapestPrice) {
                    cheapestPrice = o.price;
                    cheapestOffer = o;
                }
            }

            if (cheapestOffer != null) {
                FlightSegment merged = offer;
                if (cheapestOffer != offer) {
                    FlightSegment m = mergeOffer(offer, cheapestOffer);
                    if (m != null) {
                        merged = m;
                    } else {
                        merged = cheapestOffer;
                    }
                }

                otherGates.add(merged);
            }
        }

        Collections.sort(otherGates);
        adapter.items = otherGates;
        adapter.notifyDataSetChanged();

        boolean isEmpty = otherGates.isEmpty();
        if (gateList != null) {
            gateList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
        if (othersTitle != null) {
            othersTitle.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Chooses the offer for the main holder and records its base option in selectedOffer. With no
     * filter, the cheapest option is chosen. With filters, it is the lowest-priced offer across
     * all options and their same-gate connections that passes every filter. If nothing passes, it
     * falls back to the cheapest option.
     */
    public final void updateSelectedGate() {
        if (gateHolder != null && flight != null && flight.options != null && !flight.options.isEmpty()) {
            boolean anyFilterActive = baggageFilterOn || changeFilterOn || returnFilterOn;
            
            if (!anyFilterActive) {
                for (Object obj : flight.options) {
                    final FlightSegment offer = (FlightSegment) obj;
                    if (offer != null) {
                        // Clears the merge links on the shared option objects. Later reads of
                        // nextSegment, such as in the event handlers and updateFilterVisibility,
                        // then see plain options. When a filter is active, the links are not
                        // cleared, and only the winning option's link is set below.
                        offer.nextSegment = null;
                    }
                }
            }
            
            FlightSegment bestGate = null;
            FlightSegment previousSegment = null;
            
            if (!anyFilterActive) {
                bestGate = flight.getCheapestOption();
                previousSegment = bestGate;
            } else {
                double bestPrice = Double.MAX_VALUE;
                
                for (Object obj : flight.options) {
                    final FlightSegment offer = (FlightSegment) obj;
                    
                    if (offer == null) continue;
                    
                    ArrayList<FlightSegment> allOffers = new ArrayList<>();
                    allOffers.add(offer);
                    
                    int gateId = offer.gate.gateId;
                    
                    if (offer.connections != null && !offer.connections.isEmpty()) {
                        for (Object connObj : offer.connections) {
                            final FlightSegment conn = (FlightSegment) connObj;
                            
                            if (conn != null && conn.gate.gateId == gateId) {
                                allOffers.add(conn);
                            }
                        }
                    }

                    List<FlightSegment> filteredOffers = filterByActiveFilters(allOffers);
                    if (filteredOffers.isEmpty()) {
                        filteredOffers = allOffers;
                    }
                    
                    for (FlightSegment o : filteredOffers) {
                        if (o == null) continue;
                        
                        boolean matchesAll = true;
                        
                        if (baggageFilterOn && !hasWeightBaggage(o)) {
                            matchesAll = false;
                        }
                        
                        if (changeFilterOn && !(o.isOperated || o.isRoundTrip)) {
                            matchesAll = false;
                        }
                        
                        if (returnFilterOn && !(o.hasBaggageAllowance || o.isDirect)) {
                            matchesAll = false;
                        }
                        
                        // bestGate is the passing offer and previousSegment is the option it was
                        // found under. For example, if option A's connection at 80 passes while A
                        // itself, at 70, does not, bestGate is the connection and previousSegment
                        // is A.
                        if (matchesAll && o.price < bestPrice) {
                            bestGate = o;
                            previousSegment = offer;
                            bestPrice = o.price;
                        }
                    }
                }
            }

            if (bestGate != null && previousSegment != null) {
                // When the winner is a connection, the link is stored on its option so that the
                // event handlers can rebuild the same merged copy later.
                if (bestGate != previousSegment) {
                    FlightSegment m = mergeOffer(previousSegment, bestGate);
                    if (m != null) {
                        previousSegment.nextSegment = bestGate;
                        gateHolder.bind(m);
                    } else {
                        gateHolder.bind(bestGate);
                    }
                } else {
                    previousSegment.nextSegment = null;
                    gateHolder.bind(bestGate);
                }

                selectedOffer = previousSegment;
            } else {
                // This fallback merges the cheapest option with any nextSegment it holds, and that
                // link may have been set by an earlier filtered run.
                FlightSegment cheapest = flight.getCheapestOption();
                if (cheapest != null) {
                    if (cheapest.nextSegment != null) {
                        FlightSegment m = mergeOffer(cheapest, cheapest.nextSegment);
                        if (m != null) {
                            gateHolder.bind(m);
                        } else {
                            gateHolder.bind(cheapest);
                        }
                    } else {
                        gateHolder.bind(cheapest);
                    }

                    selectedOffer = cheapest;
                } else {
                    selectedOffer = null;
                }
            }
        }
    }

    /**
     * Returns the same list instance when it is empty or when no filter is active. Otherwise it
     * returns a new list without null entries or entries that fail any active test.
     */
    public final List<FlightSegment> filterByActiveFilters(ArrayList<FlightSegment> offers) {
        if (offers.isEmpty()) return offers;
        
        boolean anyFilterActive = baggageFilterOn || changeFilterOn || returnFilterOn;
        if (!anyFilterActive) return offers;
        
        ArrayList<FlightSegment> filtered = new ArrayList<>();
        
        for (Object obj : offers) {
            final FlightSegment o = (FlightSegment) obj;
            if (o == null) continue;
            
            boolean matches = true;

            if (baggageFilterOn && !hasWeightBaggage(o)) {
                matches = false;
            }

            if (changeFilterOn && !(o.isOperated || o.isRoundTrip)) {
                matches = false;
            }

            if (returnFilterOn && !(o.hasBaggageAllowance || o.isDirect)) {
                matches = false;
            }
            
            if (matches) {
                filtered.add(o);
            }
        }
        
        return filtered;
    }

    /**
     * Clearing the field after cancelling makes a second call do nothing.
     */
    public final void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);

            loadTask = null;
        }
    }

    public static void showTariffRulesDialog(DetailsFragment f, final Context c) {
        // Builds the message view in code: 24 dp of horizontal and 20 dp of vertical padding, 14
        // sp black text, inside a vertical container with a rounded background.
        TextView messageView = new TextView(c);
        messageView.setText(R.string.txt_info_tariff_rules);
        messageView.setPadding(AppUtils.dpToPx(c, 24), AppUtils.dpToPx(c, 20),
                AppUtils.dpToPx(c, 24), AppUtils.dpToPx(c, 20));
        messageView.setTextSize(14);
        messageView.setTextColor(c.getResources().getColor(android.R.color.black));

        LinearLayout container = new LinearLayout(c);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundResource(R.drawable.bg_dialog_rounded);
        container.addView(messageView);

        DialogBuilder b = new DialogBuilder(c);

        b.customView(container);
        b.positiveText(R.string.btn_ok);

        // The dialog has only an OK button and no title.
        new AlertDialogHolder(b).show();
    }

    /**
     * Logs the offer's price as the value and its gate name as the affiliation. Every exception is
     * swallowed, so a failure to log never reaches the caller. For example, a null offer or gate
     * ends silently in the catch.
     */
    public static void logBuyFromDetails(DetailsFragment f, FlightSegment offer) {
        try {
            App a = App.getInstance();
            
            if (a != null) {
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(a);
                
                Bundle params = new Bundle();
                params.putDouble("value", offer.price);
                params.putString("affiliation", offer.gate.gateName);
                
                analytics.logEvent("BuyFromDetails", params);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Combines the before-departure and after-departure change rules. It returns null when neither
     * applies. Identical texts appear once. Different texts appear under labels, as "before: X;
     * after: Y".
     */
    public static String getChangeSummary(Context context, FlightSegment offer) {
        if (offer == null) {
            return null;
        }

        ChangeRules listInfo = toChangeRules(offer, true);
        ChangeRules passportInfo = toChangeRules(offer, false);

        if (!listInfo.applicable && !passportInfo.applicable) {
            return null;
        }

        StringBuilder result = new StringBuilder();

        String listStr = listInfo.applicable ? buildChangeText(context, listInfo) : null;
        String passportStr = passportInfo.applicable ? buildChangeText(context, passportInfo) : null;

        if (listStr != null && !listStr.isEmpty() && passportStr != null && !passportStr.isEmpty()) {
            if (listStr.equals(passportStr)) {
                result.append(listStr);
            } else {
                result.append(context.getString(R.string.txt_change_before_flight)).append(": ")
                        .append(listStr).append("; ")
                        .append(context.getString(R.string.txt_change_after_flight)).append(": ")
                        .append(passportStr);
            }
        } else if (listStr != null && !listStr.isEmpty()) {
            result.append(listStr);
        } else if (passportStr != null && !passportStr.isEmpty()) {
            result.append(passportStr);
        }

        return result.toString();
    }

    // isListInfo selects the rules before departure, otherwise the rules after departure
    public static ChangeRules toChangeRules(FlightSegment f, boolean isListInfo) {
        // The fields are read as they stand into ChangeRules slots. The two sets differ only in
        // which fields fill the slots.
        ChangeRules rules = new ChangeRules();

        if (isListInfo) {
            rules.amount = f.surcharge;
            rules.currency = f.fareClass;
            rules.chargeable = f.hasCheckedBag;
            rules.conditional = f.hasMeal;
            rules.partial = f.hasCarryOn;
            rules.status = f.bookingCode;
            rules.aircraft = f.aircraftType;
            rules.terminal = f.terminal;
            rules.gate = f.gateName;
            rules.duration = f.durationMinutes;
            rules.timestamp = f.departureEpoch;

            // Any non-null value counts as applicable, including an amount of 0.0 or a Boolean
            // false, as does the set flag.
            rules.applicable = f.isOperated || rules.amount != null ||
                    rules.status != null || rules.partial != null ||
                    rules.chargeable != null || rules.conditional != null;
        } else {
            rules.amount = f.fareAmount;
            rules.currency = f.cabin;
            rules.chargeable = f.isChangeable;
            rules.conditional = f.isExtraLegroom;
            rules.partial = f.isRefundable;
            rules.status = f.seatType;
            rules.aircraft = f.operatingCarrier;
            rules.terminal = f.marketingCarrier;
            rules.gate = f.equipmentCode;
            rules.duration = f.layoverMinutes;
            rules.timestamp = f.arrivalEpoch;

            rules.applicable = f.isRoundTrip || rules.amount != null ||
                    rules.status != null || rules.partial != null ||
                    rules.chargeable != null || rules.conditional != null;
        }

        return rules;
    }

    /**
     * The text is paid when the amount is above zero, when the status is exactly "paid", or when
     * either Boolean is true. Otherwise it is free. A partial note and a deadline are appended
     * when present. For example, status "partial" with nothing else gives the free text followed
     * by the partial note in parentheses.
     */
    public static String buildChangeText(Context context, ChangeRules f) {
        if (!f.applicable) return null;

        String deadlineText = buildDeadlineText(
                context, f.aircraft, f.terminal, f.gate, f.duration, f.timestamp
        );

        boolean hasDeadline = deadlineText != null && !deadlineText.isEmpty();
        boolean hasAmount = f.amount != null && f.amount > 0;
        boolean isPaidCode = f.status != null && f.status.equals("paid");
        boolean hasConditional = (f.chargeable != null && f.chargeable) ||
                (f.conditional != null && f.conditional);
        boolean isChargeable = hasAmount || isPaidCode || hasConditional;
        boolean isPartialRefund = (f.partial != null && f.partial) ||
                (f.status != null && f.status.equals("partial"));

        StringBuilder result = new StringBuilder();

        // A price is shown only when a currency text exists and formatPrice returns something.
        // Otherwise the generic paid text is used. For example, a chargeable rule with amount null
        // but status "paid" gets the generic text.
        if (isChargeable) {
            if (f.currency != null && !f.currency.isEmpty()) {
                String priceStr = formatPrice(f.amount, f.currency);
                if (priceStr != null && !priceStr.isEmpty()) {
                    result.append(context.getString(R.string.txt_change)).append(" ").append(priceStr);
                } else {
                    result.append(context.getString(R.string.txt_change_paid));
                }
            } else {
                result.append(context.getString(R.string.txt_change_paid));
            }
        } else {
            result.append(context.getString(R.string.txt_change_free));
        }

        if (isPartialRefund) {
            result.append(" (").append(context.getString(R.string.txt_change_partial)).append(")");
        }

        if (hasDeadline) {
            result.append(", ").append(deadlineText);
        }

        return result.toString();
    }

    /**
     * Uses the first source that works, in this order: a positive duration, a positive timestamp,
     * the aircraft text, gate and terminal joined, gate alone, and terminal alone. A text that
     * fails to parse as a date is shown raw in the same message. Null means nothing was usable.
     */
    public static String buildDeadlineText(Context context, String aircraft, String terminal, String gate, Integer duration, Long timestamp) {
        if (duration != null && duration > 0) {
            // A duration of 1 uses the singular string. Larger values, such as 3, use the plural
            // form with the number filled in.
            if (duration == 1) {
                return context.getString(R.string.txt_deadline_before_single, duration);
            } else {
                return context.getString(R.string.txt_deadline_before, duration);
            }
        }

        // Timestamp is in seconds
        if (timestamp != null && timestamp > 0) {
            try {
                // Converts seconds to milliseconds. For example, 3600 becomes 3,600,000 ms.
                Date date = new Date(timestamp * 1000);
                String formattedTime = Formatters.formatTime(context, date);
                return context.getString(R.string.txt_deadline_until, formattedTime);
            } catch (Exception ignored) {
            }
        }

        if (aircraft != null && !aircraft.isEmpty()) {
            try {
                // Expects the pattern yyyy-MM-dd'T'HH:mm:ss. SimpleDateFormat.parse accepts a
                // matching prefix and ignores any trailing text.
                SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                Date date = dt.parse(aircraft);

                if (date != null) {
                    String formattedTime = Formatters.formatTime(context, date);
                    return context.getString(R.string.txt_deadline_until, formattedTime);
                }
            } catch (Exception ex) {
                return context.getString(R.string.txt_deadline_until, aircraft);
            }
        }

        // The gate text is taken as the date part and the terminal text as the time part, joined
        // with one space and read with the pattern yyyy-MM-dd HH:mm:ss.
        if (gate != null && !gate.isEmpty() && terminal != null && !terminal.isEmpty()) {
            try {
                String dateTimeStr = gate + " " + terminal;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date date = dateFormat.parse(dateTimeStr);
                if (date != null) {
                    String formattedTime = Formatters.formatTime(context, date);
                    return context.getString(R.string.txt_deadline_until, formattedTime);
                }
            } catch (Exception ex) {
                return context.getString(R.string.txt_deadline_until, gate + " " + terminal);
            }
        }

        // A gate text on its own is read as a date only, then passed through the same time
        // formatter as the other branches.
        if (gate != null && !gate.isEmpty()) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date date = dateFormat.parse(gate);
                if (date != null) {
                    String formattedDate = Formatters.formatTime(context, date);
                    return context.getString(R.string.txt_deadline_until, formattedDate);
                }
            } catch (Exception ex) {
                return context.getString(R.string.txt_deadline_until, gate);
            }
        }

        if (terminal != null && !terminal.isEmpty()) {
            return context.getString(R.string.txt_deadline_until, terminal);
        }

        return null;
    }

    /**
     * Returns null for a null or non-positive price. The amount is truncated to an int before
     * grouping, so 1499.99 gives "1,499" in a locale that groups with commas. A parsed currency
     * puts its short symbol after the number with a space when getPosition() is true, and before
     * it with no space otherwise.
     */
    public static String formatPrice(Double price, String currencyCode) {
        if (price == null || price <= 0) return null;

        try {
            Currency currency = null;
            if (currencyCode != null && !currencyCode.isEmpty()) {
                currency = Currency.parse(currencyCode.toLowerCase());
            }

            String formattedPrice = NumberFormat.getNumberInstance().format(price.intValue());

            if (currency != null) {
                String symbol = currency.getValueShort();
                return currency.getPosition()
                        ? formattedPrice + " " + symbol
                        : symbol + formattedPrice;
            } else {
                // A code that Currency.parse does not match is shown upper-cased after the number.
                // Any exception gives the bare number.
                if (currencyCode != null && !currencyCode.isEmpty()) {
                    return formattedPrice + " " + currencyCode.toUpperCase();
                }
                return formattedPrice;
            }
        } catch (Exception e) {
            return NumberFormat.getNumberInstance().format(price.intValue());
        }
    }

    /**
     * True when either summary has text. A null offer gives false, because both summaries are then
     * null.
     */
    public static boolean hasChangeOrReturnInfo(Context context, FlightSegment offer) {
        String changeInfo = getChangeSummary(context, offer);
        String returnInfo = getReturnSummary(context, offer);

        boolean hasChange = changeInfo != null && !changeInfo.isEmpty();
        boolean hasReturn = returnInfo != null && !returnInfo.isEmpty();

        return hasChange || hasReturn;
    }

    /**
     * Uses the same before/after scheme as getChangeSummary. Here directOnly on each SearchOptions
     * acts as the flag that the rule set applies.
     */
    public static String getReturnSummary(Context context, FlightSegment offer) {
        if (offer == null) {
            return null;
        }

        SearchOptions listReturn = toReturnRules(offer, true);
        SearchOptions passportReturn = toReturnRules(offer, false);

        if (!listReturn.directOnly && !passportReturn.directOnly) {
            return null;
        }

        StringBuilder result = new StringBuilder();

        String listStr = listReturn.directOnly ? buildReturnText(context, listReturn) : null;
        String passportStr = passportReturn.directOnly ? buildReturnText(context, passportReturn) : null;

        if (listStr != null && !listStr.isEmpty() && passportStr != null && !passportStr.isEmpty()) {
            if (listStr.equals(passportStr)) {
                result.append(listStr);
            } else {
                result.append(context.getString(R.string.txt_return_before_flight)).append(": ")
                        .append(listStr).append("; ")
                        .append(context.getString(R.string.txt_return_after_flight)).append(": ")
                        .append(passportStr);
            }
        } else if (listStr != null && !listStr.isEmpty()) {
            result.append(listStr);
        } else if (passportStr != null && !passportStr.isEmpty()) {
            result.append(passportStr);
        }

        return result.toString();
    }

    // isListReturn selects the rules before departure, otherwise the rules after departure;
    // a status of "none" marks the rules as not applicable
    public static SearchOptions toReturnRules(FlightSegment f, boolean isListReturn) {
        // Each set becomes applicable when its flag is true or any of its listed fields is
        // non-null. For example, a fareBasis of "paid" with everything else null is enough for the
        // first set, while "none" blocks it even when hasBaggageAllowance is true.
        SearchOptions rules = new SearchOptions();

        if (isListReturn) {
            rules.refundable = f.hasBaggageAllowance;
            rules.price = f.rating;
            rules.currency = f.comment;
            rules.maxPrice = f.taxAmount;
            rules.withBaggage = f.hasWifi;
            rules.withMeals = f.hasPower;
            rules.withWifi = f.isThroughFare;
            rules.originCity = f.fareBasis;
            rules.origin = f.arrivalCity;
            rules.destination = f.departureTimeText;
            rules.departureDate = f.arrivalTimeText;
            rules.adultCount = f.stopCount;
            rules.timestamp = f.scheduleEpoch;

            rules.directOnly = (f.fareBasis == null || !f.fareBasis.equals("none")) &&
                    (f.hasBaggageAllowance ||
                    f.rating != null ||
                    f.taxAmount != null ||
                    f.fareBasis != null ||
                    f.isThroughFare != null || f.hasWifi != null || f.hasPower != null);
        } else {
            rules.refundable = f.isDirect;
            rules.price = f.discount;
            rules.currency = f.promoCode;
            rules.maxPrice = f.distanceKm;
            rules.withBaggage = f.isCodeshare;
            rules.withMeals = f.isWetLease;
            rules.withWifi = f.isOvernight;
            rules.originCity = f.departureCity;
            rules.origin = f.segmentStatus;
            rules.destination = f.operatorName;
            rules.departureDate = f.cabinLabel;
            rules.adultCount = f.seatsLeft;
            rules.timestamp = f.lastUpdateEpoch;

            rules.directOnly = (f.departureCity == null || !f.departureCity.equals("none")) &&
                    (f.isDirect ||
                    f.discount != null ||
                    f.distanceKm != null ||
                    f.departureCity != null ||
                    f.isOvernight != null || f.isCodeshare != null || f.isWetLease != null);
        }

        return rules;
    }

    /**
     * Builds return text the same way as buildChangeText, using the same paid and partial codes.
     * It adds a third partial rule: a maxPrice strictly between 0 and 100.
     */
    public static String buildReturnText(Context context, SearchOptions f) {
        if (!f.directOnly) return null;

        String deadlineText = buildDeadlineText(
                context, f.origin, f.destination, f.departureDate, f.adultCount, f.timestamp
        );

        boolean hasDeadline = deadlineText != null && !deadlineText.isEmpty();
        boolean hasAmount = f.price != null && f.price > 0;
        boolean isPaidCode = f.originCity != null && f.originCity.equals("paid");
        boolean hasConditional = (f.withBaggage != null && f.withBaggage) ||
                (f.withMeals != null && f.withMeals);
        boolean isReturnable = hasAmount || isPaidCode || hasConditional;
        // For example, maxPrice 50 counts as partial and shows "50" in the percentage text. A
        // maxPrice of 100 is not partial by itself but still shows the percentage, through the
        // second branch below.
        boolean isPartialRefund = (f.withWifi != null && f.withWifi) ||
                (f.originCity != null && f.originCity.equals("partial")) ||
                (f.maxPrice != null && f.maxPrice > 0 && f.maxPrice < 100);

        StringBuilder result = new StringBuilder();

        if (isReturnable) {
            if (f.currency != null && !f.currency.isEmpty()) {
                String priceStr = formatPrice(f.price, f.currency);
                if (priceStr != null && !priceStr.isEmpty()) {
                    result.append(context.getString(R.string.txt_return)).append(" ").append(priceStr);
                } else {
                    result.append(context.getString(R.string.txt_return_paid));
                }
            } else {
                result.append(context.getString(R.string.txt_return_paid));
            }
        } else {
            result.append(context.getString(R.string.txt_return_free));
        }

        if (isPartialRefund) {
            // The percentage is truncated by intValue, so 33.7 shows as 33. If the refund is
            // partial because of withWifi or the "partial" status while maxPrice is outside (0,
            // 100], the generic partial text is used instead.
            if (f.maxPrice != null && f.maxPrice > 0 && f.maxPrice <= 100) {
                result.append(" (").append(context.getString(R.string.txt_refund_percentage, f.maxPrice.intValue())).append(")");
            } else {
                result.append(" (").append(context.getString(R.string.txt_return_partial)).append(")");
            }
        } else {
            if (f.maxPrice != null && f.maxPrice > 0 && f.maxPrice <= 100) {
                result.append(" (").append(context.getString(R.string.txt_refund_percentage, f.maxPrice.intValue())).append(")");
            }
        }

        // The deadline comes from buildDeadlineText, with origin, destination and departureDate in
        // the aircraft, terminal and gate slots.
        if (hasDeadline) {
            result.append(", ").append(deadlineText);
        }

        return result.toString();
    }
}
