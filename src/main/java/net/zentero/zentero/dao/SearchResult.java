/*
 * Holds one flight search response: tickets, airlines, gates, airports keyed by IATA code and
 * currency rates, plus the minimum and maximum values that filter controls use. Once tickets and
 * gates are set, calculateInfoForFilters computes those bounds and drops gates that price no
 * ticket. After that, filter marks each ticket enabled or disabled, sort reorders the list in
 * place, and callers read the result through getEnabledTicketsSize and getEnabledTicketByIndex.
 * calibratePrices converts prices into a target currency and records it in mCurrency, which
 * calibratePricesInRuntime uses as the source for later conversions. The Parcel constructor must
 * read fields in exactly the order writeToParcel writes them.
 */
package net.zentero.zentero.dao;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import net.zentero.zentero.dao.airobjects.Airline;
import net.zentero.zentero.dao.airobjects.Airport;
import net.zentero.zentero.dao.airobjects.Flight;
import net.zentero.zentero.dao.airobjects.Gate;
import net.zentero.zentero.utils.Helper;

public class SearchResult implements Parcelable{

	private int search_id;
    private ArrayList<Flight> tickets;
    private ArrayList<Airline> airlines;
    private Map<String, Airport> airports;
    private HashSet<String> alliances;
    private ArrayList<Gate> gates_info;
    private Map<String, Double> currency_rates;

    /**
     * Each minimum starts at its type's MAX_VALUE and each maximum at 0, so the first ticket seen
     * replaces both; with no tickets they keep these starting values.
     */
    private int mMinPrice = Integer.MAX_VALUE;
    private int mMaxPrice = 0;

    private int mMinDelay = Integer.MAX_VALUE;
    private int mMaxDelay = 0;

    private long mMinTimeDepartureGo = Long.MAX_VALUE;
    private long mMaxTimeDepartureGo = 0;

    private long mMinTimeDepartureGoBack = Long.MAX_VALUE;
    private long mMaxTimeDepartureGoBack = 0;

    private int mMinDuration = Integer.MAX_VALUE;
    private int mMaxDuration = 0;

    /**
     * Null until calibratePrices, calibratePricesInRuntime or the Parcel constructor sets it;
     * while it is null, calibratePricesInRuntime does nothing and returns 1.
     */
    private String mCurrency; 

    /**
     * Distinct change counts (segments minus one) seen across the outbound and return lists of all
     * tickets.
     */
    private HashSet<Integer> mChanges = new HashSet<Integer>();

    public SearchResult() {}

    /**
     * Each collection is preceded by a size, where -1 stands for null, so a collection written as
     * null stays null; mChanges keeps its empty set from the field initializer in that case.
     */
    public SearchResult(Parcel parcel) {
        this.search_id = parcel.readInt();
        int size = parcel.readInt();
        int i;
        if (size != -1) {
            tickets = new ArrayList<>(size);
            for (i = 0; i < size; ++i) {
                tickets.add(parcel.<Flight>readParcelable(Flight.class.getClassLoader()));
            }
        }
        size = parcel.readInt();
        if (size != -1) {
            airlines = new ArrayList<Airline>(size);
            for (i = 0; i < size; ++i) {
                airlines.add(parcel.<Airline>readParcelable(Airline.class.getClassLoader()));
            }
        }
        size = parcel.readInt();
        if (size != -1) {
            gates_info = new ArrayList<>(size);
            for (i = 0; i < size; ++i) {
                gates_info.add(parcel.<Gate>readParcelable(Gate.class.getClassLoader()));
            }
        }
        this.mMinPrice = parcel.readInt();
        this.mMaxPrice = parcel.readInt();
        this.mMinDelay = parcel.readInt();
        this.mMaxDelay = parcel.readInt();
        this.mMinTimeDepartureGo = parcel.readLong();
        this.mMaxTimeDepartureGo = parcel.readLong();
        this.mMinTimeDepartureGoBack = parcel.readLong();
        this.mMaxTimeDepartureGoBack = parcel.readLong();
        this.mMinDuration = parcel.readInt();
        this.mMaxDuration = parcel.readInt();
        
        size = parcel.readInt();
        if (size != -1) {
        	mChanges = new HashSet<>();
            for (i = 0; i < size; ++i) {
            	mChanges.add(parcel.readInt());
            }
        }

        size = parcel.readInt();
        if (size != -1) {
        	// Only the Airport values are parceled, so the map is rebuilt keyed by getIata(); two
        	// airports with the same code collapse into one entry.
        	airports = new HashMap<>(size);
            for (i = 0; i < size; ++i) {
            	Airport airport = parcel.<Airport>readParcelable(Airport.class
						.getClassLoader());
				airports.put(airport.getIata(), airport);
            }
        }

        this.mCurrency = parcel.readString();

        size = parcel.readInt();
        if (size != -1) {
        	currency_rates = new HashMap<>(size);
            for (i = 0; i < size; ++i) {
                // Java evaluates arguments left to right, so the key is read before its rate,
                // matching the write order.
                currency_rates.put(parcel.readString(), parcel.readDouble());
            }
        }
    }

