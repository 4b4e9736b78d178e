/*
 * Search-result flight: it holds per-direction legs, price options and segment labels, and exposes
 * lazily cached totals used by the shared sort comparators. Stops, duration and layover are sums
 * over segments, and the cheapest option comes from a scan of options. Each is computed on its
 * first call and then reused, so changing the lists afterwards does not refresh it. Only id
 * travels through a Parcel, and equality and hashing use id alone, so a flight rebuilt from a
 * Parcel equals the original but has null legs, options and segments.
 */
package net.zentero.zentero.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import flights.FlightLeg;
import flights.FlightSegment;
import flights.StyledLabel;

public class Flight implements Parcelable {
    public static final Parcelable.Creator<Flight> CREATOR;
    /**
     * Fixed order, selected by index: 0 duration, 1 price, 2 departure time, 3 arrival time;
     * reordering the adds below changes what each index sorts by.
     */
    public static final List<Comparator<Flight>> sorters;
    public FlightSegment cheapestOption;
    public ArrayList legs;
    public ArrayList options;
    public ArrayList segments;
    /**
     * stops, duration and layover use -1 as the not-yet-computed marker checked by their getters.
     */
    public int stops = -1;
    public int duration = -1;
    public int layover = -1;
    public String id;

    static {
        // Cheapest option first.
        Comparator<Flight> price = (a, b) -> Double.compare(a.getCheapestOption().price, b.getCheapestOption().price);
        // legs holds one list of FlightLeg per direction. Earliest departure of the outbound
        // direction's first leg first.
        Comparator<Flight> departureTime = Comparator.comparing(
                flight -> ((FlightLeg) ((List) flight.legs.get(0)).get(0)).departureTime);
        // Earliest arrival of the last leg of the outbound direction first.
        Comparator<Flight> arrivalTime = Comparator.comparing(flight -> {
            List outbound = (List) flight.legs.get(0);
            return ((FlightLeg) outbound.get(outbound.size() - 1)).arrivalTime;
        });
        // Shortest total duration first.
        Comparator<Flight> duration = (a, b) -> Integer.compare(a.getDuration(), b.getDuration());
        ArrayList<Comparator<Flight>> arrayList = new ArrayList<>();
        arrayList.add(duration);
        arrayList.add(price);
        arrayList.add(departureTime);
        arrayList.add(arrivalTime);
        sorters = Collections.unmodifiableList(arrayList);
        CREATOR = new Parcelable.Creator<Flight>() {
            @Override
            public Flight createFromParcel(Parcel parcel) {
                Flight flight = new Flight();
                flight.id = parcel.readString();
                return flight;
            }

            @Override
            public Flight[] newArray(int size) {
                return new Flight[size];
            }
        };
    }

    /**
     * -1 marks "not computed"; the sum is computed once and cached.
     */
    public final int getDuration() {
        if (this.duration == -1) {
            this.duration = 0;
            Iterator labelIterator = this.segments.iterator();
            while (labelIterator.hasNext()) {
                // Adds each label's endIndex; for example, labels with endIndex 90 and 120 give
                // 210.
                this.duration = ((StyledLabel) labelIterator.next()).endIndex + this.duration;
            }
        }
        return this.duration;
    }

    public final int getLayover() {
        if (this.layover == -1) {
            this.layover = 0;
            Iterator labelIterator = this.segments.iterator();
            while (labelIterator.hasNext()) {
                // Sums the color field of each segment label, cached the same way as getDuration.
                this.layover = ((StyledLabel) labelIterator.next()).color + this.layover;
            }
        }
        return this.layover;
    }

    public final FlightSegment getCheapestOption() {
        if (this.cheapestOption == null) {
            double lowestPrice = Double.MAX_VALUE;
            Iterator optionIterator = this.options.iterator();
            while (optionIterator.hasNext()) {
                FlightSegment flightSegment = (FlightSegment) optionIterator.next();
                double price = flightSegment.price;
                // Strict less-than keeps the first of equally priced options; with no options the
                // result stays null and the scan repeats on the next call.
                if (price < lowestPrice) {
                    this.cheapestOption = flightSegment;
                    lowestPrice = price;
                }
            }
        }
        return this.cheapestOption;
    }

    public final int getStops() {
        if (this.stops == -1) {
            this.stops = 0;
            Iterator labelIterator = this.segments.iterator();
            while (labelIterator.hasNext()) {
                // Sums the startIndex field of each segment label.
                this.stops = ((StyledLabel) labelIterator.next()).startIndex + this.stops;
            }
        }
        return this.stops;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // id must be set before equals or hashCode is used, since both dereference it.
        return this.id.equals(((Flight) obj).id);
    }

    @Override
    public final int hashCode() {
        return this.id.hashCode();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
    }
}
