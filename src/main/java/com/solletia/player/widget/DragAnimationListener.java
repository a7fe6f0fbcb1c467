/*
 * Plays a 200 ms translation of one grid child by a fixed offset and, as its own listener, reports
 * the start and end of that move to the owning DragGridView. When the move ends, the translation
 * is cleared so the view shows at its laid-out position again. The grid's shakeAnimation is then
 * restarted on the view if the grid's wiggling flag is set.
 */
package com.solletia.player.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class DragAnimationListener implements Animation.AnimationListener {
    private final DragGridView grid;
    private Animation animation;
    private View animatedView;

    public DragAnimationListener(final DragGridView gridView, float deltaX, float deltaY) {
        this.grid = gridView;
    	this.animation = new TranslateAnimation(0.0F, deltaX, 0.0F, deltaY);
        this.animation.setDuration(200L);
        this.animation.setFillEnabled(true);
        // Fill-before without fill-after: the offset shows from the first frame and is not kept
        // once the animation ends.
        this.animation.setFillAfter(false);
        this.animation.setFillBefore(true);
        this.animation.setAnimationListener(this);
    }

    /**
     * Must run before the animation ends, because onAnimationEnd reads animatedView.
     */
    public final void start(View view) {
        this.animatedView = view;
        this.animatedView.clearAnimation();
        this.animatedView.startAnimation(this.animation);
    }

    /*
     * (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
     */
    @Override
    public final void onAnimationEnd(Animation anim) {
        // The end notice is skipped when the ending animation equals the grid's shakeAnimation.
        if (!anim.equals(this.grid.shakeAnimation)) {
        	DragGridView.animationEnd(this.grid);
        }
        this.animatedView.clearAnimation(); // clear the translation when the animation is finished
        // After this, the translation no longer calls back into this instance if it runs again.
        this.animation.setAnimationListener(null);
        if (this.grid.wiggling) {
            this.animatedView.startAnimation(this.grid.shakeAnimation);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation anim) {
    }

    /*
     * (non-Javadoc)
     * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
     */
    @Override
    public final void onAnimationStart(Animation anim) {
    	DragGridView.animationStart(this.grid);
    }
}
