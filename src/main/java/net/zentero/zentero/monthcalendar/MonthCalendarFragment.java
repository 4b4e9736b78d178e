/*
 * Shows month price statistics as a MonthCalendarView and turns a tapped day into a new search.
 * getInstance packs the result, start date, params and currency rates into the arguments Bundle,
 * and onCreate unpacks them. onCreateView builds the view only when both result and date are
 * present. The view reports taps through dialogCallback, which writes new go and return dates into
 * the shared SearchParams and calls start to open NewSearchActivity.
 */
package net.zentero.zentero.monthcalendar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.Date;

import net.zentero.zentero.calendar.Day;
import net.zentero.zentero.ui.activities.NewSearchActivity;

public class MonthCalendarFragment extends Fragment {
	private static final String BUNDLE_PARAMS = "bundle_params";
	private static final String BUNDLE_DATE = "bundle_date";
	private static final String BUNDLE_RESULT = "bundle_result";
	private static final String BUNDLE_CURRENCY_RATES = "bundle_currency_rates";
	/**
	 * 86,400,000 ms, which fits in an int.
	 */
	private static final int MILLIS_IN_DAY = 1000*60*60*24;
	
	private Date fromDate;
	private MonthStatsResult result;
	private MonthStatsParams params;
	private CurrencyRates currencyRates;
	
	/**
	 * Passing data as arguments instead of through a constructor lets the system recreate the
	 * fragment with the same data.
	 */
	public static MonthCalendarFragment getInstance(MonthStatsResult result,
			MonthStatsParams params,
			Date fromDate,
			CurrencyRates currencyRates){
		
		Bundle b = new Bundle();
		
		b.putParcelable(BUNDLE_RESULT, result);
		b.putSerializable(BUNDLE_DATE, fromDate);
		b.putParcelable(BUNDLE_PARAMS, params);
		b.putParcelable(BUNDLE_CURRENCY_RATES, currencyRates);
		
		MonthCalendarFragment fragment = new MonthCalendarFragment();
		fragment.setArguments(b);
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		
		if (args != null){
			result = args.getParcelable(BUNDLE_RESULT);
			fromDate = (Date)args.getSerializable(BUNDLE_DATE);
			params = (MonthStatsParams) args.getParcelable(BUNDLE_PARAMS);
			currencyRates = (CurrencyRates) args.getParcelable(BUNDLE_CURRENCY_RATES);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a result or a date, the default Fragment implementation is used, and it returns
		// no view.
		return (result != null && fromDate != null) ?
			(new MonthCalendarView(getActivity(), result, fromDate, dialogCallback, currencyRates)): super.onCreateView(inflater, container, savedInstanceState);
	}
	
	private void start(){
		Intent intent = new Intent(getActivity(), NewSearchActivity.class);
		
		intent.putExtra("extra_search_params", params.params);

		// CLEAR_TOP with SINGLE_TOP reuses an existing NewSearchActivity in the task, removes the
		// activities above it and delivers this intent to it instead of creating another instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
		startActivity(intent);
	}
	
	private MonthCalendarView.MonthCalendarDialogCallback dialogCallback = new MonthCalendarView.MonthCalendarDialogCallback() {
		
		@Override
		public void onUnknownPrice(Calendar day) {
			// keep the trip length when moving the departure date
			int days = (int)Math.round((params.params.getGoBackDate().toDate().getTime() - params.params.getGoDate().toDate().getTime())/(double)MILLIS_IN_DAY);
			
			// Example: a go date on the 10th and a return on the 17th give 7 days, so tapping the
			// 20th sets the return to the 27th. Rounding absorbs a one-hour daylight saving shift.
			params.params.setGoDate(new Day(day));
			
			// This moves the Calendar object that the view passed in.
			day.add(Calendar.DAY_OF_MONTH, days);
			params.params.setGoBackDate(new Day(day.getTime()));
			
			start();
		}
		
		@Override
		public void onKnownPrice(DayStats dayStats) {
			// A known price supplies its own return date; getReturnDate falls back to the same day
			// when none is set.
			params.params.setGoDate(new Day(dayStats.day));
			params.params.setGoBackDate(new Day(dayStats.getReturnDate()));
			
			start();
		}
	};
}
