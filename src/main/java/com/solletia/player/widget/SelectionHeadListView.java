/*
 * A ListView that draws a pinned section header over its top rows, can host a fast scroller, and
 * feeds touches to a PullListTouchHelper. It accepts only a SectionHeaderAdapter, which it
 * registers as both section listener and scroll listener. The header view is not added as a child:
 * onMeasure measures it, onSectionChanged places it and sets its visibility from the adapter's
 * item type for the first visible row, and dispatchDraw paints it over the rows. In onTouchEvent a
 * touch goes first to the fast scroller, then to a fling GestureDetector, then to the helper while
 * scrollTouchTop holds, and finally to ListView.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solletia.player.utils.Logger;

public class SelectionHeadListView extends ListView implements SectionChangeListener{

    public static final String TAG = SelectionHeadListView.class.getSimpleName();

    private SectionHeaderAdapter adapter;
    private int headerHeight;//分段标题的高度
    private int headerWidth;//分段标题的宽度
    private View headerView;//标题视图
    /**
     * True while the first visible row calls for a pinned header; dispatchDraw reads it.
     */
    private boolean headerVisible;
    private int headerLeft;
    private boolean suppressed = false;
    // 是否启用快速滑动. No initializers on these two: AbsListView's constructor sets them through
    // setFastScrollEnabled (android:fastScrollEnabled) before this class's initializers would run.
    private boolean fastScrollEnabled;
    FastScroller fastScroller;
    private GestureDetector gestureDetector = null;
    /**
     * Gates the headerHelper calls in dispatchTouchEvent and onInterceptTouchEvent.
     */
    private boolean interceptEnabled = true;
    /** 是否在最顶部状态  */
    private boolean scrollTouchTop = true;
    private PullListTouchHelper headerHelper;

    public SelectionHeadListView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        headerHelper = new PullListTouchHelper(ctx, this, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (headerVisible) {
            // Drawn after the rows so the header paints on top, at the bounds set in
            // onSectionChanged.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(interceptEnabled){
            // recordTouch runs before ListView handles the event and saveTouchPoint after, so the
            // helper is called on both sides of every dispatched event.
            headerHelper.recordTouch(ev);
        }
        boolean dispatch = super.dispatchTouchEvent(ev);
        if(interceptEnabled){
            headerHelper.saveTouchPoint();
        }
        return dispatch;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (fastScroller != null) {
            // Drawn after super.draw, which includes dispatchDraw, so the fast scroller sits above
            // the rows and the pinned header.
            fastScroller.draw(canvas);
        }
    }

    @Override
    public ListAdapter getAdapter() {
        // Returns the section adapter itself rather than the header/footer wrapper that ListView
        // holds after setAdapter.
        return adapter;
    }

    @Override
    public boolean isFastScrollEnabled() {
        return this.fastScrollEnabled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug(TAG,"onAttachedToWindow");
        if(headerHelper != null){
            headerHelper.attachAdapter();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(TAG,"onDetachedFromWindow");
        if(headerHelper != null){
            headerHelper.detachAdapter();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(scrollTouchTop && interceptEnabled){
            // The helper only observes here; the intercept decision still comes from ListView.
            headerHelper.beginTouch(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Re-places the header after every layout, since row positions may have changed.
        onSectionChanged();
    }

    /**
     * Places the section header for the first visible item. Runs after each layout and, through
     * the adapter's onScroll, on every scroll.
     */
    @Override
    public void onSectionChanged() {
        if (headerView != null) {
            // Default placement flush at the top; the cases below may hide it or move it.
            headerView.layout(headerLeft, 0, headerLeft + headerWidth, headerHeight);
            int firstVisibleItem = getFirstVisiblePosition();
            // With no adapter, the header keeps its default placement and headerVisible is left as
            // it was.
            if (headerView == null || this.adapter == null) {
                return;
            }

            // Type 0 hides the header, type 1 pins it at the top, type 2 slides it up with the
            // first row's bottom edge.
            switch (adapter.getSectionItemType(firstVisibleItem)) {
            case 0:
                headerVisible = false;
                break;
            case 1:
                adapter.refreshSections();
                if(headerView.getTop()!=0){
                    headerView.layout(headerLeft, 0, headerLeft + headerWidth, headerHeight );
                }
                headerVisible = true;
                break;
            case 2:
                View baseView = getChildAt(0);

                // With no child on screen, headerVisible is left as it was.
                if (baseView != null) {
                    int bottom = baseView.getBottom();
                    int headerViewHeight = headerView.getHeight();
                    // Example: header 40 px tall, first row's bottom at 25 gives y = -15, so the
                    // header spans -15 to 25; a bottom at 40 or more keeps y at 0.
                    int y = bottom < headerViewHeight ? bottom - headerViewHeight : 0;
                    adapter.refreshSections();

                    if (headerView.getTop() != y) {
                        headerView.layout(headerLeft, y, headerLeft + headerWidth, headerHeight + y);
                    }
                    headerVisible = true;
                }
                break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (headerView != null) {
            // The header is measured against the list's own specs because ListView does not
            // measure it as a child.
            measureChild(headerView, widthSpec, heightSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (fastScroller != null) {
            // Keeps the fast scroller's geometry in step with the list's size.
            fastScroller.setSize(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch consumed by the fast scroller reaches nothing else.
        if ((fastScroller != null) && fastScroller.onTouchEvent(ev)) {
            return true;
        }
        // Created on the first touch and reused; its return value is ignored, so it only observes.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(), new SelectionFlingListener(this));
        }
        gestureDetector.onTouchEvent(ev);

        if(scrollTouchTop){
            // When the helper consumes the event, ListView's own onTouchEvent does not see it.
            if(headerHelper.handleTouch(ev)){
                return true;
            }
        }else{
            Logger.debug(TAG,"onTouchEvent mIsScrollTouchTop:"+scrollTouchTop);
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other type, null included, is rejected with IllegalArgumentException.
        if (!(adapter instanceof SectionHeaderAdapter)) {
            throw new IllegalArgumentException(SelectionHeadListView.class
                    .getSimpleName() + " must use adapter of type "
                    + SectionHeaderAdapter.class.getSimpleName());
        }

        // Unhooks the previous adapter so it stops receiving section and scroll callbacks.
        if (this.adapter != null) {
            this.adapter.setSectionListener(null);
            setOnScrollListener(null);
        }

        this.adapter = (SectionHeaderAdapter) adapter;
        this.adapter.setSectionListener(this);
        setOnScrollListener(this.adapter);

        // A temporary footer added before super.setAdapter makes ListView wrap the adapter in its
        // header/footer wrapper, and the wrapper stays after the footer is removed.
        View view = new View(getContext());
        super.addFooterView(view);
        super.setAdapter(adapter);
        super.removeFooterView(view);

        if (fastScroller != null) {
            fastScroller.setAdapter(adapter);
        }
    }

    /** 设置分段标题视图(带LayoutParams, 如以本列表为parent inflate) */
    public void setHeaderView(View view) {
        // The view is only stored and a new measure and layout pass requested; it is never added
        // as a child.
        headerView = view;
        requestLayout();
    }

    @Override
    public void setFastScrollEnabled(boolean fastScrollEnabled) {
        this.fastScrollEnabled = fastScrollEnabled;

        // Enabling reuses an existing scroller; disabling releases it and nulls the field, which
        // turns off the null-guarded draw, size, touch and adapter paths.
        if (this.fastScrollEnabled) {
            if (fastScroller == null) {
                fastScroller = new FastScroller(getContext(), this);
            }
        } else if (fastScroller != null) {
            fastScroller.release();
            fastScroller = null;
        }
    }
}
