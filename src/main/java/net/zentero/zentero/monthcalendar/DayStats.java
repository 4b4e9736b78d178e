/*
 * Holds one day's price entry for a route (date, price, transfers, airline, flight number and raw
 * date strings) and makes it Parcelable so it can travel between components. writeToParcel and
 * readFromParcel must handle the fields in the same order because a Parcel is read back
 * sequentially. getReturnDate turns the return string into a Date and falls back to the departure
 * day.
 */
package net.zentero.zentero.monthcalendar;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import net.zentero.zentero.network.api.GetMonthStats;
import net.zentero.zentero.utils.Helper;

public class DayStats implements Parcelable {
	public String origin;
	public String destination;
	
	public Date day;
	public int price;
	public int transfers;
	public String airline;

	public int flight_number;
	public String departure_at;
	public String return_at;
	public String expires_at;
		
	public DayStats(){}
	
	public DayStats(Parcel data){
		readFromParcel(data);
	}

	/**
	 * Puts both dates into separate Calendar instances and leaves the comparison to Helper.equals;
	 * this.day and fromDate must be non-null, or setTime fails.
	 */
	public boolean dateEquals(Date fromDate){
		Calendar c1 = (Calendar)Calendar.getInstance().clone();
		Calendar c2 = (Calendar)Calendar.getInstance().clone();
		
		c1.setTime(this.day);
		c2.setTime(fromDate);
		
		return (Helper.equals(c1, c2));
	}
	
	public Date getReturnDate() {
		Date returnDate;
		try {
			// With no return string the departure date is cloned, so callers can change the result
			// without touching day. Otherwise the string is parsed with GetMonthStats.yyyyMMdd.
			returnDate = return_at == null ? (Date)day.clone() : GetMonthStats.yyyyMMdd.parse(return_at);
		} catch (ParseException e) {
			Helper.printException(e);
			//if return time is not set, than we assume that user is going back on the same day
			returnDate = (Date)day.clone();
		}
		return returnDate;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match readFromParcel exactly: day as a Serializable, then the strings
		// and ints in the same sequence. A new field has to be added at the same position in both
		// methods.
		dest.writeSerializable(day);
		dest.writeString(origin);
		dest.writeString(destination);
		dest.writeInt(price);
		dest.writeInt(transfers);
		dest.writeString(airline);
		dest.writeInt(flight_number);
		dest.writeString(departure_at);
		dest.writeString(return_at);
		dest.writeString(expires_at);
	}

	public void readFromParcel(Parcel data){
		day = (Date) data.readSerializable();
		origin =data.readString();
		destination =data.readString();
		price = data.readInt();
		transfers = data.readInt();
		airline = data.readString();
		flight_number = data.readInt();
		departure_at = data.readString();
		return_at = data.readString();
		expires_at = data.readString();
	}
	
	public static final Parcelable.Creator<DayStats> CREATOR = new Creator<DayStats>() {
		
		@Override
		public DayStats[] newArray(int size) {
			return new DayStats[size];
		}
		
		@Override
		public DayStats createFromParcel(Parcel source) {
			return new DayStats(source);
		}
	};
}
