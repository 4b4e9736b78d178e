/*
 * Loads month price statistics for the search passed in the intent, then shows them in a
 * MonthCalendarFragment. onCreate reads the search parameters and currency rates from the extras
 * and starts DataLoaderTask. The task runs the GetMonthStatsMulti request in the background and
 * stores the response in result. Back on the main thread, it either adds the fragment into
 * R.id.content or hides the progress bar and shows the text view. onDestroy cancels the task, and
 * the task then aborts any request still running.
 */
package net.zentero.zentero.monthcalendar;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.io.IOException;
import java.net.SocketTimeoutException;

import net.zentero.zentero.R;
import net.zentero.zentero.dao.SearchParams;
import net.zentero.zentero.dao.airobjects.City;
import net.zentero.zentero.network.api.GetMonthStatsMulti;
import net.zentero.zentero.network.api.InvalidTimeException;
import net.zentero.zentero.ui.activities.BaseActivity;
import net.zentero.zentero.utils.Helper;

import org.json.JSONException;

public class MonthCalendarActivity extends BaseActivity{

	/**
	 * The same params object is handed to the request and later to the fragment.
	 */
	MonthStatsParams params = new MonthStatsParams();
	MonthStatsResult result = new MonthStatsResult();
	CurrencyRates currencyRates;
	private DataLoaderTask task;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.title_month_calendar);
		setContentView(R.layout.month_calendar_activity);
		
		params.params = (SearchParams) getIntent().getParcelableExtra("extra_search_params");
		// This is null when the extra is absent; it is passed on to the fragment unchanged.
		this.currencyRates = (CurrencyRates) getIntent().getParcelableExtra("extra_search_currency");
		
		
		// The task is kept in a field so that onDestroy can cancel it.
		task = new DataLoaderTask();
		task.execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (task != null){
			task.cancel(true);
		}
	}
	
	private class DataLoaderTask extends AsyncTask<Void, Void, Boolean> {
		GetMonthStatsMulti request;
		
		@Override
		protected Boolean doInBackground(Void... params) {
			try{
				City from = MonthCalendarActivity.this.params.params.getFrom();
				City to = MonthCalendarActivity.this.params.params.getWhere();

				String fromIata = from.getCityIata();
				String toIata = to.getCityIata();
				
				// Returns false when either city has no code, and onPostExecute then shows the
				// text view instead of the fragment.
				if (fromIata == null || toIata == null || TextUtils.isEmpty(fromIata) || TextUtils.isEmpty(toIata)){
					return false;
				}
				
				// Writes each city's code into its iata field before the request is built from
				// these params.
				from.setIata(fromIata);
				to.setIata(toIata);

				request = new GetMonthStatsMulti(MonthCalendarActivity.this.params);
				// Replaces the initially empty result; a null response counts as failure.
				result = request.run();
				
				return (result != null);
			} catch (SocketTimeoutException e){
				Helper.printException(e);
			} catch (IllegalArgumentException e){
				Helper.printException(e);
			} catch (IOException e){
				Helper.printException(e);
			} catch (JSONException e){
				Helper.printException(e);
			} catch (InvalidTimeException e){
				Helper.printException(e);
			}
			
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			// The boolean comes from doInBackground: true only when a non-null result was stored.
			if (result) {
				// The search's go date becomes the date the calendar starts from.
				MonthCalendarFragment fragment = MonthCalendarFragment.getInstance(MonthCalendarActivity.this.result,
						MonthCalendarActivity.this.params,
						MonthCalendarActivity.this.params.params.getGoDate().toDate(),
						MonthCalendarActivity.this.currencyRates);
				
				// The fragment is added even if the activity has already saved its state.
				// Any exception is logged.
				try{
				getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commitAllowingStateLoss();
				} catch (Exception e){
					Helper.printException(e);
				}
			} else {
				findViewById(R.id.progress_bar).setVisibility(View.GONE);
				findViewById(R.id.text_view).setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		protected void onCancelled() {
			// AsyncTask calls this instead of onPostExecute after cancel. The request can still be
			// null if cancellation came before it was created.
			if (request != null){
				request.abort();
			}
		}
	}
}
