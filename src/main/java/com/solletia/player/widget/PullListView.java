/*
 * The ListView counterpart of PullGridView, with the same PullListTouchHelper wiring for touch,
 * drawing, the fast-scroll switch, size changes, adapter attach and detach, and scroll relays. It
 * also saves the touch point after each dispatch. It has no measure freeze, so setSelection and
 * onMeasure keep ListView's behavior.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import com.solletia.player.utils.Logger;

/**
 * 支持下拉的ListView，触摸、绘制与滚动交给PullListTouchHelper处理
 * 
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {
    private final String tag = "PullListView";
    
    /**
     * The caller's listener; the superclass holds this view instead, and both scroll callbacks
     * relay to this listener after the helper.
     */
    private AbsListView.OnScrollListener scrollListener;
    PullListTouchHelper pullHelper;
    
    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Assigned after super returns, so overrides that the ListView constructor calls see a
        // null helper, which the null checks allow for.
        pullHelper = new PullListTouchHelper(context, this, attrs);
        setOnScrollListener(this);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Recorded before dispatch so the helper also sees events bound for child rows.
        pullHelper.recordTouch(e);
        
        boolean ret = super.dispatchTouchEvent(e);
        // Runs after the list and its children have handled the event, so each event gets a
        // recordTouch before dispatch and a saveTouchPoint after it.
        pullHelper.saveTouchPoint();
        
        return ret;
    }
    
    @Override
    public void draw(Canvas c) {
        super.draw(c);

        if (pullHelper != null) {
            // Drawn after the list's own content, so it overlays the rows.
            pullHelper.drawWithScroll(c);
        }
    }

    @Override
    public boolean isFastScrollEnabled() {
        // The fast-scroll flag is reused as the pull switch; before the helper exists, the
        // platform's value is reported.
        return (pullHelper == null) ? super.isFastScrollEnabled()
                                   : pullHelper.getPullEnabled();
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug(tag, "onAttachedToWindow");
        
        if (pullHelper != null) {
            // Paired with detachAdapter in onDetachedFromWindow, so each new attach calls
            // attachAdapter again.
            pullHelper.attachAdapter();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(tag, "onDetachedFromWindow");
        if(pullHelper != null){
        	pullHelper.detachAdapter();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the gesture from the child rows, so the rest of its events come to
        // onTouchEvent here.
        if (pullHelper.beginTouch(ev)) {
            return true;
        }
        
        return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Logger.debug(tag, "onLayout");
        
        if (pullHelper != null) {
            // Called after super.onLayout, so the helper runs once the rows are placed.
            pullHelper.checkCountChange();
        }
    }

    @Override
    public void onScroll(AbsListView view,
            int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // 滚动时向监听器转发
        if (pullHelper != null) {
            // The helper is updated before the caller's listener, and the same order holds in
            // onScrollStateChanged.
            pullHelper.updateScrollState();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, 
                    firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view,
            int scrollState) {
        // 滚动状态改变通知，向监听器转发
        if (pullHelper != null) {
            pullHelper.updateScrollState();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        if (pullHelper != null) {
            // Only the new size is passed on; the old width and height are not used.
            pullHelper.dispatchSizeChanged(w, h);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	
        // When the helper returns true it has handled the event, and the list's own scrolling and
        // item clicks are skipped.
        if(!pullHelper.handleTouch(ev)){
            super.onTouchEvent(ev);
        }
    	
    	// Returning true every time keeps this view the target for the whole gesture, even when
    	// neither handler wanted the down event.
    	return true;
    }
    
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // The view stays its own listener; a caller's listener is kept and told from onScroll.
        if (l == this) {
            super.setOnScrollListener(l);
        } else {
            // Passing null only clears the caller's listener; the view stays registered with the
            // superclass.
            scrollListener = l;
        }
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        // The platform fast scroller is not switched here; only the helper's pull flag changes,
        // and a call made before the helper exists is dropped.
        if (pullHelper != null) {
            //将参数传递给控制滚动的PullListTouchHelper
            pullHelper.setPullEnabled(enabled);
        }
    }
    
}