    public Map<String, Double> getCurrency_rates() {
        return currency_rates;
    }

    public void setCurrency_rates(Map<String, Double> currency_rates) {
        this.currency_rates = currency_rates;
    }

    public ArrayList<Gate> getGates_info() {
        return gates_info;
    }

    public void setGates_info(ArrayList<Gate> gates_info) {
        this.gates_info = gates_info;
    }

    public int getSearch_id() {
		return search_id;
	}
	public void setSearch_id(int search_id) {
		this.search_id = search_id;
	}
	public ArrayList<Flight> getTickets() {
		return tickets;
	}
	public void setTickets(ArrayList<Flight> tickets) {
		this.tickets = tickets;
	}
	public ArrayList<Airline> getAirlines() {
		return airlines;
	}
	public void setAirlines(ArrayList<Airline> airlines) {
		this.airlines = airlines;
	}
	public int getMinPrice() {
		return mMinPrice;
	}
	public void setMinPrice(int mMinPrice) {
		this.mMinPrice = mMinPrice;
	}
	public int getMaxPrice() {
		return mMaxPrice;
	}
	public void setMaxPrice(int mMaxPrice) {
		this.mMaxPrice = mMaxPrice;
	}
	public int getMinDelay() {
		return mMinDelay;
	}
	public void setMinDelay(int mMinDelay) {
		this.mMinDelay = mMinDelay;
	}
	public int getMaxDelay() {
		return mMaxDelay;
	}
	public void setMaxDelay(int mMaxDelay) {
		this.mMaxDelay = mMaxDelay;
	}
	public long getMinTimeDepartureGo() {
		return mMinTimeDepartureGo;
	}
	public void setMinTimeDepartureGo(long mMinTimeDepartureGo) {
		this.mMinTimeDepartureGo = mMinTimeDepartureGo;
	}
	public long getMaxTimeDepartureGo() {
		return mMaxTimeDepartureGo;
	}
	public void setMaxTimeDepartureGo(long mMaxTimeDepartureGo) {
		this.mMaxTimeDepartureGo = mMaxTimeDepartureGo;
	}
	public long getMinTimeDepartureGoBack() {
		return mMinTimeDepartureGoBack;
	}
	public void setMinTimeDepartureGoBack(long mMinTimeDepartureBack) {
		this.mMinTimeDepartureGoBack = mMinTimeDepartureBack;
	}
	public long getMaxTimeDepartureGoBack() {
		return mMaxTimeDepartureGoBack;
	}
	public void setMaxTimeDepartureGoBack(long mMaxTimeDepartureBack) {
		this.mMaxTimeDepartureGoBack = mMaxTimeDepartureBack;
    }
    public int getMinDuration() {
        return mMinDuration;
    }
    public void setMinDuration(int mMinDuration) {
        this.mMinDuration = mMinDuration;
    }
    public int getMaxDuration() {
        return mMaxDuration;
    }
    public void setMaxDuration(int mMaxDuration) {
        this.mMaxDuration = mMaxDuration;
    }
    public HashSet<Integer> getChanges() {
        return mChanges;
    }
    public void setChanges(HashSet<Integer> mChanges) {
        this.mChanges = mChanges;
    }
	public Map<String, Airport> getAirports() {
		return airports;
	}
	public void setAirports(Map<String, Airport> airports) {
		this.airports = airports;
	}
	/**
	 * Returns null both for an unknown key and when airports is null; in the second case the
	 * NullPointerException is caught and printed.
	 */
	public Airport getAirport(String key) {
		Airport result = null;
		try {
			result = airports.get(key);
		} catch (NullPointerException e) {
			Helper.printException(e);
		}
		return result;
	}
	/**
	 * Keeps the caller's set object itself, so later changes the caller makes to it show up here;
	 * a null argument throws at contains.
	 */
	public void setAlliances(HashSet<String> alliances) {
		if(alliances.contains("null")){
			alliances.remove("null");
			alliances.add("null");
		}		
		this.alliances = alliances;
    }

