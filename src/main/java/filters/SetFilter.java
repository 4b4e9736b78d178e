package filters;

import java.util.Collection;
import java.util.HashMap;

/**
 * The aircraft filter: the aircraft found in the results (a leg's operatingCarrierCode holds its
 * aircraft) with whether the user keeps them.
 */
public final class SetFilter extends ListFilter {

    public SetFilter(Collection values, int kind) {
        super(values, kind);
    }

    @Override
    public final SetFilter clone() {
        SetFilter copy = new SetFilter(items.keySet(), 1);
        copy.items = new HashMap(items);
        return copy;
    }
}
