package com.solletia.player.res;

import com.solletia.plugin.for_360yunpan.R;

/**
 * Drawables used by the widget library.
 */
public final class DrawableRes {

    public static final int arrowDrawable = R.drawable.pull_arrow;

    public static final int itemBackground = R.drawable.preference_item_bg;
}
