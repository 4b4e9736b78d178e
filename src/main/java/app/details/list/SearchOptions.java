/*
 * Holds search criteria and filter flags as public mutable fields; the boxed Boolean, Double,
 * Integer and Long fields may be null, unlike refundable and directOnly.
 */
package app.details.list;

public final class SearchOptions {
    public SearchOptions() {}
    public String destination;
    public String originCity;
    public String origin;
    public String departureDate;

    public Double price;
    public boolean refundable;
    public Double maxPrice;
    public Integer adultCount;
    public boolean directOnly;

    public Boolean withBaggage;
    public Boolean withMeals;
    public Boolean withWifi;

    public String currency;
    public Long timestamp;
}
