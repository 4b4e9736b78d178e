/*
 * Combines GetMonthStats calls over neighbouring months into one MonthStatsResult. run works on
 * its own clone of the params, shifting the go date one month at a time and sending one request
 * per month. abort can be called from another thread, so the flag and the current request are
 * volatile. A run that has been stopped returns null instead of a partial result. Because run
 * changes the cloned params, a second run starts from the last month requested.
 */
package net.zentero.zentero.network.api;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Calendar;

import net.zentero.zentero.calendar.Day;
import net.zentero.zentero.monthcalendar.MonthStatsParams;
import net.zentero.zentero.monthcalendar.MonthStatsResult;
import net.zentero.zentero.utils.Helper;

import org.json.JSONException;

public class GetMonthStatsMulti {
	
	private volatile boolean isRunning = true;
	private volatile GetMonthStats currRequest = null;
	private MonthStatsParams params;
	
	public GetMonthStatsMulti(MonthStatsParams params){
		this.params = params.clone();
	}
	
	public MonthStatsResult run() throws SocketTimeoutException, IllegalArgumentException, IOException, JSONException, InvalidTimeException{
		
		if (!isRunning){
			return null;
		}
			
		Calendar c  =(Calendar) Calendar.getInstance().clone();
		c.setTime(params.params.getGoDate().toDate());
		// If Helper.shortEquals says the go date does not match now, three months are fetched: a
		// go date of 15 March gives requests for 15 February, 15 March and 15 April. Otherwise the
		// go month and the month after it are fetched.
		if (!Helper.shortEquals(c, Calendar.getInstance())){
			c.add(Calendar.MONTH, -1);
			
			params.params.setGoDate(new Day(c));
			currRequest = new GetMonthStats(params);
			currRequest.run();
			
			MonthStatsResult result= currRequest.result;
			
			
			if (!isRunning) return null;
			
			c.add(Calendar.MONTH, 1);
			
			params.params.setGoDate(new Day(c));
			currRequest = new GetMonthStats(params);
			currRequest.run();
			
			result.addToResult(currRequest.result);
			

			if (!isRunning) return null;
			
			c.add(Calendar.MONTH, 1);
			params.params.setGoDate(new Day(c));
			
			// Keeps the return date from falling before the shifted go date by moving it up to the
			// go date.
			if (params.params.getGoBackDate().toDate().before(params.params.getGoDate().toDate())){
				params.params.setGoBackDate(params.params.getGoDate());
			}
			
			currRequest = new GetMonthStats(params);
			currRequest.run();
			result.addToResult(currRequest.result);
			return result;
		}
		else {
			
			currRequest = new GetMonthStats(params);
			currRequest.run();
			
			MonthStatsResult result=  currRequest.result;
			
			if (!isRunning) return null;
			
			c.add(Calendar.MONTH, 1);
			params.params.setGoDate(new Day(c));
			
			if (params.params.getGoBackDate().toDate().before(params.params.getGoDate().toDate())){
				params.params.setGoBackDate(params.params.getGoDate());
			}
			
			currRequest = new GetMonthStats(params);
			currRequest.run();
			
			result.addToResult(currRequest.result);
			return result;
		}
		
	}
	
	public void abort(){
		isRunning = false;
		if (currRequest !=null){
			currRequest.abort();
		}
	}

}
