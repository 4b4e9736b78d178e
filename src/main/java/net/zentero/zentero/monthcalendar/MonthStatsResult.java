/*
 * Holds per-day price statistics and answers lookups by date and queries for the lowest and
 * highest price. Min and max are cached lazily, with 0 and Integer.MAX_VALUE meaning not yet
 * computed, and calibratePrices overwrites prices in place and sets both caches directly.
 * Parceling writes only the day list and the currency, so the caches are rebuilt after reading.
 */
package net.zentero.zentero.monthcalendar;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import net.zentero.zentero.utils.Helper;

public class MonthStatsResult implements Parcelable {

	private int maxPrice = 0;
	private int minPrice = Integer.MAX_VALUE;
    public String currency = "";
	public List<DayStats> days  = new ArrayList<DayStats>();


    public MonthStatsResult() {
    }

    public MonthStatsResult(Parcel in) {
        this();
        readFromParcel(in);
    }

    /**
     * Linear search returning the first entry whose date has the same year, month and day as day,
     * read in the default time zone, or null when none matches.
     */
    public DayStats getStatsForDay(Calendar day) {
		DayStats res = null;

		Calendar tmp = (Calendar) Calendar.getInstance().clone();
		for (DayStats dayStats : this.days) {
			tmp.setTime(dayStats.day);
			if(day.get(Calendar.YEAR) == tmp.get(Calendar.YEAR)
				&& day.get(Calendar.MONTH) == tmp.get(Calendar.MONTH)
				&& day.get(Calendar.DAY_OF_MONTH) == tmp.get(Calendar.DAY_OF_MONTH)
			) {

                res = dayStats;
                break;
			}
		}
		
		return res;
	}

	public int getMaxPrice() {
		// Recomputed only while the cache holds a non-positive value; with no days it returns 0.
		if(this.maxPrice <= 0) {
			for (DayStats dayStats : this.days) {
				if(dayStats.price > this.maxPrice) {
					this.maxPrice = dayStats.price;
				}
			}
		}

		return this.maxPrice; 
	}

	public int getMinPrice() {
		// With no days the sentinel Integer.MAX_VALUE is returned.
		if(this.minPrice >= Integer.MAX_VALUE) {
			for (DayStats dayStats : this.days) {
				if(dayStats.price < this.minPrice) {
					this.minPrice = dayStats.price;
				}
			}
		}
		return this.minPrice; 
	}
	
	/**
	 * Appends the other result's days without touching the cached min and max, which are filled
	 * only while still at their sentinels.
	 */
	public void addToResult(MonthStatsResult result) {
		this.days.addAll(result.days);
	}

    public void calibratePrices(Context context, CurrencyRates currencyRates) {
        this.currency = Helper.Preferences.getCurrentCurrency(context);
        // The currency is stored even on an early return; for rub, or when rate data is missing,
        // prices stay unchanged.
        if(this.currency.equals("rub")) { return; }
        if(currencyRates == null) { return; }
        if(currencyRates.currencyRates==null) { return; }

        // Prices are divided by the current currency's rate and floored: at a rate of 75, 30000
        // becomes 400.
        double currencyRate = 1.0 / currencyRates.currencyRates.get(this.currency);
        // Min and max are rebuilt from the converted prices; with no days they end at the same
        // sentinels the getters use.
        int max = 0, min = Integer.MAX_VALUE;
        for (DayStats dayStats : this.days) {
            dayStats.price = (int) Math.floor(dayStats.price * currencyRate);
            if(dayStats.price > max) { max = dayStats.price; }
            if(dayStats.price < min) { min = dayStats.price; }
        }
        this.maxPrice = max;
        this.minPrice = min;
    }

    public static MonthStatsResult createTestItem() {
        MonthStatsResult result = new MonthStatsResult();
        Calendar c = (Calendar) Calendar.getInstance().clone();
        // Builds Calendar.MONTH 1 to 3 (February to April) of the current year, with one random
        // price from 20000 to 29999 per day.
        for(int i = 1; i < 4; i++) {
            // The day is reset to 1 before the month changes, so a current day such as the 31st
            // cannot roll over into the following month.
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.MONTH, i);
            for(int j = 1; j <= c.getActualMaximum(Calendar.DAY_OF_MONTH); ++j) {
                DayStats d = new DayStats();
                c.set(Calendar.DAY_OF_MONTH, j);
                d.day = c.getTime();
                d.price = (new Random()).nextInt(10000) + 20000;

                result.days.add(d);
            }
        }

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MonthStatsResult> CREATOR = new Creator<MonthStatsResult>() {

        @Override
        public MonthStatsResult[] newArray(int size) {
            return new MonthStatsResult[size];
        }

        @Override
        public MonthStatsResult createFromParcel(Parcel in) {
            return new MonthStatsResult(in);
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count comes first so readFromParcel knows how many DayStats to read before the
        // currency string.
        dest.writeInt(this.days.size());
        for (DayStats day : this.days) {
            dest.writeParcelable(day, flags);
        }
        dest.writeString(this.currency);
    }

    public void readFromParcel(Parcel in) {
        int size = in.readInt();
        for(int i = 0; i < size; ++i) {
            this.days.add((DayStats) in.readParcelable(DayStats.class.getClassLoader()));
        }
        this.currency = in.readString();
    }
}