    public HashSet<String> getAlliances(){
		return this.alliances;
	}

    /**
     * Returns early on a null or empty list. Whether return flights exist is decided from the
     * first ticket only and then applied to all. Bounds are not reset first, so repeated calls can
     * only widen them.
     */
    public void calculateInfoForFilters(){

        if (tickets == null) return;
        if (tickets.size() == 0) return;

        boolean isReturnTicket = true;

        if (tickets.get(0).getReturn_flights() == null) {
            isReturnTicket = false;
        }

    	for(Flight ticket: tickets) {


            if (ticket.getTotal() < mMinPrice)
            	mMinPrice = ticket.getTotal();
    		if (ticket.getTotal() > mMaxPrice)
            	mMaxPrice = ticket.getTotal();

            // Uses the first outbound segment's departure, so every ticket needs at least one
            // direct flight.
            long dGo = ticket.getDirect_flights().get(0).getDeparture();
            if (dGo < mMinTimeDepartureGo)
            	mMinTimeDepartureGo = dGo;
            	// This check is not nested under the previous if, despite the indentation; both
            	// run for every ticket.
            	if (dGo > mMaxTimeDepartureGo)
            		mMaxTimeDepartureGo = dGo;

                if (isReturnTicket) {

                    dGo = ticket.getReturn_flights().get(0).getDeparture();
                    if (dGo < mMinTimeDepartureGoBack)
                        mMinTimeDepartureGoBack = dGo;
                    if (dGo > mMaxTimeDepartureGoBack)
                        mMaxTimeDepartureGoBack = dGo;
                }

                int minDelay = ticket.getMinDelay();
                int maxDelay = ticket.getMaxDelay();
                if (minDelay < mMinDelay)
                    mMinDelay = minDelay;
                if (maxDelay > mMaxDelay)
                    mMaxDelay = maxDelay;

                int duration = ticket.getGeneralDuration();
                if (duration < mMinDuration)
                	mMinDuration = duration;
                if (duration > mMaxDuration)
                	mMaxDuration = duration;

                // Stops are segments minus one: a list of 3 segments adds 2. Outbound and return
                // counts go into the same set.
                mChanges.add(ticket.getDirect_flights().size() - 1);

                if (isReturnTicket) {
                    mChanges.add(ticket.getReturn_flights().size() - 1);
                }
		}

        // A gate is kept if at least one ticket has a native price under its id; the break stops
        // after the first match, so each gate is added once and original order is kept. gates_info
        // must be non-null here.
        ArrayList<Gate> gatesAvailable = new ArrayList<>();

        for (Gate gate: gates_info) {
            for (Flight flight: tickets) {
                if (flight.getNative_prices().get(gate.getId()) != null) {
                    gatesAvailable.add(gate);
                    break;
                }
            }
        }

        // The same list is cleared and refilled rather than replaced, so any other holder of this
        // list reference sees the pruned contents.
        int oldsize = gates_info.size();
        gates_info.clear();
        gates_info.addAll(gatesAvailable);
        int newsize = gates_info.size();
        Helper.println("resize gates: "+oldsize+"->"+newsize);
    }

    /**
     * Recomputes only the price bounds, from the tickets' current totals; the reset drops values
     * left over from the previous currency.
     */
    private void updateEdgePrices() {
        mMinPrice = Integer.MAX_VALUE;
        mMaxPrice = 0;

        for (Flight ticket: tickets) {
            if (ticket.getTotal() < mMinPrice)
                mMinPrice = ticket.getTotal();
            if (ticket.getTotal() > mMaxPrice)
                mMaxPrice = ticket.getTotal();
        }
    }

    /**
     * Returns 0 when tickets is null.
     */
    public int getEnabledTicketsSize() {
    	
    	int cnt = 0;
    	if (tickets != null) {
    		for (Flight ticket: tickets) {
    			if ( ticket.isEnabled() ) {
    				cnt++;
    			}
    		}
    	}
    	
    	return cnt;
    }
    
