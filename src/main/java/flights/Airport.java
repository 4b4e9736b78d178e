/*
 * Data holder for one airport: code, name, city, country, time zone, and a rate with its count.
 * toString lists these for logging.
 */
package flights;

public final class Airport {
    public String code;
    /**
     * FlightPredicate's airport filter tests this name for both the departure and the arrival
     * airport of each leg.
     */
    public String name;
    public String city;
    public String country;
    public String timezone;
    public float rate;
    public int rates;


    @Override

    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Airport [code=");
        builder.append(code);
        builder.append(", name=");
        builder.append(name);
        builder.append(", city=");
        builder.append(city);
        builder.append(", country=");
        builder.append(country);
        builder.append(", timezone=");
        builder.append(timezone);
        builder.append(", rate=");
        builder.append(rate);
        builder.append(", rates=");
        builder.append(rates);
        builder.append("]");
        return builder.toString();
    }
}
