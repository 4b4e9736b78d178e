/*
 * Holds one network request: its address, whether it is a GET, the name/value parameters to post,
 * and the response as a string or file name. It also carries the request across an Android Parcel.
 * writeToParcel and readFromParcel must keep the same order: a flag byte, the request, the
 * response, and then, only for a non-GET, a count followed by that many key/value pairs.
 */
package net.zentero.zentero.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class NetRequest implements Parcelable {

	/**
	 * Lets Android rebuild a request from a Parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<NetRequest> CREATOR = new Parcelable.Creator<NetRequest>() {
		public NetRequest createFromParcel(Parcel in) {
			return new NetRequest(in);
		}

		public NetRequest[] newArray(int size) {
			return new NetRequest[size];
		}
	};
	
	/**
	 * True means GET; this flag decides whether parameters are parcelled.
	 */
	private boolean isGet;
	//This var is for entry query, not contains any params
	private String mRequest;
	//This var contains params that must be post with request
	private Map<String, String> mNameValue = new HashMap<String, String>();
	//This var for request responce as string or file name
	private String mResponce;
	
	public NetRequest() {}

	public NetRequest(Parcel in) {
		readFromParcel(in);
	}
	
	public NetRequest(String request) {
		
		mRequest = request;
	}
	
	public boolean isGet() {
		return isGet;
	}
	
	public void setType(boolean mType) {
		this.isGet = mType;
	}
	
	public String getRequest() {
		return mRequest;
	}

	public void setRequest(String mReq) {
		this.mRequest = mReq;
	}
	
	public String getResponce() {
		return mResponce;
	}

	public void setResponce(String mResp) {
		this.mResponce = mResp;
	}
	
	public Map<String, String> getNameValue() {
		return mNameValue;
	}
	
	public void setNameValue(Map<String, String> mNameValue) {
		this.mNameValue = mNameValue;
	}
	
	/**
	 * Recreates the map when setNameValue(null) has left it null.
	 */
	public void putNameValuePair (String key, String value) {
		
		if (mNameValue == null) {
			mNameValue = new HashMap<String, String>();
		}
		mNameValue.put(key, value);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeByte((byte) (isGet ? 1 : 0));
		dest.writeString(mRequest);
		dest.writeString(mResponce);
		// A GET's parameters are not written, so after reading such a request the map is the empty
		// one from the field initializer.
		if (!isGet) {
			// A null map is written as a count of 0.
			Map<String, String> nameValue = mNameValue != null ? mNameValue : new HashMap<String, String>();
			dest.writeInt(nameValue.size());
			for (String key : nameValue.keySet()) {
				dest.writeString(key);
				dest.writeString(nameValue.get(key));
			}
		}
	}
	
	public void readFromParcel(Parcel in) {
		
		isGet = in.readByte() == 1;
		mRequest = in.readString();
		mResponce = in.readString();
		if (!isGet) {
			int nameValueLength = in.readInt();
			// Must mirror the write order exactly; the count read here both sizes the map and
			// bounds the loop.
			mNameValue = new HashMap<String, String>(nameValueLength);
			for (int i = 0; i < nameValueLength; i++) {
				mNameValue.put(in.readString(), in.readString());
			}
		}
	}
}
