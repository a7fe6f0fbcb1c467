/*
 * A grid that animates cells sliding over when a dragged item moves from one position to another,
 * and tells its adapter once the counted animations have finished. animateMove records the
 * positions, turns them into child indexes relative to the first visible item, and starts one
 * DragAnimationListener per cell in between, counting them in animViewCount. The static
 * animationStart and animationEnd update these flags for a given view. animationEnd counts down,
 * and at zero it clears moveAnimating, sets dropPending and calls the adapter's onDrag. The next
 * layout clears dropPending again.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.solletia.player.res.DrawableIds;
import com.solletia.player.utils.Logger;
import com.solletia.player.widget.adapter.UpdatableAdapter;

public class DragGridView extends GridView {
	  /**
	   * True from animationStart until animationEnd brings the count to zero; isAnimating exposes
	   * it.
	   */
	  boolean moveAnimating;
	  /**
	   * True between the final animationEnd and the next onLayout; isDropPending exposes it.
	   */
	  boolean dropPending;
	  int fromPosition;
	  int toPosition;
	  /**
	   * Incremented once per cell pair in animateMove and decremented by each animationEnd.
	   */
	  int animViewCount;
	  /**
	   * Set by setAdapter; animationEnd calls its onDrag.
	   */
	  UpdatableAdapter dragAdapter;
	  private DrawFilter drawFilter;
	  boolean wiggling;
	  Animation shakeAnimation;
	  
	public DragGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	    moveAnimating = false;
	    dropPending = false;
	    drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	    wiggling = false;
	    shakeAnimation = AnimationUtils.loadAnimation(context, DrawableIds.shakeAnim);
	}

	/**
	 * 偏移动画开始.
	 */
	static void animationStart(DragGridView view) {
		Logger.debug("DragGridView00", "animationStart");
		view.moveAnimating = true;
	}
	
	/**
	 * 偏移动画.
	 * 
	 * @param fromPos  被替换的起始位置
	 * @param toPos    替换后新位置
	 */
	private void animateMoveChild(int fromPos, int toPos) {
		// 获取Child
		Logger.debug("DragGridView00", "animMoveChild fromPos: " + fromPos
				+ " toPos:" + toPos);
		View fromView = getChildAt(fromPos);
		View toView = getChildAt(toPos);
		// Cells outside the visible range have no child view and are not animated.
		if (fromView != null && toView != null) {
			float fromX = 0;
			float fromY = 0;
			// The offset is the distance from this child to its neighbour's slot. For example,
			// children at left 0 and 120 give toX 120, so fromView slides into toView's place.
			float toX = toView.getLeft() - fromView.getLeft();
			float toY = toView.getTop() - fromView.getTop();
			Logger.debug("DragGridView00", "animMoveChild fromX: "+fromX+" fromY:"+fromY+" toX: "+toX+" toY:"+toY);
			DragAnimationListener animationListener = new DragAnimationListener(
					this, toX, toY);
			// 播放动画
			animationListener.start(fromView);
		}
	}

	/**
	 * 偏移动画结束; 所有动画结束后通知适配器.
	 */
	static void animationEnd(DragGridView view) {
		Logger.debug("DragGridView00", "animationEnd mAnimViewCount: " + view.animViewCount);
		view.animViewCount -= 1;
		// Only the last finishing animation reaches zero, so the adapter hears of the move once,
		// after every shift is done.
		if (view.animViewCount == 0) {
			Logger.info("DragGridView00",
					"animationEnd onDrag mFromPos: " + view.fromPosition + " mToPos:" + view.toPosition);
			view.moveAnimating = false;
			view.dropPending = true;
			view.dragAdapter.onDrag();
		}
	}
	
	  public final void animateMove(int fromPos, int toPos)
	  {
	    fromPosition = fromPos;
	    toPosition = toPos;
	    // getChildAt counts from the first visible item, so adapter positions are shifted. For
	    // example, firstVisible 8 and positions 10 and 12 become children 2 and 4.
	    int firstVisible = getFirstVisiblePosition();
	    fromPos -= firstVisible;
	    toPos -= firstVisible;
		Logger.info("DragGridView00",
				"animMove fromPos: " + fromPos + " toPos:" + toPos
						+ " firstVisiable:" + firstVisible + " childCount: "
						+ getChildCount());
		animViewCount = 0;
		// When moving backward, each cell from toPos up to fromPos-1 shifts one slot forward: from
		// 5 to 2 animates 2 to 3, 3 to 4 and 4 to 5, setting the count to 3. Otherwise each cell
		// from toPos down to fromPos+1 shifts one slot back.
		if (fromPos > toPos) {
			for (int j = toPos; j < fromPos; ++j) {
				animateMoveChild(j, j + 1);
				animViewCount += 1;
			}
		} else {
			for (int j = toPos; j > fromPos; --j) {
				animateMoveChild(j, j - 1);
				animViewCount += 1;
			}
		}
	}
	  
	  /**
	   * 动画是否在播放.
	   * @return true : 动画没有播放完毕. false:动画播放完毕
	   */
	  public final boolean isAnimating(){
		  return moveAnimating;
	  }

	  public final boolean isDropPending()
	  {
	    return dropPending;
	  }

	  public final void resetAnimations()
	  {
	    // Clears every child's animation; when wiggling is set, each child then restarts the shake
	    // animation.
	    for (int i = 0; i < getChildCount(); i++) {
	      getChildAt(i).clearAnimation();
	    }
	    if (wiggling)
	    {
	      for (int j = 0; j < getChildCount(); j++) {
	        View localView = getChildAt(j);
	        localView.clearAnimation();
	        localView.startAnimation(shakeAnimation);
	      }
	    }
	  }
	  
	  public boolean dispatchTouchEvent(MotionEvent event)
	  {
		return super.dispatchTouchEvent(event);
	  }
	  
	  public void draw(Canvas canvas)
	  {
	    // Applies anti-aliasing and bitmap filtering to everything the grid draws.
	    canvas.setDrawFilter(drawFilter);
	    super.draw(canvas);
	  }
	  
	  protected void layoutChildren()
	  {
		Logger.verbose("DragGridView00", "layoutChildren ");
	    super.layoutChildren();
	  }
	  
	  protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Logger.verbose("DragGridView00", "onLayout mIsMoveAniming: " + moveAnimating);
		// Any layout clears the pending drop, so that state lasts only until the grid lays out
		// again after the adapter's change.
		dropPending = false;
	}
	  
	  public boolean onTouchEvent(MotionEvent event)
	  {
	    // The superclass result is returned unchanged; the switch below only logs.
	    boolean handled = super.onTouchEvent(event);
	    // The action is read unmasked.
	    switch (event.getAction())
	    {
	    case MotionEvent.ACTION_UP:
	    	Logger.verbose("DragGridView00", "onTouchEvent ACTION_UP: " + handled);
	      break;
	    case MotionEvent.ACTION_MOVE:
	    	Logger.verbose("DragGridView00", "onTouchEvent ACTION_MOVE: " + handled);
	      break;
	    case MotionEvent.ACTION_DOWN:
	    	Logger.verbose("DragGridView00", "onTouchEvent ACTION_DOWN: " + handled);
	      break;
	    case MotionEvent.ACTION_CANCEL:
	    	Logger.verbose("DragGridView00", "onTouchEvent ACTION_CANCEL: " + handled);
	      break;
	    }
	    return handled;
	  }
	  
	  public void setAdapter(ListAdapter adapter)
	  {
	    super.setAdapter(adapter);
	    // A non-null adapter that is not an UpdatableAdapter throws ClassCastException here.
	    dragAdapter = ((UpdatableAdapter)adapter);
	  }
}
