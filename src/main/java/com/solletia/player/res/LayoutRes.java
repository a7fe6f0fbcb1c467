/*
 * Collects the layout resource ids as constants for widget code: the common dialog's frame and
 * content, the action bar, the four preference-item variants (title, value, checkbox, icon) and
 * the pull-to-refresh loading header.
 */
package com.solletia.player.res;

import com.solletia.plugin.for_360yunpan.R;

/**
 * Layouts used by the widget library.
 */
public final class LayoutRes {

    public static final int dialogFrame = R.layout.common_dialog_frame;

    public static final int dialogContent = R.layout.common_dialog_content;

    public static final int actionBarLayout = R.layout.widget_action_bar;

    public static final int titleLayout = R.layout.preference_item_title;

    public static final int valueLayout = R.layout.preference_item_value;

    public static final int checkBoxLayout = R.layout.preference_item_checkbox;

    public static final int iconLayout = R.layout.preference_item_icon;

    public static final int loadingHeader = R.layout.pull_loading_header;
}
