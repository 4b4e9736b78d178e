/*
 * A GridLayout that takes a BaseAdapter and sizes its rows from the adapter's item count and the
 * current column count. Cell sizes come from XML attributes. Adding the cells is left to a
 * GridLayoutListener registered on the global-layout pass.
 */
package net.zentero.zentero.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.gridlayout.widget.GridLayout;

import app.ui.controls.GridLayoutListener;

import net.zentero.zentero.R;

@SuppressLint("ClickableViewAccessibility")
public class LinearGrid extends GridLayout {
    public int cellWidth;
    public int cellHeight;
    public BaseAdapter adapter;
    public AdapterView.OnItemClickListener onItemClickListener;

    public LinearGrid(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LinearGrid, 0, 0);
            // Styleable index 1 is the width and index 0 is the height. Both fall back to -2 when
            // the attribute is absent.
            this.cellWidth = typedArray.getDimensionPixelSize(1, -2);
            this.cellHeight = typedArray.getDimensionPixelSize(0, -2);
            typedArray.recycle();
        }
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * The adapter must be non-null, because getCount is called on it. The row count is the ceiling
     * of items over columns: 7 items in 3 columns gives 7 % 3 = 1, so 7 / 3 + 1 = 3 rows. A fresh
     * layout listener is added on each adapter change.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != adapter) {
            this.adapter = adapter;
            setRowCount(this.adapter.getCount() % getColumnCount() == 0 ? this.adapter.getCount() / getColumnCount() : this.adapter.getCount() / getColumnCount() + 1);
            getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener(this));
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
