/*
 * Builds a grid's cells once its size is known. On the first global layout it unregisters itself
 * and sets cellWidth when it is -2. It then asks the adapter for one view per row and column,
 * sizes and places each view, adds the new ones and gives each a click listener carrying its
 * index.
 */
package app.ui.controls;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.gridlayout.widget.GridLayout;

import net.zentero.zentero.ui.views.LinearGrid;

public final class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final LinearGrid grid;

    public GridLayoutListener(LinearGrid grid) {
        super();
        this.grid = grid;
    }

    @Override
    public final void onGlobalLayout() {
        LinearGrid grid = this.grid;
        ViewTreeObserver observer = grid.getViewTreeObserver();
        // Removed first so that the layout passes caused by adding views below do not run this
        // again.
        observer.removeGlobalOnLayoutListener(this);
        if (grid.cellWidth == -2) {
            // Example: a 700 px grid gives 100, and 702 px also gives 100 because integer division
            // truncates.
            grid.cellWidth = grid.getWidth() / 7;
        }
        for (int i = 0; i < grid.getRowCount(); i++) {
            for (int j = 0; j < grid.getColumnCount(); j++) {
                // Row-major index: row 2, column 3 in a grid of 7 columns gives 2 * 7 + 3 = 17.
                int index = i * grid.getColumnCount() + j;
                View child = grid.getChildAt(index);

                View view = grid.adapter.getView(index, child, grid);

                GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                lp.width = grid.cellWidth;
                lp.height = grid.cellHeight;
                lp.columnSpec = GridLayout.spec(j);
                lp.rowSpec = GridLayout.spec(i);
                view.setLayoutParams(lp);
                if (child == null) {
                    grid.addView(view);
                }
                view.setOnClickListener(new GridItemClickListener(this, index));
            }
        }
    }
}
