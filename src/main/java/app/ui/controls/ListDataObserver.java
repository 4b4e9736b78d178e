/*
 * Keeps a LinearList in step with its adapter: each change notification rebuilds the list's item
 * views through rebuildItems.
 */
package app.ui.controls;

import android.database.DataSetObserver;

import net.zentero.zentero.ui.views.LinearList;

public final class ListDataObserver extends DataSetObserver {
    public final LinearList list;

    public ListDataObserver(LinearList list) {
        super();
        this.list = list;
    }

    @Override
    public final void onChanged() {
        super.onChanged();
        int mode = LinearList.DEFAULT_MODE;
        list.rebuildItems();
    }
}
