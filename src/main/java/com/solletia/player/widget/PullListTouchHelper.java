/*
 * Adds pull gestures to an AbsListView. For each touch event it decides whether a PullHandler
 * consumes it, the list keeps it, or ancestors may intercept it again. Callers must store the
 * event's point with recordTouch before handleTouch, because handleTouch reads currentX and
 * currentY rather than the event. The handler exists only while pull is enabled, and every call
 * into it is null-checked. An adapter observer, registered once, carries data changes to the
 * handler.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.solletia.player.res.StyleableIds;
import com.solletia.player.utils.Logger;

public final class PullListTouchHelper {
	/**
	 * Reference point for move deltas. After each event handleTouch lets through, it becomes that
	 * event's position, so it usually holds the previous point rather than the down point.
	 */
	private float downX;
	private float downY;
	/**
	 * Latest touch position, written by recordTouch.
	 */
	private float currentY;
	private float currentX;
	private int maxVelocity;
	private int minVelocity;
	/**
	 * Count last reported to the handler. It starts at zero, so an adapter that first reports zero
	 * items triggers no notice.
	 */
	private int lastCount;
	private boolean attached;
	private boolean pullEnabled;
	/**
	 * Only when this is false does an upward move at the last row release the parent intercept.
	 */
	private boolean bottomPullAllowed = true;
	private float density;
	private PullAdapterObserver adapterObserver;
	private ListAdapter observedAdapter;
	private float slideMaxX;
	private Context context;
	private AbsListView listView;
	/**
	 * Package-visible so PullAdapterObserver can reach it; null whenever pull is disabled.
	 */
	PullHandler pullHandler;
	private VelocityTracker mVelocityTracker;

	/**
	 * 构造函数
	 */
	public PullListTouchHelper(Context context, AbsListView listview, AttributeSet attrs) {
		this.context = context;
		this.listView = listview;
		this.density = context.getResources().getDisplayMetrics().density;
		// Minimum horizontal excess, in pixels, for handleTouch to hand a move to ancestors: 9dp,
		// e.g. 18px at density 2.
		slideMaxX = 9 * density;
		Logger.debug("PullListView", "mSlideMaxX:" + slideMaxX + " - mDensity:" + density);

		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.pullListView, 0, 0);
		// Attribute 0 enables pull. Attribute 1 requests top pull, which needs the handler, so it
		// also forces pull on.
		setPullEnabled(a.getBoolean(0, false));
		boolean pullTop = a.getBoolean(1, false);
		// pullTop = true 才有意义
		if (pullTop && !pullEnabled) {
			setPullEnabled(true);
		}
		// Runs whenever pull ended up enabled, so top pull is also switched off explicitly when
		// attribute 1 is false.
		if (pullHandler != null) {
			pullHandler.setTopPullEnabled(pullTop);
		}
		a.recycle();
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		// Fling threshold in pixels per second: 600dp/s, e.g. 1200 at density 2.
		minVelocity = (int) (600.0F * density);
		maxVelocity = configuration.getScaledMaximumFlingVelocity();

		// Registers the observer only if the list already has an adapter at this point.
		attachAdapter();
	}

	/**
	 * 保存点击时候的点信息
	 */
	public final void saveTouchPoint() {
		// Makes the latest recorded point the new reference for move deltas.
		this.downY = currentY;
		this.downX = currentX;
	}

	/**
	 * 列表尺寸改变
	 */
	protected final void dispatchSizeChanged(int w, int h) {
		if (pullHandler != null) {
			pullHandler.onSizeChanged(w, h);
		}
	}

	/**
	 * 绘制下拉部件，按列表的纵向滚动偏移平移画布
	 */
	public final void drawWithScroll(Canvas canvas) {
		if (pullHandler != null) {
			// A nonzero scroll offset is cancelled by shifting the canvas back by scrollY, so the
			// handler draws relative to the view's frame rather than the scrolled content.
			// restoreToCount undoes only that shift.
			int sy = listView.getScrollY();
			if (sy != 0) {
				int sc = canvas.save();
				canvas.translate(0, sy);
				pullHandler.draw(canvas);
				canvas.restoreToCount(sc);
			} else {
				pullHandler.draw(canvas);
			}
		}
	}


	/**
	 * 设置这个touch event当前的点坐标信息
	 */
	public final void recordTouch(MotionEvent event) {
		this.currentY = event.getY();
		this.currentX = event.getX();
	}

	/**
	 * 设置是否进行下拉刷新
	 */
	public final void setPullEnabled(boolean enable) {
		pullEnabled = enable;
		if (pullEnabled) {
			// Created once; enabling again keeps the existing handler. A new handler starts with
			// settle(false), the same call made on a touch down.
			if (pullHandler == null) {
				pullHandler = new PullHandler(context, listView, this);
				pullHandler.settle(false);
			}
		} else {
			if (pullHandler != null) {
				// Dropped so the null checks elsewhere skip all pull work.
				pullHandler.destroy();
				pullHandler = null;
			}
		}
	}

	/**
	 * 获得是否进行下拉刷新
	 */
	public final boolean getPullEnabled() {
		return pullEnabled;
	}


	/**
	 * Handle the touch event
	 */
	public final boolean handleTouch(MotionEvent event) {
		// Obtained lazily and fed every event, the down included, so the release velocity covers
		// the gesture. It is recycled only in detachAdapter.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();  
		}
        mVelocityTracker.addMovement(event);
		boolean handled = true;
		// If the handler consumes the event, the method returns true with the reference point
		// unchanged.
		if (pullHandler == null || !pullHandler.onTouchEvent(event)) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					if (pullHandler != null) {
						pullHandler.settle(false);
					}
					break;
				}
				case MotionEvent.ACTION_UP: {
					
                    // Pixels per second, capped at the platform's maximum fling speed.
                    mVelocityTracker.computeCurrentVelocity(1000, maxVelocity);  
    				int initialVelocity = (int) mVelocityTracker.getYVelocity();  
					if (pullHandler != null) {
    					Logger.error("PullListView","mTouchVelocity:" + initialVelocity + " - mMinimumVelocity:" + minVelocity);
						// Example at density 2: minVelocity is 1200, so a release at -1500 px/s
						// settles with a fling and one at 900 settles without. Direction does not
						// matter.
						if (Math.abs(initialVelocity) > minVelocity) {
							pullHandler.settle(true);
						}else{
							pullHandler.settle(false);
						}
					}
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					// Holds the raw current y at first; it becomes the absolute vertical delta
					// only further down.
					float absDeltaY = currentY;
					// Top case: the first row is visible and the finger moved down since the
					// reference point.
					boolean canTop = (listView.getFirstVisiblePosition() == 0) && (absDeltaY > downY);
					boolean atTop = false;
					if (canTop) {
						View topView = listView.getChildAt(0);
						// With no child views, the list counts as being at the top.
						if (topView == null) {
							listView.requestDisallowInterceptTouchEvent(false);
							atTop = true;
						} else {
							// The first row's top at or below the top padding means the list can't
							// scroll further up, so ancestors may intercept again.
							if (topView.getTop() - listView.getPaddingTop() >= 0) {
								listView.requestDisallowInterceptTouchEvent(false);
								atTop = true;
							}
						}
					} else if (!bottomPullAllowed && (listView.getLastVisiblePosition() == listView.getCount() - 1) && (absDeltaY < downY)) {
						View bottomView = listView.getChildAt(listView.getChildCount() - 1);
						if (bottomView != null && bottomView.getBottom() == listView.getHeight()) {
							listView.requestDisallowInterceptTouchEvent(false);
						}
					}
					// Returning here skips the reference update below, so later deltas keep
					// measuring from the same point.
					if (atTop) {
						return true;
					}
					int absDeltaX = (int) (Math.abs(currentX - downX));
					absDeltaY = Math.abs(absDeltaY - downY);
					// Example at density 2: moving 30px across and 10px down gives diff 20, which
					// reaches the 18px slideMaxX, so the move is treated as horizontal and
					// released to ancestors.
					int diff = absDeltaX - (int) absDeltaY;
					if (diff >= slideMaxX) {
						Logger.debug("PullListView", "diff:" + diff + " | mSlideMaxX:" + slideMaxX);
						listView.requestDisallowInterceptTouchEvent(false);
						return true;
					}
					break;
				}
			}
			// Reached on down, on up, and on any move that didn't return early. The current point
			// becomes the reference, and false tells the caller the event was not taken here.
			downY = currentY;
			downX = currentX;
			handled = false;
		}
		return handled;
	}

	/**
	 * 是否关联了适配器
	 */
	public final boolean getAttached() {
		return attached;
	}

	/**
	 * 开始处理touch event
	 */
	public final boolean beginTouch(MotionEvent event) {
		// Blocks ancestor interception from the start of the gesture. handleTouch lifts the block
		// only in the top, bottom and horizontal cases.
		listView.requestDisallowInterceptTouchEvent(true);
		downY = event.getY();
		downX = event.getX();
		// Without a handler, the down is never reported as handled.
		boolean handled = pullHandler != null && pullHandler.onTouchDown(event);
		return handled;
	}

	/**
	 * 连接适配器
	 */
	protected final void attachAdapter() {
		// attached becomes true even when the list has no adapter yet. The observer is created
		// only once, and its adapter is kept for detachAdapter.
		attached = true;
		ListAdapter adapter = listView.getAdapter();
		if (adapter != null && adapterObserver == null) {
			adapterObserver = new PullAdapterObserver(this);
			observedAdapter = adapter;
			adapter.registerDataSetObserver(adapterObserver);
		}
		listView.requestLayout();
	}

	/**
	 * 解除适配器
	 */
	protected final void detachAdapter() {
		attached = false;
		// The adapter the observer was registered with; setAdapter may have replaced it since.
		ListAdapter adapter = observedAdapter;
		if (adapter != null && adapterObserver != null) {
			adapter.unregisterDataSetObserver(adapterObserver);
			adapterObserver = null;
		}
		// After recycling, the next handleTouch obtains a fresh tracker.
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * 检测数据的个数是否发生改化
	 */
	protected final void checkCountChange() {
		ListAdapter adapter = listView.getAdapter();
		// lastCount changes only while a handler exists, so counts that change while pull is off
		// are later compared against the old value.
		if (pullHandler != null && adapter != null && adapter.getCount() != this.lastCount) {
			pullHandler.onItemCountChanged();
			this.lastCount = adapter.getCount();
		}
	}

	/**
	 * 刷新滚动状态
	 */
	protected final void updateScrollState() {
		if (pullHandler != null) {
			// Passes the first visible position, the number of attached child views and the total
			// item count, in that order.
			pullHandler.onScroll(listView.getFirstVisiblePosition(), listView.getChildCount(), listView.getCount());
		}
	}

}
