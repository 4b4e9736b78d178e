package parsing;

import java.text.DateFormat;

import airports.ListMapper;

/**
 * What turning search results into flights needs: the mapper of airports and the format of the
 * legs' local departure and arrival times ("date:time").
 */
public final class Parser {
    public final ListMapper airportMapper;
    public final DateFormat dateFormat;

    public Parser(ListMapper airportMapper, DateFormat dateFormat) {
        this.airportMapper = airportMapper;
        this.dateFormat = dateFormat;
    }
}
