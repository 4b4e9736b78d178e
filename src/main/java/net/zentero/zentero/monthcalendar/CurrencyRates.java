/*
 * Wraps a map of string keys to double rates so that it can be passed through an Android Parcel.
 * writeToParcel writes a count followed by key/value pairs, and readFromParcel reads them back in
 * the same order. CREATOR rebuilds instances through the Parcel constructor.
 */
package net.zentero.zentero.monthcalendar;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class CurrencyRates implements Parcelable {

	public Map<String, Double> currencyRates;
	
	public CurrencyRates(Map<String, Double> rates){
		this.currencyRates = rates;
	}
	
	public CurrencyRates(Parcel parcel){
		readFromParcel(parcel);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// A null map is written as a count of -1 so the reader can tell it apart from an empty
		// map, which writes 0 and no pairs.
		if (currencyRates == null){
			dest.writeInt(-1);
		} else {
			dest.writeInt(currencyRates.size());
			for (String s: currencyRates.keySet()){
				dest.writeString(s);
				dest.writeDouble(currencyRates.get(s));
			}
		}
	}
	
	public void readFromParcel(Parcel in){
		int curRatesLength = in.readInt();
		// On -1 the field is left untouched, so an instance built from a Parcel keeps a null map.
		if (curRatesLength!=-1) {
			currencyRates = new HashMap<String, Double>(curRatesLength);
			for (int i=0; i<curRatesLength; i++){
				currencyRates.put(in.readString(), in.readDouble());
			}
		} else {
			return;
		}
	}
	
	public static final Parcelable.Creator<CurrencyRates> CREATOR = new Creator<CurrencyRates>() {
		
		@Override
		public CurrencyRates[] newArray(int size) {
			return new CurrencyRates[size];
		}
		
		@Override
		public CurrencyRates createFromParcel(Parcel parcel) {
			return new CurrencyRates(parcel);
		}
	};
}
