package filters;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A list filter: every value found in the results (airport, airline, alliance or agency) with
 * whether the user keeps it. A value the filter does not list is kept.
 */
public class ListFilter {
    /**
     * Value to selected flag.
     */
    public HashMap items = new HashMap();

    /**
     * kind names what the values are (0 the agencies' Gate values, 1 the other lists); nothing
     * here depends on it. Every value starts selected.
     */
    public ListFilter(Collection values, int kind) {
        Iterator it = values.iterator();
        while (it.hasNext()) {
            items.put(it.next(), Boolean.TRUE);
        }
    }

    /**
     * Selects every value again.
     */
    public final void reset() {
        Iterator it = items.keySet().iterator();
        while (it.hasNext()) {
            items.put(it.next(), Boolean.TRUE);
        }
    }

    public final ListFilter copy() {
        ListFilter copy = new ListFilter(items.keySet(), 0);
        copy.items = new HashMap(items);
        return copy;
    }

    /**
     * Takes the values of the current results: values still there keep their flag, new ones
     * start selected and values gone are dropped.
     */
    public void update(Collection values) {
        HashMap previous = items;
        items = new HashMap();
        Iterator it = values.iterator();
        while (it.hasNext()) {
            Object value = it.next();
            Boolean selected = (Boolean) previous.get(value);
            items.put(value, selected != null ? selected : Boolean.TRUE);
        }
    }

    public final boolean isSelected(Object value) {
        return !Boolean.FALSE.equals(items.get(value));
    }

    public final boolean isAllSelected() {
        return !items.containsValue(Boolean.FALSE);
    }

    public final int selectedCount() {
        int count = 0;
        Iterator it = items.values().iterator();
        while (it.hasNext()) {
            if (Boolean.TRUE.equals(it.next())) {
                count++;
            }
        }
        return count;
    }

    /**
     * True when some values are kept and others left out; false when all or none are kept.
     */
    public final boolean isActive() {
        int count = selectedCount();
        return count > 0 && count < items.size();
    }
}
