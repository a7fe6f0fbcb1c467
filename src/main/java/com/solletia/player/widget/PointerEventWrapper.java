/*
 * Wraps a MotionEvent behind a single-pointer API. wrap returns a MotionPointer when the runtime
 * can construct one, and this base class otherwise. The base class rejects pointer indices above
 * zero and reads every coordinate from the event's primary pointer.
 */
package com.solletia.player.widget;

import android.view.MotionEvent;

public class PointerEventWrapper {
    protected MotionEvent event;

    protected PointerEventWrapper(MotionEvent event) {
        this.event = event;
    }

    public static PointerEventWrapper wrap(MotionEvent event) {
        PointerEventWrapper wrapper = null;
        try {
            // 尝试是否能构造出对象，Android低版本不支持
            wrapper = new MotionPointer(event);
        } catch (VerifyError e) {
            // Reached when MotionPointer can't be built on this runtime, so the returned wrapper
            // offers only the first pointer.
            wrapper = new PointerEventWrapper(event);
        }
        return wrapper;
    }

    private static void checkPointerIndex(int i) {
        if (i > 0) {
            throw new IllegalArgumentException("Invalid pointer index for Donut/Cupcake");
        } else {
            return;
        }
    }

    public float getPointerX(int i) {
        checkPointerIndex(i);
        return event.getX();
    }

    public final int getAction() {
        return event.getAction();
    }

    public final float getX() {
        return event.getX();
    }

    public float getPointerY(int i) {
        checkPointerIndex(i);
        return event.getY();
    }

    public final float getY() {
        return event.getY();
    }
}
