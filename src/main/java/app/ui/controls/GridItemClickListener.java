/*
 * Forwards a click on a grid cell to the grid's item click listener with the cell's index, a null
 * parent and id 0. It does nothing when the grid has no listener.
 */
package app.ui.controls;

import android.view.View;
import android.widget.AdapterView;

import net.zentero.zentero.ui.views.LinearGrid;

public final class GridItemClickListener implements View.OnClickListener {
    public final int position;
    public final GridLayoutListener layoutListener;

    public GridItemClickListener(GridLayoutListener layoutListener, int position) {
        super();
        this.layoutListener = layoutListener;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        LinearGrid grid = layoutListener.grid;
        // Read at click time, so a listener set after the cells were built still receives clicks.
        AdapterView.OnItemClickListener listener = grid.onItemClickListener;
        if (listener != null) {
            listener.onItemClick(null, v, position, 0L);
        }
    }
}
