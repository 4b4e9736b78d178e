/*
 * Robolectric tests of the flight details screen and of buying a ticket. openResults runs a
 * one-way Wednesday search and clears the activities started so far; card finds a flight by the
 * airline of its first leg and binds its row; openDetails taps that row, captures the started
 * intent and builds DetailsActivity from it. The tests then read the headline offer (gateHolder)
 * and the other offers (gateList) as filter chips, the fare chooser, the buy buttons and the
 * stale-data overlay act on them. The FlightFilterManager singleton holds the search params and
 * the searchId, which the tests overwrite to make the booking lookup fail. Booking pages are
 * awaited because the link arrives asynchronously.
 */
package net.zentero.zentero.ui.details;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.details.list.FlightDetailsBinder;

import app.results.FlightViewHolder;
import app.results.ResultsFragment;

import baggage.Baggage;

import dialog.AlertDialogHolder;

import flights.BaggageInfo;
import flights.FlightLeg;
import flights.FlightSegment;
import flights.Gate;
import flights.SearchRequest;

import locale.Formatters;

import net.zentero.zentero.R;
import net.zentero.zentero.TestSupport;
import net.zentero.zentero.models.Flight;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.ui.result.ResultsActivity;

import pricing.DefaultCurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A result card opens the flight's details (MOW-LON on a Wednesday, the TK flight via
 * Istanbul, sold by Avia Centre for 19 500 roubles without baggage or 22 100 with it, by Skyfare
 * for 19 700 and TicketHub for 20 100 with baggage; prices shown in dollars at 90 roubles), and a
 * ticket is bought there or from the card.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    /**
     * Set by openResults; openDetails and the stale-details test deliver results to it.
     */
    private ResultsActivity results;

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    @Test
    public void aCardShowsTheFlightItsLegsAndEveryAgencysOffer() {
        DetailsActivity details = openDetails();
        // The cast is needed because segments is read through a raw list here.
        SearchRequest request = (SearchRequest) FlightFilterManager.getInstance().searchParams.segments.get(0);
        assertEquals(Formatters.formatDate(request.departureDate), TestSupport.text(details, R.id.details_dates));
        assertEquals("1 adult", TestSupport.text(details, R.id.details_passengers));
        // The class text carries its own leading separator, because it follows the passenger text.
        assertEquals(" • Economy", TestSupport.text(details, R.id.details_class));

        // Texts of the leg views in order, with the route header first.
        List<String> legs = TestSupport.texts(details.findViewById(R.id.flight_details_part_list));
        assertEquals("Moscow — London", legs.get(0));
        assertTrue(legs.toString(), legs.containsAll(List.of("Turkish Airlines", "VKO Moscow", "IST Istanbul", "LHR London",
                "Flight TK-414 / Duration 3h 35min\nAirbus A321", "Flight TK-1979 / Duration 4h 05min\nBoeing 777-300ER",
                "Layover 1h 30min")));

        // The headline is the cheapest offer: no baggage, so only its hand luggage and exchange rows.
        assertEquals(List.of("Avia Centre", "$216", "Buy", "1×8 kg", "Exchange 3,900 руб."), texts(fragment(details).gateHolder));
        // The other offers appear in price order, each with checked baggage, hand luggage,
        // exchange rules and refund, in that order.
        assertEquals(List.of("Skyfare", "$218", "Buy", "1×23 kg", "1×8 kg",
                "Before departure: Exchange 1,970 руб.; After departure: Exchange 3,940 руб.", "Refund 4,925 руб.",
                "TicketHub", "$223", "Buy", "1×23 kg", "1×8 kg",
                "Before departure: Exchange 2,010 руб.; After departure: Exchange 4,020 руб.", "Refund 5,025 руб."),
                TestSupport.texts(fragment(details).gateList));
    }

    @Test
    public void theChipsNarrowTheOffersToThoseWithBaggageExchangeOrRefund() {
        DetailsFragment fragment = fragment(openDetails());
        assertEquals(View.VISIBLE, fragment.filtersScroll.getVisibility());
        // 19 700 roubles at 90 a dollar is 218.89 and shows as $218, so the cents are dropped
        // rather than rounded.
        fragment.baggageFilter.performClick();
        // The cheapest fare with baggage is the headline now; the cheapest offer stays out of the list.
        assertEquals(List.of("Skyfare", "$218", "Buy", "1×23 kg"), texts(fragment.gateHolder).subList(0, 4));
        assertEquals(List.of("TicketHub", "$223"), labelsAndPrices(fragment.gateList));

        // A second tap clears the chip and restores the unfiltered headline and list.
        fragment.baggageFilter.performClick();
        assertEquals(List.of("Avia Centre", "$216"), texts(fragment.gateHolder).subList(0, 2));
        assertEquals(List.of("Skyfare", "$218", "TicketHub", "$223"), labelsAndPrices(fragment.gateList));

        // Avia Centre's fares, with baggage or without, are not refundable; every fare can be exchanged.
        fragment.returnFilter.performClick();
        assertEquals(List.of("Skyfare", "$218"), texts(fragment.gateHolder).subList(0, 2));
        // Clears the refund chip before testing the exchange chip, since the chips narrow the
        // offers together.
        fragment.returnFilter.performClick();
        fragment.changeFilter.performClick();
        assertEquals(List.of("Avia Centre", "$216"), texts(fragment.gateHolder).subList(0, 2));
        // Every offer can be exchanged, so the exchange chip leaves the same headline and list as
        // no chip at all.
        assertEquals(List.of("Skyfare", "$218", "TicketHub", "$223"), labelsAndPrices(fragment.gateList));
    }

    @Test
    public void aChipShowsOnlyWhereSomeOfferCanPassIt() {
        // The DP flight to St Petersburg: Skyfare sells baggage on, nobody refunds.
        DetailsFragment fragment = fragment(openDetails("MOW", "LED", "DP"));
        assertEquals(View.VISIBLE, fragment.baggageFilter.getVisibility());
        assertEquals(View.VISIBLE, fragment.changeFilter.getVisibility());
        // A chip no offer can pass is removed from the layout with GONE, not just disabled.
        assertEquals(View.GONE, fragment.returnFilter.getVisibility());
    }

    @Test
    public void theTariffRulesShowAndPickingAFareRebindsTheOffer() {
        DetailsActivity details = openDetails();
        DetailsFragment fragment = fragment(details);
        // The tariff info row opens the rules dialog.
        details.findViewById(R.id.tariff_info_container).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        assertTrue(TestSupport.texts(rules.getWindow().getDecorView()).contains(details.getString(R.string.txt_info_tariff_rules)));
        rules.dismiss();

        // The headline agency has two fares: its rows open the chooser.
        fragment.gateHolder.baggageInfoWrapper.performClick();
        AlertDialogHolder chooser = (AlertDialogHolder) ShadowDialog.getLatestDialog();
        assertEquals("Avia Centre", chooser.builder.title);
        RecyclerView fares = chooser.findViewById(R.id.dialog_fare_selection_list);
        // The list is laid out so that view holders exist to be read and clicked.
        TestSupport.layOut(fares);
        assertEquals(2, fares.getAdapter().getItemCount());
        assertEquals(List.of("$245", "1×23 kg\n1×8 kg\nExchange 3,900 руб."),
                TestSupport.texts(fares.findViewHolderForAdapterPosition(1).itemView).subList(1, 3));
        fares.findViewHolderForAdapterPosition(1).itemView.performClick();

        // Picking a fare closes the chooser and rebinds the headline to the 22 100 rouble fare
        // with baggage, 245.56 dollars shown as $245.
        assertFalse(chooser.isShowing());
        assertEquals(List.of("Avia Centre", "$245", "Buy", "1×23 kg", "1×8 kg", "Exchange 3,900 руб."),
                texts(fragment.gateHolder));
    }

    @Test
    public void buyingFromTheDetailsLogsThePurchaseAndOpensTheAgencysPage() {
        DetailsActivity details = openDetails();
        // Clears earlier logs so the first analytics entry is the one written by this purchase.
        ShadowLog.clear();
        fragment(details).gateHolder.buyButton.performClick();
        // A wait dialog covers the screen while the booking link is fetched.
        AlertDialogHolder wait = (AlertDialogHolder) ShadowDialog.getLatestDialog();
        assertEquals(details.getString(R.string.dlg_wait), wait.builder.title);
        assertTrue(wait.isShowing());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("BuyFromDetails"));

        Intent page = nextPage(details);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The link carries the sign built from both flights and their date, the passenger counts,
        // class Y and the sum in roubles, 19500, not the converted price.
        assertEquals("https://aviacentre.example/book/MOW-LON/" + isoDate() + "?sign=" + sign() + "&adults=1&children=0&infants=0&class=Y&sum=19500",
                page.getDataString());
        // The wait dialog closes once the page has been started.
        assertFalse(wait.isShowing());
    }

    @Test
    public void aPostAgencysPageGoesThroughTheRedirectAndAFailedLookupShowsTheError() {
        DetailsActivity details = openDetails();
        DetailsFragment fragment = fragment(details);
        // The first row of the list is the second-cheapest offer, after the headline.
        View skyfare = fragment.gateList.getChildAt(0);
        assertEquals("Skyfare", TestSupport.text(skyfare, R.id.flight_details_mt_gate_label));
        skyfare.findViewById(R.id.flight_details_mt_buy).performClick();
        Uri page = nextPage(details).getData();
        assertEquals("redirect.example", page.getHost());
        // This offer's page is opened through the redirect host, with the target page, the gate id
        // and the booking fields passed as query parameters.
        assertEquals("https://skyfare.example/checkout", page.getQueryParameter("url"));
        assertEquals("41", page.getQueryParameter("gate_id"));
        assertEquals("{\"segments\":\"MOW-LON-" + isoDate() + "\",\"flights\":\"TK414,TK1979\",\"passengers\":\"1-0-0\","
                + "\"cabin\":\"Y\",\"total\":\"19700\"}", page.getQueryParameter("params"));

        // An unknown search id makes the link lookup fail; the asserts that follow expect an error
        // toast, a closed wait dialog and no page started.
        FlightFilterManager.getInstance().searchId = "expired";
        fragment.gateHolder.buyButton.performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(details.getString(R.string.book_err), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void buyingFromTheCardOpensTheCheapestAgencysPageOrShowsTheError() {
        openResults("MOW", "LON");
        // The price box on a result card buys the cheapest offer directly, without opening the
        // details.
        View priceBox = card("TK").itemView.findViewById(R.id.flight_results_gate_price_container);
        priceBox.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("https://aviacentre.example/book/MOW-LON/" + isoDate() + "?sign=" + sign() + "&adults=1&children=0&infants=0&class=Y&sum=19500",
                nextPage(results).getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        FlightFilterManager.getInstance().searchId = "expired";
        priceBox.performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(results.getString(R.string.book_err), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void staleDetailsSendTheResultsToSearchAgain() {
        DetailsActivity details = openDetails();
        String searchId = FlightFilterManager.getInstance().searchId;
        // A plain back leaves the results as they are.
        shadowOf(results).receiveResult(new Intent(results, DetailsActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals(searchId, FlightFilterManager.getInstance().searchId);

        View overlay = details.findViewById(R.id.layout_refresh1);
        assertEquals(View.GONE, overlay.getVisibility());
        // After DefaultCurrency.duration milliseconds of looper time, the details count as stale
        // and the refresh overlay appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DefaultCurrency.duration));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        assertTrue(details.isFinishing());
        // Tapping the overlay closes the details with result code 1.
        assertEquals(1, shadowOf(details).getResultCode());

        // When the results receive code 1 they start a new search; the test waits until it is
        // ready and has a new search id.
        shadowOf(results).receiveResult(new Intent(results, DetailsActivity.class), 1, null);
        // The new search starts a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.waitFor(() -> FlightFilterManager.getInstance().ready
                && !searchId.equals(FlightFilterManager.getInstance().searchId));
    }

    @Test
    public void baggageTextsAreReadAsPiecesAndWeightsAndShownSo() {
        // A leading count with PC and a trailing number gives pieces and weight, shown as
        // count×kg.
        assertBaggage("1PC23", BaggageInfo.WITH_WEIGHT, 1, 23, "1×23 kg");
        // PC with no count is read as one piece.
        assertBaggage("PC32", BaggageInfo.WITH_WEIGHT, 1, 32, "1×32 kg");
        assertBaggage("2PC", BaggageInfo.WITHOUT_WEIGHT, 2, null, "2 pieces");
        // Box dimensions after the weight are left out of the weight.
        assertBaggage("1PC10x55x40", BaggageInfo.WITH_WEIGHT, 1, 10, "1×10 kg");
        assertBaggage("20", BaggageInfo.WEIGHT_ONLY, null, 20, "20 kg");
        assertBaggage("0PC", BaggageInfo.WITHOUT_BAGGAGE, 0, null, "No baggage");
        // "false" means baggage not included, and then there is no summary text.
        assertBaggage("false", BaggageInfo.NOT_INCLUDED, null, null, null);
        assertBaggage("", BaggageInfo.NO_INFO, null, null, null);
        // An empty or non-numeric text carries no information and also has no summary.
        assertBaggage("two", BaggageInfo.NO_INFO, null, null, null);
    }

    private static void assertBaggage(String text, BaggageInfo info, Integer pieces, Integer kg, String shown) {
        Baggage baggage = Baggage.parse(text);
        assertEquals(text, info, baggage.info);
        assertEquals(text, pieces, baggage.pieces);
        assertEquals(text, kg, baggage.weightKg);
        // A minimal offer with an empty gate is enough for the summary, which reads only its
        // baggage.
        FlightSegment offer = new FlightSegment(new Gate());
        offer.departureAirportCode = text;
        offer.baggage = baggage;
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(text, shown, DetailsFragment.getBaggageSummary(context, offer));
    }

    // ---------------------------------------------------------------------------------------------

    /** The results of a one-way search for one adult in economy on a Wednesday. */
    private void openResults(String from, String to) {
        // Clears what the results screen started while loading, so later checks see only
        // activities the test itself triggers.
        results = TestSupport.openResults(from, to, TestSupport.weekday(Calendar.WEDNESDAY, 0));
        shadowOf(results).clearNextStartedActivities();
    }

    /** The card of the airline's flight on the results list. */
    private FlightViewHolder card(String airline) {
        ResultsFragment fragment = results.findResultsFragment();
        List flights = fragment.adapter.flights;
        for (int i = 0; i < flights.size(); i++) {
            // The first element of the flight's legs is itself a list, whose first item is the
            // first FlightLeg; its airline code picks the card.
            FlightLeg leg = (FlightLeg) ((List) ((Flight) flights.get(i)).legs.get(0)).get(0);
            if (leg.airline.code.equals(airline)) {
                RecyclerView list = fragment.binding.rvResults;
                list.scrollToPosition(i);
                // Scrolling and laying out bind the row, because findViewHolderForAdapterPosition
                // returns null for rows that are not laid out.
                TestSupport.layOut(list);
                return (FlightViewHolder) list.findViewHolderForAdapterPosition(i);
            }
        }
        throw new AssertionError("no " + airline + " flight");
    }

    /** A tap on the TK card of MOW-LON, and the screen it starts. */
    private DetailsActivity openDetails() {
        return openDetails("MOW", "LON", "TK");
    }

    private DetailsActivity openDetails(String from, String to, String airline) {
        openResults(from, to);
        card(airline).itemView.findViewById(R.id.l_root).performClick();
        ShadowActivity.IntentForResult next = shadowOf(results).getNextStartedActivityForResult();
        // Pins the request code the card starts the details with; the intent must carry the flight
        // extra.
        assertEquals(321, next.requestCode);
        assertTrue(next.intent.hasExtra("extra_flight"));
        // Clears the details intent, so the purchase tests on the results screen do not see it as
        // the booking page.
        shadowOf(results).clearNextStartedActivities();
        return Robolectric.buildActivity(DetailsActivity.class, next.intent).setup().get();
    }

    private static DetailsFragment fragment(DetailsActivity details) {
        return (DetailsFragment) details.getSupportFragmentManager().findFragmentById(R.id.fragment_details);
    }

    /** The page the app opened once the booking link arrived. */
    private static Intent nextPage(Activity activity) {
        // The link arrives asynchronously, so the test polls with peek, which does not consume the
        // record, and only then takes it.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String isoDate() {
        SearchRequest request = (SearchRequest) FlightFilterManager.getInstance().searchParams.segments.get(0);
        // Formats with the default zone and locale, as the app builds the date in its links.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(request.departureDate);
    }

    private static String sign() {
        // Each flight number is followed by the date as yyyyMMdd; both flights use the search's
        // departure date.
        return "TK414" + isoDate().replace("-", "") + "TK1979" + isoDate().replace("-", "");
    }

    /** The texts of an offer's row. */
    private static List<String> texts(FlightDetailsBinder holder) {
        // The row root sits three parents above the agency label, so this follows the row layout's
        // nesting.
        return TestSupport.texts((View) holder.gateLabel.getParent().getParent().getParent());
    }

    private static List<String> labelsAndPrices(View gateList) {
        List<String> out = new ArrayList<>();
        // A hidden list reads as empty, so a filter that leaves no other offer compares equal to
        // an empty list.
        if (gateList.getVisibility() != View.VISIBLE) {
            return out;
        }
        for (int i = 0; i < ((ViewGroup) gateList).getChildCount(); i++) {
            View row = ((ViewGroup) gateList).getChildAt(i);
            out.add(TestSupport.text(row, R.id.flight_details_mt_gate_label));
            out.add(TestSupport.text(row, R.id.flight_details_mt_cost));
        }
        return out;
    }
}
