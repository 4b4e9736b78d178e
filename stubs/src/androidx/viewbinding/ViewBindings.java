/*
 * Stand-in for androidx.viewbinding.ViewBindings (no artifact of it is served here): finds a view
 * by id among a parent's descendants.
 */
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

public final class ViewBindings {
    private ViewBindings() {
    }

    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) rootView;
        for (int i = 0; i < parent.getChildCount(); i++) {
            T view = parent.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
