/*
 * Holds the chosen ticket sort order, PRICE by default, and carries it through a Parcel as the
 * enum's ordinal.
 */
package net.zentero.zentero.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class SortingParams implements Parcelable{

	public enum SortingType{
		PRICE, TIME_IN_FLIGHT;
	}
	
	private SortingType mCurrentSorting = SortingType.PRICE;

	public SortingParams(){}

    public SortingParams(Parcel source) {
        readFromParcel(source);
    }
	public SortingType getCurrentSorting() {
		return mCurrentSorting;
	}

	public void setCurrentSorting(SortingType mCurrentSorting) {
		this.mCurrentSorting = mCurrentSorting;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The ordinal depends on declaration order, so reordering SortingType changes how parcels
        // are read back.
        parcel.writeInt(this.mCurrentSorting.ordinal());
    }
    public void readFromParcel(Parcel parcel) {
        int ordinal = parcel.readInt();
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
        this.mCurrentSorting = SortingType.values()[ordinal];
    }

    public static final Parcelable.Creator<SortingParams> CREATOR
            = new Parcelable.Creator<SortingParams>() {
        public SortingParams createFromParcel(Parcel in) {
            return new SortingParams(in);
        }

        public SortingParams[] newArray(int size) {
            return new SortingParams[size];
        }
    };
}
