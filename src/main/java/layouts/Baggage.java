package layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import net.zentero.zentero.R;
import net.zentero.zentero.ui.views.LinearList;

/**
 * View binding of view_start_multicity, the multi-city page: the list of legs and the row that
 * adds a leg.
 */
public final class Baggage implements ViewBinding {
    public final LinearLayout rootView;
    public final RelativeLayout addLayout;
    public final LinearList listSegments;

    public Baggage(LinearLayout rootView, RelativeLayout addLayout, LinearList listSegments) {
        this.rootView = rootView;
        this.addLayout = addLayout;
        this.listSegments = listSegments;
    }

    /**
     * Inflates the page into parent and adds it there.
     */
    public static Baggage inflate(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.view_start_multicity, parent, false);
        parent.addView(root);
        return new Baggage((LinearLayout) root, root.findViewById(R.id.add_layout),
                root.findViewById(R.id.list_segments));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
