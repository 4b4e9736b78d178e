/*
 * Data holder for one airline: id, name, code, alliance, and a rate with its count rates. toString
 * prints code first, for logging.
 */
package flights;

public final class Airline {
    public int id;
    public String name;
    public String code;
    public float rate;
    public int rates;

    /**
     * FlightPredicate's alliance filter tests this value against the user's selection.
     */
    public String alliance;


    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Airline [code=");
        builder.append(code);
        builder.append(", id=");
        builder.append(id);
        builder.append(", name=");
        builder.append(name);
        builder.append(", alliance=");
        builder.append(alliance);
        builder.append(", rate=");
        builder.append(rate);
        builder.append(", rates=");
        builder.append(rates);
        builder.append("]");
        return builder.toString();
    }
}
