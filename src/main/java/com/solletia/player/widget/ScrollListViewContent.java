/*
 * A ListView that measures its first adapter row and reports a height one row plus one divider
 * taller than the height it was given. It marks move events handled without passing them to
 * ListView, so dragging does not scroll it. dividerHeight is read after inflation, kept in step by
 * setDividerHeight, and added to the row height in onMeasure.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import com.solletia.player.utils.Logger;

public class ScrollListViewContent extends ListView {
	private int rowHeight = 0;
	private int dividerHeight = 0;

	public ScrollListViewContent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		dividerHeight = getDividerHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 取得width和heightMeasureSpec中期望的最大宽度和高度（去除MeasureSpec中的Mode）
		int iMaxWidth = MeasureSpec.getSize(widthMeasureSpec);
		int iMaxHeight = MeasureSpec.getSize(heightMeasureSpec);

		// Only row 0 is measured, and its height becomes the row height. getAdapter() is
		// dereferenced directly, so an adapter with at least one item must be set.
		View child = getAdapter().getView(0, null, null);
		AbsListView.LayoutParams layoutParmas = (AbsListView.LayoutParams) child.getLayoutParams();
		if (layoutParmas == null) {
			layoutParmas = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT, 0);
			child.setLayoutParams(layoutParmas);
		}

		int childWidthMSpec = getChildMeasureSpec(widthMeasureSpec,
				getPaddingLeft() + getPaddingRight(), layoutParmas.width);

		// 调用measure()方法使child自行计算和测量它的尺寸
		int childHeightMSpec = 0;
		// A fixed row height is measured exactly; other rows are measured unconstrained to get
		// their natural height.
		if (layoutParmas.height > 0) {
			childHeightMSpec = MeasureSpec.makeMeasureSpec(layoutParmas.height,
					MeasureSpec.EXACTLY);
		} else {
			childHeightMSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthMSpec, childHeightMSpec);

		int height = child.getMeasuredHeight();
		rowHeight = height + dividerHeight;
		
		Logger.debug("ScrollGridView", "child height: "+height+" mRowHeight: "+rowHeight);
		
		// Example: a 400 pixel height, a 60 pixel row and a 2 pixel divider report 462.
		setMeasuredDimension(iMaxWidth, rowHeight + iMaxHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Move events return handled without reaching ListView, so dragging does not scroll
			// it; all other actions still go to the superclass.
			result = true;
			break;
		default:
			result = super.onTouchEvent(ev);
		}
		return result;
	}
	
	@Override
	public void setDividerHeight(int height) {
		super.setDividerHeight(height);
		dividerHeight = height;
	}
}
