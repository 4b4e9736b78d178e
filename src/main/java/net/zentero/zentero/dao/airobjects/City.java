/*
 * Localized city or airport record that can be sent through Android Parcels and copied field by
 * field. It keeps per-language ids, coordinates and a display name. It builds a display string
 * lazily in getOutput. It resolves its city code on first request through the database helper and
 * caches the result in cityIata. writeToParcel and readFromParcel must keep the same field order.
 * clone copies through getters, so it can trigger the same lazy work on the source city.
 */
package net.zentero.zentero.dao.airobjects;

import android.os.Parcel;
import android.os.Parcelable;

import net.zentero.zentero.db.DataHelper;
import net.zentero.zentero.utils.Helper;
import net.zentero.zentero.utils.Helper.Locale.Language;

public class City implements Parcelable {

    private int mId;
    private String mIata;
    private double mLatitude;
    private double mLongitude;
    private int mRuId;
    private int mEnId;
    private int mDeId;
    private String mName;
    private String mIndexStrings;
    private String mAirportName;
    /**
     * Cached display string; null means getOutput will build it on the next call.
     */
    private String mOutput = null;
    private Language mLanguage;
    /**
     * Cached city code; null means getCityIata will query the database on the next call.
     */
    private String cityIata = null;

    public City() {
    }

    public City(Parcel in) {
        readFromParcel(in);
    }

    public City(String iata, String name, Language language) {
        this.mIata = iata;
        this.mName = name;
        this.mLanguage = language;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getIata() {
        return mIata;
    }

    public void setIata(String iata) {
        this.mIata = iata;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public int getRuId() {
        return mRuId;
    }

    public void setRuId(int ruId) {
        this.mRuId = ruId;
    }

    public int getEnId() {
        return mEnId;
    }

    public void setEnId(int enId) {
        this.mEnId = enId;
    }

    public int getDeId() {
        return mDeId;
    }

    public void setDeId(int deId) {
        this.mDeId = deId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getIndexStrings() {
        return mIndexStrings;
    }

    public void setIndexStrings(String indexStrings) {
        this.mIndexStrings = indexStrings;
    }

    public String getAirportName() {
        return mAirportName;
    }

    public void setAirportName(String airportName) {
        this.mAirportName = airportName;
    }

    /**
     * Inserts the code after the part of the name before the first comma, so "Paris, France" with
     * "CDG" gives "Paris (CDG), France". With no comma, indexOf returns -1 and substring throws,
     * and the fallback gives "Paris(CDG)" with no space. If the name or code is null, it returns
     * null and caches nothing.
     */
    public String getOutput() {
        if (mOutput == null) {
            if ((mName != null) && (mIata != null)) {
                String tempStr = mName;
                try {
                    mOutput = tempStr.substring(0, tempStr.indexOf(',')) +
                            " (" + mIata + ")" +
                            tempStr.substring(tempStr.indexOf(','));
                } catch (StringIndexOutOfBoundsException e) {
                    Helper.printException(e);
                    mOutput = mName + "(" + mIata + ")";
                }
            }
        }
        return mOutput;
    }

    public void setOutput(String output) {
        this.mOutput = output;
    }

    /**
     * Not cached. It keeps only the text before the first comma, so "Paris, France" with "CDG"
     * gives "Paris (CDG)", and a name without a comma is used whole. It returns an empty string
     * rather than null when the name or code is missing.
     */
    public String getOutputForHistory() {
        if ((mName != null) && (mIata != null)) {
            int comma = mName.indexOf(',');
            return (comma < 0 ? mName : mName.substring(0, comma)) + " (" + mIata + ")";
        } else {
            return "";
        }
    }

    public Language getLanguage() {
        return mLanguage;
    }

    public void setLanguage(Language language) {
        this.mLanguage = language;
    }


    /**
     * Maps a stored ordinal back to the enum; an out-of-range value throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setLanguage(int lang) {
        this.mLanguage = Language.values()[lang];
    }

    public void setCityIata(String city) {
        cityIata = city;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mIata);
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeInt(mRuId);
        dest.writeInt(mEnId);
        dest.writeInt(mDeId);
        dest.writeString(mName);
        dest.writeString(mIndexStrings);
        dest.writeString(mAirportName);
        dest.writeString(mOutput);
        // Stored as an ordinal, so reordering the Language constants changes how parcelled cities
        // read back; a null language throws NullPointerException here.
        dest.writeInt(mLanguage.ordinal());
        dest.writeString(cityIata);
    }

    /**
     * Must read in exactly the order and types that writeToParcel writes.
     */
    public void readFromParcel(Parcel in) {
        mId = in.readInt();
        mIata = in.readString();
        mLatitude = in.readDouble();
        mLongitude = in.readDouble();
        mRuId = in.readInt();
        mEnId = in.readInt();
        mDeId = in.readInt();
        mName = in.readString();
        mIndexStrings = in.readString();
        mAirportName = in.readString();
        mOutput = in.readString();
        mLanguage = Language.values()[in.readInt()];
        cityIata = in.readString();
    }

    /**
     * Copies through the other city's getters, so that city's output string and city code are
     * computed first if not already cached, and the code lookup may query the database.
     */
    public void clone(City city) {
        mId = city.getId();
        mIata = city.getIata();
        mLatitude = city.getLatitude();
        mLongitude = city.getLongitude();
        mRuId = city.getRuId();
        mEnId = city.getEnId();
        mDeId = city.getDeId();
        mName = city.getName();
        mIndexStrings = city.getIndexStrings();
        mAirportName = city.getAirportName();
        mOutput = city.getOutput();
        mLanguage = city.getLanguage();
        cityIata = city.getCityIata();
    }

    /**
     * Returns the cached code, or else asks the database helper's city-code table using this
     * record's code. A null result is returned without caching, so the lookup repeats on the next
     * call. A value ending in a newline is cut at its first newline, so "ABC\n" becomes "ABC".
     */
    public String getCityIata() {
        if (cityIata != null) {
            return cityIata;
        } else {
            String cityIata = DataHelper.getInstance().
                    getTableCityIata().getCityIata(mIata);
            if (cityIata == null) {
                return null;
            }
            if (cityIata.endsWith("\n")) {
                cityIata = cityIata.substring(0, cityIata.indexOf('\n'));
                this.cityIata = cityIata;
            } else {
                this.cityIata = cityIata;
            }
            return cityIata;
        }
    }

    /**
     * Rebuilds cities through the Parcel constructor, which delegates to readFromParcel.
     */
    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
        public City createFromParcel(Parcel parcel) {
            return new City(parcel);
        }

        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
