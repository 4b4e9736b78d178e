/*
 * Gson model of a search-results reply. At the top level it holds string-keyed maps of airlines
 * and agents, lists of tickets and flight legs, and the lastUpdateTimestamp and isOver values.
 * Each ticket holds segments and proposals, and each proposal names an agent by integer agentId
 * and carries a price and per-flight terms built from the shared baggage, tariff and amount types.
 * Fields typed Object are left as whatever Gson parses.
 */
package net.zentero.zentero.data.api.models.search.affiliate;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class AffiliateSearchResultsResponse {
    /**
     * Primitive long, so a missing key reads as 0; AffiliateSearchResultsRequest sends a field
     * under the same key.
     */
    @SerializedName ("last_update_timestamp")
    public long lastUpdateTimestamp;

    /**
     * Primitive, so an absent is_over key reads as false.
     */
    @SerializedName ("is_over")
    public boolean isOver;

    public Map<String, AffiliateAirline> airlines;
    public Map<String, AffiliateAgent> agents;
    public List<AffiliateTicket> tickets;

    @SerializedName ("flight_legs")
    public List<AffiliateFlightLeg> flightLegs;


    public static class AffiliateAirline {
        public String iata;
        @SerializedName ("is_lowcost")
        public boolean isLowcost;
        /**
         * Typed Object, so Gson keeps whatever the JSON holds: a string stays a String, an object
         * becomes a Map, a number becomes a Double, and readers must check the type.
         */
        public Object name;
    }

    public static class AffiliateAgent {
        @SerializedName ("payment_methods")
        public List<String> paymentMethods;

        /**
         * Untyped in the same way as the airline name.
         */
        public Object label;

        public int id;

        @SerializedName ("gate_name")
        public String gateName;

        @SerializedName ("airline_iatas")
        public List<String> airlineIatas;
    }

    public static class AffiliateTicket {
        public List<AffiliateTicketSegment> segments;
        public List<AffiliateProposal> proposals;
        public String signature;
    }

    public static class AffiliateTicketSegment {
        /**
         * Elements are untyped, and each one is a Map, List, String, Double or Boolean as Gson
         * parses it.
         */
        public List<Object> flights;
    }

    public static class AffiliateProposal {
        public String id;

        @SerializedName ("flight_terms")
        public Map<String, AffiliateFlightTerm> flightTerms;

        public AffiliateAmount price;

        /**
         * Boxed, so a proposal without agent_id keeps null, while AffiliateAgent.id is a primitive
         * int.
         */
        @SerializedName ("agent_id")
        public Integer agentId;

        @SerializedName ("minimum_fare")
        public AffiliateMinimumFare minimumFare;
    }

    /**
     * Holds the same four tariff rules and fare name as AffiliateAdditionalTariffInfo, plus
     * baggage and handbag allowances.
     */
    public static class AffiliateMinimumFare {
        public AffiliateBaggage baggage;

        @SerializedName ("return_before_flight")
        public AffiliateTariff returnBeforeFlight;

        @SerializedName ("change_after_flight")
        public AffiliateTariff changeAfterFlight;

        @SerializedName ("return_after_flight")
        public AffiliateTariff returnAfterFlight;

        @SerializedName ("change_before_flight")
        public AffiliateTariff changeBeforeFlight;

        public AffiliateBaggage handbags;

        @SerializedName ("fare_name")
        public String fareName;
    }

    public static class AffiliateBaggage {
        @SerializedName ("total_weight")
        public Double totalWeight;

        public Double weight;
        public Double length;
        public Double width;
        /**
         * Count is a primitive int that defaults to 0, while every dimension is a nullable Double.
         */
        public int count;
        public Double height;
    }

    public static class AffiliateFlightTerm {
        @SerializedName ("additional_tariff_info")
        public AffiliateAdditionalTariffInfo additionalTariffInfo;

        /**
         * Boxed, so null means the key was absent rather than zero seats.
         */
        @SerializedName ("seats_available")
        public Integer seatsAvailable;

        public AffiliateBaggage baggage;
        public AffiliateBaggage handbags;
    }

    public static class AffiliateAdditionalTariffInfo {
        @SerializedName ("return_before_flight")
        public AffiliateTariff returnBeforeFlight;

        @SerializedName ("change_after_flight")
        public AffiliateTariff changeAfterFlight;

        @SerializedName ("return_after_flight")
        public AffiliateTariff returnAfterFlight;

        @SerializedName ("change_before_flight")
        public AffiliateTariff changeBeforeFlight;

        @SerializedName ("fare_name")
        public String fareName;

    }

    public static class AffiliateTariff {
        public AffiliateAmount penalty;
        /**
         * Primitive, so a missing available key reads as false; penalty stays null when absent.
         */
        public boolean available;
    }

    public static class AffiliateAmount {
        /**
         * A missing value reads as 0.0, the same as a real zero.
         */
        public double value;

        @SerializedName ("currency_code")
        public String currencyCode;
    }

    public static class AffiliateFlightLeg {
        /**
         * Times appear twice: as primitive Unix timestamps that read as 0 when absent, and as
         * unparsed local date-time strings.
         */
        @SerializedName ("arrival_unix_timestamp")
        public long arrivalUnixTimestamp;

        @SerializedName ("departure_unix_timestamp")
        public long departureUnixTimestamp;

        public String destination;
        public String origin;
        public String signature;

        @SerializedName ("local_arrival_date_time")
        public String localArrivalDateTime;

        @SerializedName ("local_departure_date_time")
        public String localDepartureDateTime;

        @SerializedName ("operating_carrier_designator")
        public AffiliateDesignator operatingCarrierDesignator;

        public AffiliateEquipment equipment;

        @SerializedName ("technical_stops")
        public List<AffiliateTechnicalStop> technicalStops;
    }

    public static class AffiliateTechnicalStop {
        @SerializedName ("airport_code")
        public String airportCode;
    }

    public static class AffiliateEquipment {
        public String type;
        public String code;
        public String name;
    }

    public static class AffiliateDesignator {
        public String carrier;
        /**
         * Untyped, so a JSON number becomes a Double and 123 prints as 123.0, while a JSON string
         * stays a String.
         */
        public Object number;

        @SerializedName ("airline_id")
        public String airlineId;
    }

}
