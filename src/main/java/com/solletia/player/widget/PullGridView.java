/*
 * A GridView whose touch handling, extra drawing, fast-scroll switch, size changes and adapter
 * attach and detach are forwarded to a PullListTouchHelper built in the constructor. The helper
 * records every touch first, may then claim the gesture in onInterceptTouchEvent and handles it in
 * onTouchEvent, with the grid's own handling as the fallback. The view registers itself as its own
 * scroll listener and relays scroll callbacks to the helper and then to any caller's listener.
 * setSelection freezes measuring at the last laid-out size until a touch up or cancel reaches
 * onTouchEvent.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.GridView;
import com.solletia.player.utils.Logger;

/**
 * 支持下拉的GridView，触摸、绘制与滚动交给PullListTouchHelper处理
 * 
 */
public class PullGridView extends GridView implements AbsListView.OnScrollListener {
    private final String tag = "PullGridView";
    
    /**
     * The caller's listener; the superclass holds this view instead, and both scroll callbacks
     * relay to this listener after the helper.
     */
    private AbsListView.OnScrollListener scrollListener;
    /**
     * Assigned only after the superclass constructor returns, so any override that constructor
     * calls sees null, which is why several uses check it.
     */
    PullListTouchHelper pullHelper;
    
    public PullGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullHelper = new PullListTouchHelper(context, this, attrs);
        setOnScrollListener(this);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Recorded before the grid dispatches, so the helper sees every event, including those
        // that end up at a child.
        pullHelper.recordTouch(e);
        return super.dispatchTouchEvent(e);
    }
    
    @Override
    public void draw(Canvas c) {
        // The helper draws after the grid's own content, so its output lands on top.
        super.draw(c);

        if (pullHelper != null) {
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
            // Paired with detachAdapter in onDetachedFromWindow, so a view that is attached again
            // calls attachAdapter again.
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

    /**
     * Size from the most recent layout; both stay 0 until the first layout.
     */
    private int measuredHeight, measuredWidth;
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the gesture from the children, so the rest of its events come to
        // this view's onTouchEvent.
        if (pullHelper.beginTouch(ev)) {
            return true;
        }
        else{
            Logger.debug(tag, "GridView onInterceptTouchEvent " + ev.getAction());
        }
                
        return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Saved after each layout so that a frozen measure can reuse exactly this size.
        measuredHeight = getMeasuredHeight();
        measuredWidth = getMeasuredWidth();
        
        Logger.debug(tag,"onLayout - mMeasuredWidth:"+measuredWidth+
                " - mMeasuredHeight:"+measuredHeight
                );
        if (pullHelper != null) {
            // Called after super.onLayout, so the helper runs once the children are placed.
            pullHelper.checkCountChange();
        }
    }

    /**
     * Cleared by setSelection and set again on touch up or cancel; while it is false, onMeasure
     * reuses the saved size.
     */
    private boolean canMeasure = true;

    @Override
    protected void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec) {
        Logger.debug(tag,
                "onMeasure"+
                " mCanMeasure:"+canMeasure+
                " - mMeasuredWidth:"+measuredWidth+
                " - mMeasuredHeight:"+measuredHeight
                );
        // While frozen, report the last laid-out size instead of measuring again; before the first
        // layout there is none, so it measures.
        if(!canMeasure && measuredHeight > 0){
            // For example, after a layout at 720x1280 and a call to setSelection(40), measures
            // report 720x1280 whatever the parent offers until a finger lifts.
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
        else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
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
    	
        // Any up or cancel ends a setSelection freeze, whether or not the helper then consumes the
        // event.
        if ((ev.getAction() == MotionEvent.ACTION_UP) || 
            (ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            canMeasure = true;
        }
        
        // When the helper returns true it has handled the event, and the grid's own scrolling and
        // clicks are skipped.
        if(!pullHelper.handleTouch(ev)){
            super.onTouchEvent(ev);
        }
    	
    	// Returning true every time keeps this view the target for the rest of the gesture, even
    	// when neither handler wanted the down event.
    	return true;
    }
    
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // The view stays its own listener; a caller's listener is kept and told from onScroll.
        if (l == this) {
            super.setOnScrollListener(l);
        } else {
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
    
    /**
     * 设置当前显示项，并暂停重新测量，沿用上次布局的尺寸，
     * 直到触摸抬起或取消后才恢复测量。
     */
    @Override
    public void setSelection(int position) {
        // Set before super so the layout that the selection change requests is measured with the
        // saved size.
        canMeasure = false;
        super.setSelection(position);
    }
}
