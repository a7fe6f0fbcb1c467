/*
 * A WebView that shows a custom title bar view above the page and adjusts scroll-bar math, touch
 * routing and drawing for the part of that bar still on screen. getVisibleTitleHeight gives that
 * visible height: the bar's height minus the vertical scroll, never below zero, or the platform's
 * hidden method found by reflection when no bar is set. Before Jelly Bean, onDraw shifts the page
 * down by that height, drawChild undoes the shift for the bar, and dispatchTouchEvent subtracts it
 * from page touches. From Jelly Bean on, only hit-testing the bar, its horizontal pinning and the
 * scroll metrics change.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.solletia.player.utils.Logger;

import java.lang.reflect.Method;

/**
 * A WebView that can host a custom title bar view above the page.
 * 
 * Touch events, scroll extents and drawing are adjusted by the visible
 * height of the title bar.
 */
public class TitleBarWebView extends WebView {

	View titleBar;
	/**
	 * Null when WebView declares no getVisibleTitleHeight; the formula below is then used.
	 */
	private Method visibleTitleHeightMethod;
	/**
	 * Visible title height taken while no move is in progress, then reused during moves so the
	 * touch offset stays fixed for the drag.
	 */
	int lastTitleHeight;
	/**
	 * Set on ACTION_DOWN and kept for the whole gesture, so all of its events go to the same
	 * target.
	 */
	boolean touchingTitleBar;
	boolean scrolling;

	private Rect clipRect = new Rect();
	private Matrix matrix = new Matrix();

	public TitleBarWebView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		findNativeTitleMethod();
	}

	public TitleBarWebView(Context context, AttributeSet attributeSet,
			int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
		findNativeTitleMethod();
	}

	private int getTitleBarHeight() {
		return titleBar != null ? titleBar.getHeight() : 0;
	}

	private void findNativeTitleMethod() {
		try {
			// getDeclaredMethod sees only methods declared on WebView itself; a miss is logged and
			// leaves the field null.
			visibleTitleHeightMethod = WebView.class
					.getDeclaredMethod("getVisibleTitleHeight");
		} catch (NoSuchMethodException e) {
			Logger.info("TitleBarWebView",
					"Could not retrieve native hidden getVisibleTitleHeight method");
		}
	}

	public final int getVisibleTitleHeight() {
		// The hidden method is used only without a custom bar; any exception from invoke falls
		// through to the formula.
		if ((titleBar == null) && visibleTitleHeightMethod != null) {
			try {
				return (Integer) visibleTitleHeightMethod.invoke(this);
			} catch (Exception ex) {
			}

		}

		// Example: bar 60 px and scrollY 25 gives 35, scrollY 80 gives 0; a negative scrollY
		// counts as 0, so the result never exceeds the bar height.
		return Math.max(getTitleBarHeight() - Math.max(0, getScrollY()), 0);
	}

	@Override
	protected int computeVerticalScrollExtent() {
		if ((titleBar == null)) {
			return super.computeVerticalScrollExtent();
		} else {
			int height = getHeight();
			// A horizontal scrollbar that does not overlay the content is removed from the extent
			// too.
			if (isHorizontalScrollBarEnabled() && !overlayHorizontalScrollbar()) {
				height -= getHorizontalScrollbarHeight();
			}
			// The visible part of the bar is not page area, so it is taken off the visible extent.
			return height - getVisibleTitleHeight();
		}
	}

	@Override
	protected int computeVerticalScrollOffset() {
		// The bar fills the first pixels of scroll, so the offset counts from its bottom: bar 60
		// and scrollY 100 give 40.
		return titleBar == null ? super.computeVerticalScrollOffset() : Math
				.max(getScrollY() - getTitleBarHeight(), 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean dispatched;
		if (titleBar != null) {
			int scrollY = getScrollY();
			int visibleTitleHeight = getVisibleTitleHeight();

			final float xValue = ev.getX();
			final float yValue = ev.getY();
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A touch at or above the bar's visible bottom edge belongs to the bar for the
				// rest of the gesture.
				touchingTitleBar = yValue <= visibleTitleHeight;
				break;

			case MotionEvent.ACTION_MOVE:
				scrolling = true;
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				scrolling = false;
				break;

			}

			if (touchingTitleBar) {
				// The bar sits at the top of the scrolled content, so adding scrollY turns view y
				// into bar y; x needs no shift because drawChild keeps the bar's left at scrollX.
				ev.setLocation(xValue, (scrollY + yValue));
				dispatched = titleBar.dispatchTouchEvent(ev);
			} else {
				// was the translation applied by onDraw still in effect on the
				// event?
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					if (!scrolling) {
						lastTitleHeight = getVisibleTitleHeight();
					}
					// Example: y 100 with 35 px of bar visible becomes 65; points over the bar
					// clamp to 0.
					float webViewYValue = yValue - lastTitleHeight;
					if (webViewYValue < 0) {
						webViewYValue = 0;
					}
					ev.setLocation(xValue, webViewYValue);
				}
				dispatched = super.dispatchTouchEvent(ev);
			}
		} else {
			dispatched = super.dispatchTouchEvent(ev);
		}

		return dispatched;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		canvas.save();

		if (child == titleBar) {
			// force the title to the left-right of the page
			titleBar.offsetLeftAndRight(getScrollX() - titleBar.getLeft());

			// if a custom title is offset in onDraw by
			// translating it to the point where a native
			// title would have been (getVisibleTitleHeight()),
			// adjust the canvas matrix to compensate.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				matrix.set(canvas.getMatrix());
				matrix.postTranslate(0, -getScrollY());
				canvas.setMatrix(matrix);
			}
		}

		boolean draw = super.drawChild(canvas, child, drawingTime);

		// Pairs with the save above, so the matrix change affects only this child.
		canvas.restore();
		return draw;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			super.onDraw(canvas);
		} else {
			canvas.save();

			if (titleBar != null) {
				int scrollY = getScrollY();
				int scrollX = getScrollX();

				// apply the clip rectangle and translation for the custom title
				clipRect.top = scrollY;
				// The clip covers the view's on-screen area in scrolled coordinates, so content
				// shifted past the bottom edge is cut off.
				clipRect.bottom = clipRect.top + getHeight();
				clipRect.left = scrollX;
				clipRect.right = clipRect.left + getWidth();
				canvas.clipRect(clipRect);

				matrix.set(canvas.getMatrix());
				int yValue = getVisibleTitleHeight();
				if (yValue < 0) {
					yValue = 0;
				}
				// Shifts the page down by the visible bar height so it starts below the bar.
				matrix.postTranslate(0, yValue);
				canvas.setMatrix(matrix);
			}

			super.onDraw(canvas);
			canvas.restore();
		}
	}
}
