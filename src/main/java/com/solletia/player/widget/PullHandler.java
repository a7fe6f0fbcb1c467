/*
 * Tracks a top pull gesture and renders it as a colored bar above the list. Touch handlers start a
 * drag only when the list is at its very top and the finger has moved down more than the touch
 * slop. Moves then set pull to half the finger travel, and state follows pull against the
 * threshold. settle retracts the bar, either animated or at once. Scrolling away from the top,
 * data changes and destroy all retract it at once.
 */
package com.solletia.player.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import com.solletia.player.res.LayoutIds;

/**
 * 列表顶部的下拉指示: 列表在最顶部时向下拖动, 在列表上方画出随手指拉开的指示条,
 * 拉过阈值后变色并提示松开; 松手后收回. 由PullListTouchHelper创建和驱动.
 */
final class PullHandler {
    /**
     * IDLE: no bar. PULL: below threshold. READY: at or past threshold. SETTLING: retracting.
     */
    static final int STATE_IDLE = 0;
    static final int STATE_PULL = 1;
    static final int STATE_READY = 2;
    static final int STATE_SETTLING = 3;

    private final AbsListView listView;
    private final int touchSlop;
    // 指示条拉开到这个高度即为READY, 60dp
    private final int threshold;
    private final String normalText;
    private final String readyText;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean topPullEnabled = true;
    private boolean dragging;
    private float startY;
    private int width;
    private ValueAnimator animator;
    /**
     * Current bar height in pixels, never negative. Zero means nothing is drawn.
     */
    int pull;
    int state = STATE_IDLE;

    PullHandler(Context context, AbsListView listView, PullListTouchHelper helper) {
        this.listView = listView;
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * density);
        normalText = context.getString(LayoutIds.pullNormal);
        readyText = context.getString(LayoutIds.pullReady);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        width = listView.getWidth();
    }

    void setTopPullEnabled(boolean enabled) {
        topPullEnabled = enabled;
    }

    /** 列表尺寸改变 */
    void onSizeChanged(int w, int h) {
        width = w;
    }

    void draw(Canvas canvas) {
        if (pull <= 0) {
            return;
        }
        // 灰色: 继续下拉; 绿色: 松开即可
        paint.setColor(state == STATE_READY ? 0xff2e7d32 : 0xff757575);
        canvas.drawRect(0, 0, width, pull, paint);
        paint.setColor(0xffffffff);
        // The text baseline sits half a text size above the bar's bottom edge, so the label rises
        // with the bar.
        canvas.drawText(state == STATE_READY ? readyText : normalText, width / 2f, pull - paint.getTextSize() / 2, paint);
    }

    /** 收回指示条: animate为true时用动画收回, 否则立即收回 */
    void settle(boolean animate) {
        if (animator != null) {
            // A running retraction is cancelled first so that two animators never write pull at
            // once.
            animator.cancel();
            animator = null;
        }
        if (animate && pull > 0) {
            // SETTLING stops setPull from switching back to PULL or READY while the bar shrinks.
            // Reaching 0 still resets it to IDLE.
            state = STATE_SETTLING;
            // Animates from the current height down to 0 over 250 ms, whatever that height is.
            animator = ValueAnimator.ofInt(pull, 0).setDuration(250);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator a) {
                    setPull((Integer) a.getAnimatedValue());
                }
            });
            animator.start();
        } else {
            setPull(0);
        }
    }

    void destroy() {
        dragging = false;
        settle(false);
    }

    /** 拦截阶段: 列表在顶部且手指下移超过touchSlop时拦截, 由列表自己接手下拉 */
    boolean onTouchDown(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
            // The down position is recorded, but the down event itself is never intercepted.
            return false;
        }
        // Intercepts a move only when pulling is allowed, the list sits at its top, and the finger
        // is more than the slop below the recorded down point.
        return ev.getAction() == MotionEvent.ACTION_MOVE && topPullEnabled && canPull() && ev.getY() - startY > touchSlop;
    }

    boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Half the finger travel. For example, at density 2 the threshold is 120 px,
                    // so a 240 px drag reaches READY.
                    setPull((int) ((ev.getY() - startY) / 2));
                    return true;
                }
                if (!topPullEnabled || !canPull()) {
                    // Re-anchoring while a pull is impossible measures the slop from where the
                    // list reaches its top, not from the original press.
                    startY = ev.getY();
                } else if (ev.getY() - startY > touchSlop) {
                    // 开始下拉: 先取消列表自己对这次触摸的处理(按下/点击/滚动)
                    MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                    // A synthetic cancel stops the list's pending press, click or scroll, so the
                    // gesture is not handled twice.
                    listView.onTouchEvent(cancel);
                    cancel.recycle();
                    dragging = true;
                    // Re-anchoring here makes the bar start at 0 instead of jumping by the slop
                    // distance.
                    startY = ev.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 松手后由PullListTouchHelper按速度调用settle
                dragging = false;
                return false;
        }
        return false;
    }

    void onItemCountChanged() {
        settle(false);
    }

    /** 离开顶部时不再显示指示条 */
    void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll past the first item retracts the bar; moves within item 0 keep it.
        if (firstVisibleItem > 0 && pull > 0) {
            settle(false);
        }
    }

    void onDataSetChanged() {
        settle(false);
    }

    private boolean canPull() {
        if (listView.getFirstVisiblePosition() != 0) {
            return false;
        }
        View top = listView.getChildAt(0);
        // An empty list counts as being at the top. Otherwise the first child must not be scrolled
        // above the top padding.
        return top == null || top.getTop() >= listView.getPaddingTop();
    }

    private void setPull(int value) {
        // Dragging back above the start point clamps to 0, which also resets the state to IDLE.
        pull = Math.max(value, 0);
        if (pull == 0) {
            state = STATE_IDLE;
        } else if (state != STATE_SETTLING) {
            state = pull >= threshold ? STATE_READY : STATE_PULL;
        }
        listView.invalidate();
    }
}
