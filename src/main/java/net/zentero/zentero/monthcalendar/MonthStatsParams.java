/*
 * Carries the parameters of a month-statistics request between Android components as a Parcelable:
 * the nested SearchParams, whether the calendar covers departure or return dates, and a currency.
 * writeToParcel and readFromParcel handle the fields in the same order, storing the enums by
 * ordinal.
 */
package net.zentero.zentero.monthcalendar;

import android.os.Parcel;
import android.os.Parcelable;

import net.zentero.zentero.dao.SearchParams;

public class MonthStatsParams implements Parcelable {

    public static enum CalendarType {
        DEPARTURE_DATE,
        RETURN_DATE;

        @Override
        public String toString() {
            String s;
            switch (this) {
                case RETURN_DATE:
                    s = "return_date";
                    break;
                default:
                    s = "departure_date";
                    break;
            }

            return s;
        }
    }

    public static enum Currency {
        USD,
        EUR,
        RUB
    }

    public SearchParams params;
    public CalendarType calendarType = CalendarType.DEPARTURE_DATE;
    public Currency currency = Currency.RUB;

    public MonthStatsParams() {

    }

    public MonthStatsParams(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Copies the nested SearchParams through its own clone; the enum fields are shared constants.
     */
    public MonthStatsParams clone() {
        MonthStatsParams params = new MonthStatsParams();
        params.params = this.params.clone();
        params.calendarType = this.calendarType;
        params.currency = this.currency;
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MonthStatsParams> CREATOR = new Creator<MonthStatsParams>() {

        @Override
        public MonthStatsParams[] newArray(int size) {
            return new MonthStatsParams[size];
        }

        @Override
        public MonthStatsParams createFromParcel(Parcel in) {
            return new MonthStatsParams(in);
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.params, flags);
        // Enums are written as ordinals, so reordering their constants changes what existing
        // parcels read back as.
        dest.writeInt(this.calendarType.ordinal());
        dest.writeInt(this.currency.ordinal());
    }

    public void readFromParcel(Parcel in) {
        this.params = in.readParcelable(SearchParams.class.getClassLoader());
        this.calendarType = CalendarType.values()[in.readInt()];
        this.currency = Currency.values()[in.readInt()];
    }
}
