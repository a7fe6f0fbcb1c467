package com.solletia.player.res;

import com.solletia.plugin.for_360yunpan.R;

/**
 * Drawables used by the dialogs.
 */
public final class ResDrawables {

    public static final int dialogBackground = R.drawable.common_dialog_bg;
}
