/*
 * A GridView first measured with an unbounded height, then given the height that GridViewUtils
 * computes from its adapter, column count and vertical spacing. The setters mirror numColumns and
 * verticalSpacing into fields because that calculation needs them.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.solletia.player.utils.GridViewUtils;

/**
 * 子项高度随数据数量的多少改变的GridView
 */
public class WrapGridView extends GridView {
    
    private int numColumns;
    
    private int verticalSpacing;

    public WrapGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /* (non-Javadoc)
     * @see android.widget.AbsListView#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED height spec lifts the parent's height limit for the base measurement; the
        // width spec passes through unchanged.
        int expandSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthMeasureSpec, expandSpec);
        
        ListAdapter adapter = this.getAdapter();
        // Without an adapter, the height from the unbounded measurement stands.
        if(adapter != null){
            int m = GridViewUtils.measureGridViewHeight(this, adapter, numColumns, verticalSpacing);
            // Only the height is replaced; the width comes from the base measurement.
            this.setMeasuredDimension(this.getMeasuredWidth(), m);
        }
    }

    /* (non-Javadoc)
     * @see android.widget.GridView#setNumColumns(int)
     */
    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // super runs first so GridView's own state updates, and the copy is kept for the height
        // calculation in onMeasure.
        this.numColumns = numColumns;
    }

    /* (non-Javadoc)
     * @see android.widget.GridView#setVerticalSpacing(int)
     */
    @Override
    public void setVerticalSpacing(int verticalSpacing) {
        super.setVerticalSpacing(verticalSpacing);
        // Cached for the same reason as numColumns; GridViewUtils receives it directly.
        this.verticalSpacing = verticalSpacing;
    }

}
