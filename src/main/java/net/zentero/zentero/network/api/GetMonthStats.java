/*
 * Fetches a price calendar for one origin and destination and turns it into DayStats entries in
 * result. The constructor builds the request URL from the params' IATA codes, go and return dates,
 * calendar type, currency and token. BaseMethod.run then sends the request and calls parseResponse
 * with the JSON object. Only an object with success set to true yields days, and an array response
 * is ignored. cancel only sets a flag that isCancelled reads; abort is what stops the request.
 */
package net.zentero.zentero.network.api;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import net.zentero.zentero.monthcalendar.DayStats;
import net.zentero.zentero.monthcalendar.MonthStatsParams;
import net.zentero.zentero.monthcalendar.MonthStatsResult;
import net.zentero.zentero.network.BaseGetMethod;
import net.zentero.zentero.utils.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMonthStats extends BaseGetMethod {
	
	/**
	 * The placeholders, in order: origin IATA, destination IATA, departure date, return date,
	 * calendar type, currency and token.
	 */
	private static final String URL = BASE_V1_URL+
			"cities/%1$s/directions/%2$s/prices/calendar.json?departure_at=%3$s&return_at=%4$s&calendar_type=%5$s&currency=%6$s&token=%7$s";
	private static final String API_TOKEN = "YOUR_API_TOKEN";
	@SuppressLint("SimpleDateFormat")
	public static final SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public final MonthStatsResult result;
	private boolean isCancelled =  false;
	private final MonthStatsParams params;
	
	
	public GetMonthStats(MonthStatsParams params){
		this.params = params;
		StringBuffer builder = new StringBuffer(
				String.format(URL, 
						params.params.getFrom().getIata(), 
						params.params.getWhere().getIata(), 
						this.params.params.getGoDate().getDateAsSimpleStringForRequst(),
						this.params.params.getGoBackDate().getDateAsSimpleStringForRequst(), 
						this.params.calendarType.toString(), 
						this.params.currency.toString(), 
						API_TOKEN));
		mMethodURI = builder.toString();
		result = new MonthStatsResult();
	}


	@Override
	protected void parseResponse(JSONArray jArray) throws JSONException {
		//do nothing
	}


	public void cancel() {
		isCancelled = true;
	}
	
	public boolean isCancelled(){
		return isCancelled;
	}


	@Override
	protected void parseResponse(JSONObject json) throws JSONException {
		final boolean success = json.getBoolean("success");
		if (success){
			final JSONObject data = json.getJSONObject("data");
			
			// Each key of data is a date string in yyyy-MM-dd form, and one DayStats is added per
			// key.
			Iterator<String> iter = data.keys();
			while(iter.hasNext()){
				final String key= iter.next();
				DayStats dayStas = new DayStats();
				// A key that does not parse as a date is logged, and its entry is still added
				// without its day set.
				try {
					dayStas.day = yyyyMMdd.parse(key);
				} catch (ParseException e) {
					Helper.printException(e);
				}
				
				// Every field below is required; a missing or mistyped one throws a JSONException
				// out of run, and the days added so far are kept.
				final JSONObject values = data.getJSONObject(key);
				dayStas.origin= values.getString("origin");
				dayStas.destination= values.getString("destination");
				dayStas.price= values.getInt("price");
				dayStas.transfers= values.getInt("transfers");
				dayStas.airline= values.getString("airline");
				dayStas.flight_number= values.getInt("flight_number");
				
				dayStas.departure_at= values.getString("departure_at");
				dayStas.return_at= values.getString("return_at");
				
				dayStas.expires_at= values.getString("expires_at");
				
				result.days.add(dayStas);
			}
		}
		
	}

}
