/*
 * One bookable offer from a gate, with price, baggage and many optional details, where boxed
 * fields allow null for absent values. compareTo orders offers by price, while equals and hashCode
 * use only the gate id. As a result, a HashSet keeps at most one offer per gate, even at different
 * prices.
 */
package flights;

import baggage.Baggage;

import java.util.ArrayList;
import java.util.Objects;

public final class FlightSegment implements Comparable {
    public String operatorName;
    public Baggage baggage;
    public Baggage returnBaggage;
    public double price;

    /**
     * The booking-link index of this offer at its gate (the term's "url").
     */
    public int segmentIndex;

    public String marketingCarrier;

    public String operatingCarrier;

    public String flightNumber;

    public String bookingCode;

    public Integer durationMinutes;

    public Boolean hasMeal;

    public Boolean hasWifi;

    public Boolean hasPower;

    public Double rating;

    public String seatType;

    public String aircraftType;

    public String cabinLabel;

    public Boolean isExtraLegroom;

    public Double distanceKm;

    public String equipmentCode;

    public Integer seatsLeft;

    public Double fareAmount;

    public Double taxAmount;

    public Double surcharge;

    public String fareBasis;

    public String fareClass;

    public Boolean isRefundable;

    public Boolean isChangeable;

    public String promoCode;

    public Double discount;

    public String comment;

    public String segmentStatus;

    public String gateName;

    public String terminal;

    public Boolean hasCarryOn;

    public Boolean hasCheckedBag;

    public String cabin;

    public boolean isOperated;

    public boolean isDirect;

    public String departureAirportCode;


    public String arrivalAirportCode;


    public String departureCity;

    public String departureTimeText;

    public Long departureEpoch;


    public String arrivalCity;

    public Long arrivalEpoch;

    public String arrivalTimeText;

    public Integer layoverMinutes;

    public Integer stopCount;

    public Long scheduleEpoch;

    public boolean isRoundTrip;

    public Long lastUpdateEpoch;

    public boolean hasBaggageAllowance;

    public Boolean isOvernight;

    public Boolean isCodeshare;

    public Boolean isThroughFare;

    public Boolean isWetLease;

    public Integer transferTimeMinutes;

    /**
     * equals and hashCode dereference gate, so it must be non-null for them to work.
     */
    public final Gate gate;

    /**
     * Starts empty in the constructor; FlightPredicate's baggage check reads the baggage of each
     * entry.
     */
    public ArrayList connections;


    /**
     * previousSegment and nextSegment are consulted by the baggage check as neighbours of this
     * offer.
     */
    public FlightSegment previousSegment;

    public FlightSegment nextSegment;

    public FlightSegment(Gate gate) {
        this.connections = new ArrayList();
        this.gate = gate;
    }

    @Override
    public final int compareTo(Object obj) {
        // Ascending by price, so sorting puts the cheapest offer first; Double.compare places NaN
        // after every number.
        return Double.compare(this.price, ((FlightSegment) obj).price);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof FlightSegment)) {
            return false;
        }
        return this.gate.gateId == ((FlightSegment) obj).gate.gateId;
    }

    @Override
    public final int hashCode() {
        // An int boxes to an Integer whose hash is the int itself, matching Gate.hashCode for the
        // same id.
        return Objects.hashCode(this.gate.gateId);
    }
}
