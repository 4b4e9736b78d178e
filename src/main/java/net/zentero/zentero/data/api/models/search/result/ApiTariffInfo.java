/*
 * Tariff rules for changing or returning a ticket before and after the flight, read by Gson;
 * ApiTerm.getTariffInfo builds one from an untyped Map by converting it to a JSON tree and parsing
 * that into this class. ChangeInfo and ReturnInfo share the same penalty, fee, paid and deadline
 * fields, and ReturnInfo adds refund type and percentage. Amounts are held in Penalty, whose
 * getAmount reconciles the two keys an amount can come under.
 */
package net.zentero.zentero.data.api.models.search.result;

import com.google.gson.annotations.SerializedName;

/**
 * Represents flight tariff additional information.
 */
public class ApiTariffInfo {

    @SerializedName("change_before_flight")
    public ChangeInfo changeBeforeFlight;

    @SerializedName("change_after_flight")
    public ChangeInfo changeAfterFlight;

    @SerializedName("return_before_flight")
    public ReturnInfo returnBeforeFlight;

    @SerializedName("return_after_flight")
    public ReturnInfo returnAfterFlight;

    /**
     * Paid status and deadline each appear under several keys (is_paid and paid, and deadline,
     * deadline_date, deadline_time, deadline_timestamp), all nullable, and this class gives none
     * of them priority.
     */
    public static class ChangeInfo {
        /**
         * Primitive, so a missing available key reads as false.
         */
        @SerializedName("available")
        public boolean available;
        
        @SerializedName("penalty")
        public Penalty penalty;
        
        /**
         * Second amount alongside penalty; both use Penalty, and either may be null.
         */
        @SerializedName("fee")
        public Penalty fee;
        
        @SerializedName("is_paid")
        public Boolean isPaid;
        
        @SerializedName("paid")
        public Boolean paid;
        
        @SerializedName("hours_before_flight")
        public Integer hoursBeforeFlight;
        
        @SerializedName("deadline")
        public String deadline;
        
        @SerializedName("deadline_date")
        public String deadlineDate;
        
        @SerializedName("deadline_time")
        public String deadlineTime;
        
        @SerializedName("deadline_timestamp")
        public Long deadlineTimestamp;
        
        @SerializedName("change_type")
        public String changeType;
        
        @SerializedName("partial_change")
        public Boolean partialChange;
    }

    public static class ReturnInfo {
        @SerializedName("available")
        public boolean available;
        
        @SerializedName("penalty")
        public Penalty penalty;
        
        @SerializedName("fee")
        public Penalty fee;
        
        @SerializedName("is_paid")
        public Boolean isPaid;
        
        @SerializedName("paid")
        public Boolean paid;
        
        @SerializedName("hours_before_flight")
        public Integer hoursBeforeFlight;
        
        @SerializedName("deadline")
        public String deadline;
        
        @SerializedName("deadline_date")
        public String deadlineDate;
        
        @SerializedName("deadline_time")
        public String deadlineTime;
        
        @SerializedName("deadline_timestamp")
        public Long deadlineTimestamp;
        
        @SerializedName("return_type")
        public String returnType;
        
        @SerializedName("partial_return")
        public Boolean partialReturn;
        
        @SerializedName("refund_type")
        public String refundType;
        
        /**
         * Boxed Double, so it is null when the key is absent.
         */
        @SerializedName("refund_percentage")
        public Double refundPercentage;
    }

    public static class Penalty {
        @SerializedName("value")
        public Double value;
        
        @SerializedName("amount")
        public Double amount;
        
        @SerializedName("currency_code")
        public String currencyCode;

        /**
         * Prefers value: with value 12.5 and amount 10.0 it returns 12.5, and with value null it
         * returns amount, which may itself be null.
         */
        public Double getAmount() {
            return value != null ? value : amount;
        }
    }
}
