/*
 * A frame that hosts a DragGridView as its first child and, while dragging is set, handles every
 * touch itself instead of passing it down. A move recentres the drag controller on the finger.
 * When the finger is over a different grid position, the frame asks the grid to animate the move,
 * at most once per 400 ms and never while a move animates or a drop is pending. Up or cancel stops
 * adapter updates, resets grid animations and removes the drag view.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.solletia.player.utils.Logger;
import com.solletia.player.widget.adapter.UpdatableAdapter;

public class DragGridViewLayout extends FrameLayout
{
  private DragGridView gridView;
  private ViewCenterer dragController;
  private int dragPosition;
  private View dragView;
  private boolean dragging;
  private UpdatableAdapter adapter;
  private long lastSwapTime;
  private float touchX;
  private float touchY;
  
  
  public DragGridViewLayout(Context context, AttributeSet attributes){
	  super(context, attributes);
      dragging = false;
  }
  
  public boolean dispatchTouchEvent(MotionEvent event)
  {
    // Coordinates are kept so onLayout can recentre the drag controller after a relayout.
    touchX = event.getX();
    touchY = event.getY();
    boolean consumed;
    if (this.dragging)
    {
      switch (event.getAction())
      {
      case MotionEvent.ACTION_DOWN:
    	  Logger.verbose("DragGridViewLayout", "handleTouchEvent ACTION_DOWN ");
    	  break;
      case MotionEvent.ACTION_CANCEL:
    	  Logger.verbose("DragGridViewLayout", "handleTouchEvent ACTION_CANCEL ");
      // CANCEL falls through to UP, so both end the drag the same way.
      case MotionEvent.ACTION_UP:
    	  Logger.verbose("DragGridViewLayout", "handleTouchEvent ACTION_UP ");
        this.adapter.stopUpdates();
        this.gridView.resetAnimations();
        removeView(this.dragView);
        this.dragView = null;
        this.dragging = false;
        break;
      case MotionEvent.ACTION_MOVE:
    	  Logger.verbose("DragGridViewLayout", "handleTouchEvent ACTION_MOVE ");
        this.dragController.moveCenterTo(touchX, touchY);
        // pointToPosition gives -1 when the finger is not over an item, which the position >= 0
        // check filters out.
        int position = this.gridView.pointToPosition((int)touchX, (int)touchY);
        long now = System.currentTimeMillis();
        if ((position >= 0) && (this.dragPosition != position) && 
          (!this.gridView.isAnimating()))
        {
          // While a drop is pending, the event is consumed with no swap.
          if (this.gridView.isDropPending())
            return true;
          // For example, lastSwapTime 1000 skips a swap at 1350 but allows one at 1401.
          if (now - this.lastSwapTime > 400L)
          {
            this.gridView.animateMove(this.dragPosition, position);
            // Later moves are compared with the new position, so each swap is one step from the
            // last.
            this.dragPosition = position;
            this.lastSwapTime = System.currentTimeMillis();
          }
        }
        break;
      }
      // During a drag, every event is consumed and children never receive it.
      consumed = true;
    }
    else
    {
      consumed = super.dispatchTouchEvent(event);
    }
    return consumed;
  }
  
  protected void onFinishInflate()
  {
	    super.onFinishInflate();
	    View view = getChildAt(0);
	    // The grid must be the first child; any other layout fails at inflation with a
	    // RuntimeException.
	    if ((view == null) || (!(view instanceof DragGridView)))
	      throw new RuntimeException("ScrollListViewContainer must have a ScrollListViewContent");
	    this.gridView = (DragGridView)view;
  }
  
  
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
      super.onLayout(changed, l, t, r, b);
      Logger.info("DragGridViewLayout", "onLayout changed: " + changed + " mIsDrag: " + dragging);
      // A relayout during a drag puts the drag controller back under the last touch point.
      if (this.dragging)
      {
        this.dragController.moveCenterTo(touchX, touchY);
      }
    }
}
