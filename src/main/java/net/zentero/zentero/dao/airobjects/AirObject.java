/*
 * Abstract base that holds a code, a rating count, an average rating, a name and an enabled flag
 * for subclasses, and writes them to and reads them from an Android Parcel. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them: string, int, double, string,
 * then the flag as one byte. The class declares no CREATOR of its own.
 */
package net.zentero.zentero.dao.airobjects;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class AirObject implements Parcelable {
    protected String iata;
    protected int rates;
    protected double average_rate;
    protected String name;
    /**
     * Starts true for objects built with the no-argument constructor; the Parcel constructor
     * overwrites it.
     */
    private boolean isEnabled = true;

    public AirObject() {
    }

    /**
     * Must keep the same order and types as writeToParcel, so adding a field means changing both
     * methods.
     */
    public AirObject(Parcel in) {
        this.iata = in.readString();
        this.rates = in.readInt();
        this.average_rate = in.readDouble();
        this.name = in.readString();
        // Any byte other than 1 reads as disabled; writeToParcel only writes 1 or 0.
        this.isEnabled = in.readByte() == 1;
    }

    public String getIata() {
        return iata;
    }

    public void setIata(String iata) {
        this.iata = iata;
    }

    public int getRates() {
        return rates;
    }

    public void setRates(int rates) {
        this.rates = rates;
    }

    public double getAverage_rate() {
        return average_rate;
    }

    public void setAverage_rate(double average_rate) {
        this.average_rate = average_rate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.iata);
        dest.writeInt(this.rates);
        dest.writeDouble(this.average_rate);
        dest.writeString(this.name);
        dest.writeByte((byte) (this.isEnabled ? 1 : 0));
    }
}
