/*
 * Adapts a LinearList to the AdapterView API. Adapter access is delegated to the list, and the
 * selected view is the list's pressedView, the view last pressed.
 */
package app.ui.controls;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import net.zentero.zentero.ui.views.LinearList;

public final class ListAdapterView extends AdapterView {
    public final LinearList list;

    public ListAdapterView(LinearList list, Context context) {
        super(context);
        this.list = list;
    }

    @Override
    public final Adapter getAdapter() { return list.getAdapter(); }

    @Override
    public final View getSelectedView() {
        return list.pressedView;
    }

    @Override
    public final void setAdapter(Adapter adapter) {
        // Casts to ListAdapter, so passing a plain Adapter throws ClassCastException.
        list.setAdapter((ListAdapter) adapter);
    }

    @Override
    public final void setSelection(int position) {
    }
}