    /**
     * index counts enabled tickets only: with enabled flags true, false, true, index 1 returns the
     * third ticket. Returns null when index is at or past the enabled count.
     */
    public Flight getEnabledTicketByIndex(int index) {
    	
    	Flight result = null;
    	int cnt = 0;
    	
    	for (Flight ticket: tickets) {
    		if ( ticket.isEnabled() ) {
    			if (cnt == index) {
    				result = ticket;
    				break;
    			}
    			cnt++;
    		}
    	}
    	
    	return result;
    }
    
    public void enableAllTickets() {
    	
    	for (Flight ticket: tickets) {
    		ticket.enable();
    	}
    	
    }
    /**
     * Starts by re-enabling every ticket, so filters do not pile up across calls. A range check
     * runs when its bound is defined or when filtersParams.isCancelled() is true. The return-time
     * check depends on the first ticket, so tickets must be non-empty. A ticket is disabled at the
     * first check it fails and the rest are skipped; the change, gate, airline, airport and
     * alliance checks run for every ticket.
     */
    public void filter(FiltersParams filtersParams) {

        enableAllTickets();

        boolean toFilterByPrice = false;
    	boolean toFilterByTimeDepGo = false;
    	boolean toFilterByTimeDepGoBack = false;
    	boolean toFilterByDurations = false;
    	boolean toFilterByDelays = false;
    	
    	if  ( (filtersParams.isPriceDefined()) || (filtersParams.isCancelled()) ) {
    		toFilterByPrice = true;
    	}
    	
    	if ( (filtersParams.isTimeDepartmentGoDefined()) || (filtersParams.isCancelled()) ) {
    		toFilterByTimeDepGo = true;
    	}

    	if ( (tickets.get(0).getReturn_flights() != null) &&
                ((filtersParams.isTimeDepartmentGoBackDefined()) || (filtersParams.isCancelled())) ) {
    		toFilterByTimeDepGoBack = true;
    	}

    	if ( (filtersParams.isDelayDefined()) || (filtersParams.isCancelled()) ) {
    		toFilterByDelays = true;
    	}

        if ( (filtersParams.isDurationDefined()) || (filtersParams.isCancelled()) ) {
            toFilterByDurations = true;
        }

        // Fetched once so the loop reuses the same maps for each ticket.
        Map<Integer, Boolean> availableChanges = filtersParams.getAvailableChanges();
        Map<String, Airline> availableAirlines = filtersParams.getAvailableAirlines();
        Map<String, Airport> availableBorderAirports = filtersParams.getAvailableBorderAirports();
        Map<String, Airport> availableDelayAirports = filtersParams.getAvailableDelayAirports();
        Map<String, Boolean> availableAlliances = filtersParams.getAvailableAlliances();

    	for (Flight ticket: tickets) {
    		if (toFilterByPrice) {
    			if ( !ticket.isInPriceRange(filtersParams.getMinPrice(), filtersParams.getMaxPrice())) {
    				ticket.disable();
    				continue;
    			}
    		}
    		if (toFilterByTimeDepGo) {
    			if ( !ticket.isInTimeDepartmentGoRange(filtersParams.getMinTimeDepartmentGo(),
    					filtersParams.getMaxTimeDepartmentGo())) {
    				ticket.disable();
    				continue;
    			}
    		}
    		if (toFilterByTimeDepGoBack) {
    			if ( !ticket.isInTimeDepartmentGoBackRange(filtersParams.getMinTimeDepartmentGoBack(),
    					filtersParams.getMaxTimeDepartmentGoBack())) {
    				ticket.disable();
    				continue;
    			}
    		}
    		if (toFilterByDelays) {
    			if ( !ticket.isInDelayRange(filtersParams.getMinDelay(), filtersParams.getMaxDelay()) ) {
    				ticket.disable();
    				continue;
    			}
    		}
            if (toFilterByDurations) {
                if ( !ticket.isInDurationRange(filtersParams.getMinDuration(), filtersParams.getMaxDuration()) ) {
                    ticket.disable();
                    continue;
                }
            }
    		if ( !ticket.isContainsOnlyAvailableChanges(availableChanges)) {
    			ticket.disable();
    			continue;
    		}
    		if ( !ticket.isContainsAvailableGates(filtersParams)) {
    			ticket.disable();
    			continue;
    		}
    		if ( !ticket.isContainsOnlyAvailableAirlines(availableAirlines)) {
    			ticket.disable();
    			continue;
    		}
    		if ( !ticket.isContainsOnlyAvailableAirports(availableBorderAirports, availableDelayAirports)) {
    			ticket.disable();
    			continue;
    		}
    		if ( !ticket.isContainsOnlyAvailableAlliances(availableAlliances, availableAirlines)) {
    			ticket.disable();
    			continue;
    		}
    	}
    }
    
