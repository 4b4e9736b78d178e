/*
 * A ListView whose measured height depends only on a row count, not on its adapter's content.
 */
package net.zentero.zentero.ui.views;

import android.content.Context;
import android.widget.ListView;

import net.zentero.zentero.utils.Helper;

public class ChildListView extends ListView {
    
    private static final int ROW_HEIGHT = 43;
    private Context mContext;
    private int mRowCount = 0;
    
    public ChildListView (Context context){
        super(context);
        mContext = context;
    }
    
    public ChildListView(Context context, int numRows ){
        super(context);
        mContext = context;
        mRowCount = numRows;
    }
 
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent-measured width is kept and the height is replaced: with 3 rows it is 3 ×
        // dipToPx(43). With the one-argument constructor the count stays 0, giving zero height.
        setMeasuredDimension( getMeasuredWidth(), mRowCount * Helper.dipToPx(mContext, ROW_HEIGHT) );
    
    }

}
