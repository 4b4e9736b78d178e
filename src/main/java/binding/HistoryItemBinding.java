/*
 * Holds the views of one search history row, found by the caller and passed in, so an adapter can
 * fill the row without looking up its children again. getRoot returns the row's LinearLayout.
 */
package binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of listitem_history: the favourite star, the route (text1) and the dates (text2).
 */
public final class HistoryItemBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final CheckBox star;
    public final TextView text1;
    public final TextView text2;

    public HistoryItemBinding(LinearLayout rootView, CheckBox star, TextView text1, TextView text2) {
        this.rootView = rootView;
        this.star = star;
        this.text1 = text1;
        this.text2 = text2;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