    /**
     * Ascending by total price; Collections.sort is stable, so tickets with equal totals keep
     * their relative order.
     */
    private Comparator<Flight> mComparatorPrice = new Comparator<Flight>() {

		@Override
		public int compare(Flight lhs, Flight rhs) {
			int lvalue = lhs.getTotal();
			int rvalue = rhs.getTotal();
			return (lvalue == rvalue) ? 0 : ((lvalue < rvalue) ? -1: 1);
		}		
	};

	/**
	 * Ascending by total travel time, as returned by getGeneralDuration().
	 */
	private Comparator<Flight> mComparatorTimeInFlight = new Comparator<Flight>() {

		@Override
		public int compare(Flight lhs, Flight rhs) {
			int lvalue = lhs.getGeneralDuration();
			int rvalue = rhs.getGeneralDuration();

			return (lvalue == rvalue) ? 0 : ((lvalue < rvalue) ? -1: 1);
		}
		
	};
    
    private void sortByPrice() {
    	Collections.sort(tickets, mComparatorPrice);
    }
    
    private void sortByTimeInFlight() {
    	Collections.sort(tickets, mComparatorTimeInFlight);
    }
    
    /**
     * Sorts the list in place, so the enabled-ticket indexes used by getEnabledTicketByIndex
     * change after this call.
     */
    public void sort(SortingParams.SortingType sortingType) {
    	
    	switch(sortingType) {
    	case PRICE:
    		sortByPrice();
    		break;
    	case TIME_IN_FLIGHT:
    		sortByTimeInFlight();
    		break;
    	}

    }
    
    /**
     * Linear search by IATA code; when nothing matches it returns "Error " followed by the code.
     * airlines must be non-null.
     */
    public String getAirlineNameByIata(String iata) {
    	
    	String result = "Error "+iata;
    	
    	for (Airline airline: airlines) {
    		if (airline.getIata().equals(iata)) {
    			result = airline.getName();
    			break;
    		}
    	}
    	
    	return result;
    }
    
    /**
     * Multiplying by a rate converts a price into the base unit in which "rub" has rate 1, and
     * dividing converts out of it. Example: a gate price of 100 in a currency with rate 60, target
     * rate 75: 100 × 60 = 6000, floor(6000 / 75) = 80.
     */
    public void calibratePrices(String mCurrencyTo) {
        double ruble = 1;
        // Unboxing throws a NullPointerException if the target currency has no rate.
        double rateTo = mCurrencyTo.equals("rub") ? ruble : currency_rates.get(mCurrencyTo);

        for (Flight ticket: tickets) {
            boolean isGotTicketPrice = false;
            double minPrice = Double.MAX_VALUE;

            SparseArray<Double> npArray = ticket.getNative_prices();
            int npSize = npArray.size();
            for(int i=0; i<npSize; i++) {
                final int id = npArray.keyAt(i);
                final double price = npArray.valueAt(i);

                // Matches each native price to the gate with the same id; a price with no matching
                // gate is left unconverted and does not count toward the minimum.
                for (Gate gate: gates_info) {
                    if (gate.getId() == id) {
                        String curName = gate.getCurrency_code();
                        double rateFrom = curName.equals("rub") ? ruble : currency_rates.get(curName);
                        double rubElement = price * rateFrom;
                        double newElement = Math.floor(rubElement / rateTo);

                        if(newElement < minPrice) {
                            minPrice = newElement;
                        }
                        // Prices already in the target currency are left as they are.
                        if( !curName.equals(mCurrencyTo) ) {
                            npArray.setValueAt(i, newElement);
                        }
                        // Rebuilds each native price in base units (floored) and compares it with
                        // getTotal() to find which price the total came from, so the total is
                        // expected to be in base units before this call. Example: price 100 at
                        // rate 60 gives 6000; a total of 6000 becomes 80.
                        int element = (int)(curName.equals("rub") ?
                            price : Math.floor(currency_rates.get(curName) * price));
                        if(element == ticket.getTotal()) {
                            ticket.setTotal((int)newElement);
                            isGotTicketPrice = true;
                        }
                    }
                }
            }
            //Just in case something would happen bad and correct total price
            //in ticket.getTotal() would not be found
            if (!isGotTicketPrice) {
                // Falls back to the lowest converted price; if no gate matched any price, minPrice
                // stays Double.MAX_VALUE and the cast yields Integer.MAX_VALUE.
                ticket.setTotal((int)minPrice);
            }
        }
        // Recorded so calibratePricesInRuntime converts from this currency next time.
        this.mCurrency = mCurrencyTo;
    }
    /**
     * Converts every native price from mCurrency to the target by the factor src / dst and returns
     * that factor. Example: source rate 60, target 75 gives 0.8, so 100 becomes 80. Returns 1 and
     * changes nothing when either currency is null or both are the same. Only the price bounds are
     * recomputed afterwards.
     */
    public double calibratePricesInRuntime(String mCurrencyTo) {

        if(mCurrency != null && mCurrencyTo != null) {
            double ruble = 1;
            if( !mCurrency.equals(mCurrencyTo)) {

                double src = (mCurrency.equals("rub") ? ruble : currency_rates.get(mCurrency));
                double dst = (mCurrencyTo.equals("rub") ? ruble : currency_rates.get(mCurrencyTo));
                double result = src / dst;

                for (Flight ticket: tickets) {
                    double minPrice = Double.MAX_VALUE;

                    SparseArray<Double> npArray = ticket.getNative_prices();
                    int npSize = npArray.size();
                    for(int i=0; i<npSize; i++) {
                        final double price = npArray.valueAt(i);

                        double newElement = price * result;
                        npArray.setValueAt(i, newElement);

                        if(newElement < minPrice) {
                            minPrice = newElement;
                        }
                    }
                    // The total becomes the smallest converted native price, truncated toward
                    // zero; with no native prices this is Integer.MAX_VALUE.
                    ticket.setTotal((int)minPrice);
                }
                this.mCurrency = mCurrencyTo;
                updateEdgePrices();
                return result;
            }
        }
        return 1;
    }

