/*
 * Exposes the slide-in-right and slide-out-left animation resource ids as constants for activity
 * transitions.
 */
package com.solletia.player.res;

import com.solletia.plugin.for_360yunpan.R;

/**
 * Activity transition animations.
 */
public final class AnimIds {

    public static final int enterAnim = R.anim.slide_in_right;

    public static final int exitAnim = R.anim.slide_out_left;
}
