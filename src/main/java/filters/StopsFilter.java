package filters;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The stops filter: stop counts found in the results with whether the user keeps them. Counts
 * above maxStops share the key maxStops (the last entry of the filter_stops names).
 */
public final class StopsFilter extends ListFilter {
    public int maxStops;

    public StopsFilter(Collection stops, int maxStops) {
        super(new HashSet(), 1);
        this.maxStops = maxStops;
        update(stops);
    }

    @Override
    public final void update(Collection stops) {
        HashSet keys = new HashSet();
        Iterator it = stops.iterator();
        while (it.hasNext()) {
            keys.add(Math.min((Integer) it.next(), maxStops));
        }
        super.update(keys);
    }

    @Override
    public final StopsFilter clone() {
        StopsFilter copy = new StopsFilter(new HashSet(), maxStops);
        copy.items = new HashMap(items);
        return copy;
    }

    /**
     * True when a direction with this many stops is kept.
     */
    public final boolean accepts(int stops) {
        return isSelected(Math.min(stops, maxStops));
    }
}