    /**
     * Returns the gates whose ids appear among the flight's native price keys, in key order; ids
     * with no gate are skipped.
     */
    public ArrayList<Gate> getGatesForFlight(Flight flight) {
        SparseArray<Double> npArray = flight.getNative_prices();
        int npSize = npArray.size();
        ArrayList<Gate> selectedGates = new ArrayList<>(npSize);

        for(int i=0; i<npSize; i++) {
            final int id = npArray.keyAt(i);

            for (Gate gate: gates_info) {
                if (gate.getId() == id) {
                    selectedGates.add(gate);
                }
            }
        }
        return selectedGates;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must mirror the Parcel constructor. A size of -1 marks a null collection, airports are
     * written as values only, and the flags are passed on to nested parcelables.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.search_id);
        if (tickets == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(tickets.size());
            for (Flight o : tickets) {
                parcel.writeParcelable(o, i);
            }
        }
        if (airlines == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(airlines.size());
            for (Airline o : airlines) {
                parcel.writeParcelable(o, i);
            }
        }
        if (gates_info == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(gates_info.size());
            for (Gate o : gates_info) {
                parcel.writeParcelable(o, i);
            }
        }
        parcel.writeInt(this.mMinPrice);
        parcel.writeInt(this.mMaxPrice);
        parcel.writeInt(this.mMinDelay);
        parcel.writeInt(this.mMaxDelay);
        parcel.writeLong(this.mMinTimeDepartureGo);
        parcel.writeLong(this.mMaxTimeDepartureGo);
        parcel.writeLong(this.mMinTimeDepartureGoBack);
        parcel.writeLong(this.mMaxTimeDepartureGoBack);
        parcel.writeInt(this.mMinDuration);
        parcel.writeInt(this.mMaxDuration);

        if (mChanges == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(mChanges.size());
            for (Integer o : mChanges) {
                parcel.writeInt(o);
            }
        }
        if (airports == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(airports.size());
            for (Airport o : airports.values()) {
                parcel.writeParcelable(o, i);
            }
        }
        parcel.writeString(this.mCurrency);
        if (currency_rates == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(currency_rates.size());
            for (String key : currency_rates.keySet()) {
                parcel.writeString(key);
                parcel.writeDouble(currency_rates.get(key));
            }
        }
    }

    /**
     * Android rebuilds instances from a parcel through this CREATOR, which delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<SearchResult> CREATOR
            = new Parcelable.Creator<SearchResult>() {
        public SearchResult createFromParcel(Parcel in) {
            return new SearchResult(in);
        }

        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };
}
