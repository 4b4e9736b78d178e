/*
 * Holds one chosen flight together with the search it came from, its booking gates and the airline
 * names for its outbound and return legs, and passes between Android components as a Parcelable.
 * setRawAirlines fills the two airline-name lists from a SearchResult once the flight is set.
 * getMainGate picks the gate whose native price equals the flight total, and getOrderUrlId maps
 * that gate to an order URL id. The city list is not written to the parcel, so it is null after
 * unparceling.
 */
package net.zentero.zentero.dao;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;

import net.zentero.zentero.dao.airobjects.Flight;
import net.zentero.zentero.dao.airobjects.Gate;

public class FlightDetails implements Parcelable{

    private int mSearchId;
    private SearchParams mSearchParams;
    private Flight mFlight;
    /**
     * The lists start empty rather than null because the Parcel constructor reads into them in
     * place with readTypedList and readStringList.
     */
    private ArrayList<Gate> mGates = new ArrayList<Gate>();
    private ArrayList<String> mAirlinesDirect = new ArrayList<String>();
    private ArrayList<String> mAirlinesReturn = new ArrayList<String>();

    /**
     * Not parceled and not initialized here, so it stays null until setCities is called.
     */
    private ArrayList<String> mCities;

    public int getSearchId() {
        return mSearchId;
    }

    public void setSearchId(int mSearchId) {
        this.mSearchId = mSearchId;
    }

    public SearchParams getSearchParams() {
        return mSearchParams;
    }

    public void setSearchParams(SearchParams mSearchParams) {
        this.mSearchParams = mSearchParams;
    }

    public Flight getFlight() {
        return mFlight;
    }

    public void setFlight(Flight mFlight) {
        this.mFlight = mFlight;
    }

    public ArrayList<Gate> getGates() {
        return mGates;
    }

    public void setGates(ArrayList<Gate> mGates) {
        this.mGates = mGates;
    }

    public ArrayList<String> getAirlinesDirect() {
        return mAirlinesDirect;
    }

    public void setAirlinesDirect(ArrayList<String> mAirlinesDirect) {
        this.mAirlinesDirect = mAirlinesDirect;
    }

    public ArrayList<String> getAirlinesReturn() {
        return mAirlinesReturn;
    }

    public void setAirlinesReturn(ArrayList<String> mAirlinesReturn) {
        this.mAirlinesReturn = mAirlinesReturn;
    }

    public ArrayList<String> getCities() {
        return mCities;
    }

    public void setCities(ArrayList<String> mCities) {
        this.mCities = mCities;
    }

    public FlightDetails(){
    }

    /**
     * The read order must match writeToParcel exactly: id, search params, flight, gates, direct
     * airlines, then return airlines.
     */
    public FlightDetails(Parcel in){
        this();
        mSearchId = in.readInt();
        mSearchParams = in.readParcelable(SearchParams.class.getClassLoader());
        mFlight = in.readParcelable(Flight.class.getClassLoader());
        in.readTypedList(mGates, Gate.CREATOR);
        in.readStringList(mAirlinesDirect);
        in.readStringList(mAirlinesReturn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSearchId);
        dest.writeParcelable(mSearchParams, flags);
        dest.writeParcelable(mFlight, flags);
        dest.writeTypedList(mGates);
        dest.writeStringList(mAirlinesDirect);
        dest.writeStringList(mAirlinesReturn);
    }

    public static final Parcelable.Creator<FlightDetails> CREATOR = new Parcelable.Creator<FlightDetails>() {
        public FlightDetails createFromParcel(Parcel in) {
            return new FlightDetails(in);
        }

        public FlightDetails[] newArray(int size) {
            return new FlightDetails[size];
        }
    };


    /**
     * Tickets are indexed as one list with the outbound tickets first. For example, with 2 direct
     * and 1 return flight, ticket indices 0 and 1 give the direct airlines and index 2 gives the
     * return airline. Names are appended to whatever the lists already hold, and mFlight must
     * already be set.
     */
    public void setRawAirlines(SearchResult result){
        int dirTicketsSize = mFlight.getDirect_flights().size();
        for(int i = 0; i < dirTicketsSize; i++){
            mAirlinesDirect.add(result.getAirlineNameByIata(mFlight.getTicketByIndex(i).getAirline()));
        }
        // When there is no return list, the return loop is skipped and mAirlinesReturn keeps its
        // current contents.
        if(mFlight.getReturn_flights() != null) {
            int retTicketsSize = mFlight.getReturn_flights().size();
            for (int i = 0; i < retTicketsSize; i++) {
                mAirlinesReturn.add(result.getAirlineNameByIata(mFlight.getTicketByIndex(dirTicketsSize + i).getAirline()));
            }
        }

    }

    public Gate getMainGate(){
        return getGate(getMainGateId());
    }

    /**
     * Linear search that returns the first gate with a matching id, or null when none matches,
     * including for the -1 id from getMainGateId.
     */
    public Gate getGate(int gateId){
        Gate mtGate = null;
        for(Gate gate : mGates){
            if(gate.getId() == gateId){
                mtGate = gate;
                break;
            }
        }
        return mtGate;
    }

    private int getMainGateId(){
        SparseArray<Double> nativePrices = mFlight.getNative_prices();
        // Stays -1 when no native price equals the flight total.
        int mtGateId = -1;
        loop : {
            for (int i = 0; i < nativePrices.size(); i++) {
                // The price is truncated to int before the comparison, so 1234.9 matches a total
                // of 1234 but not 1235. The first match in SparseArray key order wins.
                if ((int)nativePrices.valueAt(i).doubleValue() == mFlight.getTotal()) {
                    mtGateId = nativePrices.keyAt(i);
                    break loop;
                }
            }
        }
        return mtGateId;
    }

    public int getOrderUrlId(){
        int mtOrderUrlIdTemp = -1;

        SparseArray<Integer> orderUrls = mFlight.getOrder_urls();
        Gate mainGate = getMainGate();
        loop : {
            // Testing mainGate in the loop condition means the body never runs without a main
            // gate, and the result then stays -1.
            for (int i = 0; mainGate != null && i < orderUrls.size(); i++) {
                if (orderUrls.keyAt(i) == mainGate.getId()){
                    // The value stored under the main gate's id is the order URL id.
                    mtOrderUrlIdTemp = orderUrls.valueAt(i).intValue();
                    break loop;
                }
            }
        }

        return mtOrderUrlIdTemp;
    }

}
