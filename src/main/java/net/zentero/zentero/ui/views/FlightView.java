/*
 * Renders one flight option as a list row: the outbound leg, an optional return leg, airline names
 * and a price label with currency. The two-argument constructor inflates the row layout, caches
 * its child views and sets the currency; setFlight then fills them for a given Flight. The
 * one-argument constructor does none of this, so calling setFlight on such an instance would
 * dereference null fields. Currency text and its placement are static, shared by every FlightView.
 */
package net.zentero.zentero.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.zentero.zentero.R;
import net.zentero.zentero.dao.airobjects.Flight;
import net.zentero.zentero.dao.airobjects.Ticket;
import net.zentero.zentero.utils.StringHelper;

public class FlightView extends LinearLayout {

	private Context mContext;
	private TextView mTxtDirFlTimeGo, mTxtDirFlTimeGoBack;
	private TextView mTxtDirFlDuration, mTxtDirFlIsDirect;
	private TextView mTxtRetFlTimeGo, mTxtRetFlTimeGoBack;
	private TextView mTxtRetFlDuration, mTxtRetFlIsDirect;
	private TextView mTxtAirlineNameDirect, mTxtAirlineNameReturn;
	private TextView mBtnBuy;
	private LinearLayout mBottomLayout;
	
	/**
	 * Static: a setCurrency call from any instance changes the price format of all of them, taking
	 * effect at each one's next setFlight.
	 */
	private static String mCurrency;
	/**
	 * True puts the currency after the price with a space; false puts it before with no space.
	 */
	private static boolean mCurrencyPosition;

	public FlightView(Context context) {
		super(context);
	}

	public FlightView(Context context, String currency) {
		super(context);

		// Inflates the row layout with this view as parent, so the findViewById calls below search
		// its children.
		inflate(context, R.layout.listitem_flight, this);

		mContext = context;

		mTxtDirFlTimeGo = (TextView) findViewById(R.id.txt_dir_fl_time_go);
		mTxtDirFlTimeGoBack = (TextView) findViewById(R.id.txt_dir_fl_time_go_back);
		mTxtDirFlDuration = (TextView) findViewById(R.id.txt_dir_fl_duration);
		mTxtDirFlIsDirect = (TextView) findViewById(R.id.txt_dir_fl_is_direct);

		mTxtRetFlTimeGo = (TextView) findViewById(R.id.txt_ret_fl_time_go);
		mTxtRetFlTimeGoBack = (TextView) findViewById(R.id.txt_ret_fl_time_go_back);
		mTxtRetFlDuration = (TextView) findViewById(R.id.txt_ret_fl_duration);
		mTxtRetFlIsDirect = (TextView) findViewById(R.id.txt_ret_fl_is_direct);

		mTxtAirlineNameDirect = (TextView) findViewById(R.id.txt_airline_name_direct);
		mTxtAirlineNameReturn = (TextView) findViewById(R.id.txt_airline_name_return);
		
		mBottomLayout = (LinearLayout) findViewById(R.id.layout_flight_bottom);

		mBtnBuy = (TextView) findViewById(R.id.btn_buy);
		
		setCurrency(context, currency);
	}
	
	/**
	 * Recomputes the placement flag together with the currency so that the two static fields never
	 * disagree.
	 */
	public static void setCurrency(Context context, String currency) {
		mCurrency = currency;
		mCurrencyPosition = StringHelper.getCurrencyPosition(context, mCurrency);
	}

	public void setFlight(Flight flight, String airlineNameDirect, String airlineNameReturn) {
		ArrayList<Ticket> ticketsDirect = flight.getDirect_flights();
		// The direct list must be non-empty, because get(0) throws on an empty list. A single
		// ticket serves as both first and last.
		Ticket firstDirect = ticketsDirect.get(0);
		Ticket lastDirect = ticketsDirect.get(ticketsDirect.size() - 1);
		setTextDateCity(mTxtDirFlTimeGo, firstDirect.getDepartureAsStringFullDate(mContext), firstDirect.getOrigin());
		setTextDateCity(mTxtDirFlTimeGoBack, lastDirect.getArrivalAsStringFullDate(mContext),
				lastDirect.getDestination());
		mTxtDirFlDuration.setText(flight.getDuration(mContext, true));
		// The stop count is tickets minus one: three tickets give 2 connections, and one ticket
		// gives 0.
		mTxtDirFlIsDirect.setText(StringHelper.convertDelaysToString(mContext, ticketsDirect.size() - 1));

		ArrayList<Ticket> ticketsReturn = flight.getReturn_flights();
		// The bottom layout is hidden without return tickets and shown again when they exist.
		if (ticketsReturn == null) {
			mBottomLayout.setVisibility(View.GONE);
		} else {
			mBottomLayout.setVisibility(View.VISIBLE);
			// A non-null but empty return list would throw here; only null takes the hidden
			// branch.
			Ticket firstReturn = ticketsReturn.get(0);
			Ticket lastReturn = ticketsReturn.get(ticketsReturn.size() - 1);
			setTextDateCity(mTxtRetFlTimeGo, firstReturn.getDepartureAsStringFullDate(mContext),
					firstReturn.getOrigin());
			setTextDateCity(mTxtRetFlTimeGoBack, lastReturn.getArrivalAsStringFullDate(mContext),
					lastReturn.getDestination());
			mTxtRetFlDuration.setText(flight.getDuration(mContext, false));
			mTxtRetFlIsDirect.setText(StringHelper.convertDelaysToString(mContext, ticketsReturn.size() - 1));
		}

		// Both airline labels are set even when the return section is hidden; a null name shows
		// the multiple-airlines string.
		checkAirline(mTxtAirlineNameDirect, airlineNameDirect);
		checkAirline(mTxtAirlineNameReturn, airlineNameReturn);

		String price = String.valueOf(flight.getTotal());

		// For example, a total of 120 with currency "EUR" shows "120 EUR" when the flag is true
		// and "EUR120" when it is false.
		mBtnBuy.setText(mCurrencyPosition ? price + " " + mCurrency : mCurrency + price);
	}

	/**
	 * A null airline means the leg has no single carrier name, so a fixed resource string is shown
	 * instead.
	 */
	private void checkAirline(TextView tv, String airline) {
		if (airline == null) {
			tv.setText(R.string.txt_mult_airlines);
		} else {
			tv.setText(airline);
		}
	}

	/**
	 * Builds "date city", with the date in bold and the city in blue. For a 5-character date and
	 * city "ABC", bold covers 0–5 and blue covers 6–9, skipping the separating space.
	 */
	private void setTextDateCity(TextView tv, String date, String city) {
		SpannableStringBuilder sb = new SpannableStringBuilder(date + " " + city);
		StyleSpan bss = new StyleSpan(Typeface.BOLD);
		sb.setSpan(bss, 0, date.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue)), date.length() + 1, sb
				.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv.setText(sb);
	}

}
