/*
 * Estimates the pixel height a GridView needs to show every adapter cell, by adding up the height
 * of the first cell in each row, the row spacing between rows and the grid's top and bottom
 * padding. The height is worked out only when the layout height is WRAP_CONTENT.
 */
package com.solletia.player.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView工具
 */
public final class GridViewUtils {

	/**
	 * 测量GridView的高度
	 * 
	 * @param gv
	 *        GridView
	 * @param adapter
	 *        适配器
	 * @param whCount
	 *        每行单元格数目
	 * @param padding
	 *        行间距
	 * @return 返回0、-2或预测高度
	 */
	public static final int measureGridViewHeight(GridView gv, ListAdapter adapter,
			int whCount, int padding) {
		if (whCount <= 0) {
			return 0;
		}
		int cellCount = adapter.getCount();
		if (cellCount <= 0) {
			return 0;
		}
		ViewGroup.LayoutParams lp = gv.getLayoutParams();
		final int height = lp.height;
		final int WRAP_CONTENT = -2;
		// Any other layout height returns -2 itself, so callers must tell this apart from a real
		// measured height.
		if (height != WRAP_CONTENT) {
			return WRAP_CONTENT;
		}
		// 子视图数目
		int count = gv.getChildCount();
		// 顶部内边距
		final int paddingTop = gv.getPaddingTop();
		// 底部内边距
		final int paddingBottom = gv.getPaddingBottom();
		// 累加的每行首视图高度
		int sumFirstViewHeight = 0;
		// 逐行取首个单元格
		for (int n = 0; n < cellCount; n += whCount) {
			View itemView = null;
			if (count > 0) {
				// The cell index n is used as a child index; when no such child exists getChildAt
				// returns null and the cell is measured from the adapter instead.
				itemView = gv.getChildAt(n);
			}
			int itemFirstViewHeight;
			if (itemView == null) {
				itemView = adapter.getView(n, null, gv);
				try {
					// measure(0, 0) passes UNSPECIFIED specs so the view reports its natural size;
					// if measuring throws, that row counts as 0 high.
					itemView.measure(0, 0);
					itemFirstViewHeight = itemView.getMeasuredHeight();
				} catch (Throwable e) {
					e.printStackTrace();
					itemFirstViewHeight = 0;
				}
			} else {
				itemFirstViewHeight = itemView.getHeight();
			}
			sumFirstViewHeight += itemFirstViewHeight;
		}
		// 行数，Math.ceil:非整数就进1
		int mRow = (int) Math.ceil(cellCount * 1.0 / whCount);
		// Example: 7 cells at 3 per row give 3 rows and 2 gaps, so 2*padding plus three first-cell
		// heights plus top and bottom padding.
		return (mRow - 1) * padding + sumFirstViewHeight + paddingBottom + paddingTop;
	}
}
