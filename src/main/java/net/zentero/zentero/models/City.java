/*
 * City model for search forms: it holds the IATA code, a full name of the form "city, rest",
 * country fields and an optional extra line, and derives display strings from them. It parcels
 * through GroupObject, which writes the label first, and CREATOR reads the fields back in exactly
 * that order. Any change to the field order in writeToParcel must therefore be made in
 * createFromParcel too.
 */
package net.zentero.zentero.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class City extends GroupObject {
    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
        @Override
        public City createFromParcel(Parcel parcel) {
            // Reads in the order writeToParcel writes: the label first, then the city fields.
            City city = new City();
            city.label = parcel.readString();
            city.iata = parcel.readString();
            city.fullName = parcel.readString();
            city.countryName = parcel.readString();
            city.countryCode = parcel.readString();
            city.displayName = parcel.readString();
            city.extraInfo = parcel.readString();
            return city;
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
    public String countryCode;
    public String countryName;
    /**
     * Cache filled by getDisplayName; null means not built yet, and a value that came through a
     * Parcel is kept as it is.
     */
    public String displayName = null;
    public String extraInfo = null;
    public String fullName;
    public String iata;

    public City() {
    }

    public City(int i) {
    }

    public final String getDisplayName() {
        // Built only once both fullName and iata are known; otherwise it returns whatever is
        // cached, possibly null.
        if (this.displayName == null && this.fullName != null && this.iata != null) {
            try {
                // Splits at the first comma: fullName "Paris, France" with iata "PAR" gives "Paris
                // (PAR), France".
                String str = getCityName() + " (" + this.iata + ")" + this.fullName.substring(this.fullName.indexOf(44));
                this.displayName = str;
                return str;
            } catch (StringIndexOutOfBoundsException unused) {
                // Without a comma, getCityName throws, and the whole fullName followed by the code
                // in parentheses is cached instead.
                this.displayName = this.fullName + "(" + this.iata + ")";
            }
        }
        return this.displayName;
    }

    public final String getCityName() {
        // Text before the first comma; an empty or null fullName gives an empty string.
        return TextUtils.isEmpty(this.fullName) ? "" : this.fullName.substring(0, this.fullName.indexOf(44));
    }

    public final String getShortName() {
        // If fullName has no comma, getCityName throws here and the whole fullName is used instead.
        if (this.fullName == null || this.iata == null) {
            return "";
        }
        try {
            return getCityName() + " (" + this.iata + ")";
        } catch (StringIndexOutOfBoundsException unused) {
            return this.fullName + " (" + this.iata + ")";
        }
    }

    public final boolean isCountryMissing() {
        // True for a whole city, which has no airport name; the literal text "null" counts as none.
        return TextUtils.isEmpty(this.extraInfo) || this.extraInfo.equals("null");
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.iata);
        parcel.writeString(this.fullName);
        parcel.writeString(this.countryName);
        parcel.writeString(this.countryCode);
        parcel.writeString(this.displayName);
        parcel.writeString(this.extraInfo);
    }
}
