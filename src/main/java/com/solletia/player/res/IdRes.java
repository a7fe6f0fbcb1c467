/*
 * Maps the plugin's generated R.id values to constants, grouped under the common dialog, the
 * action bar, the preference item icon and the pull-to-refresh loading header. Widget code can
 * then refer to these constants instead of the plugin's own R class. Each constant is only an
 * alias, so renaming an id in a layout means updating the matching R.id reference here.
 */
package com.solletia.player.res;

import com.solletia.plugin.for_360yunpan.R;

/**
 * View ids used by the widget library.
 */
public final class IdRes {

    // CommonDialog
    public static final int messageText = R.id.dialog_message;

    public static final int checkBox = R.id.dialog_check_box;

    public static final int okButton = R.id.dialog_ok;

    public static final int cancelButton = R.id.dialog_cancel;

    public static final int contentLayout = R.id.dialog_content;

    // ActionBar
    public static final int actionBarBackground = R.id.action_bar_background;

    public static final int actionBarLeftButton = R.id.action_bar_left_button;

    public static final int actionBarIconButton = R.id.action_bar_icon_button;

    public static final int actionBarRightButton = R.id.action_bar_right_button;

    public static final int actionBarSwitcher = R.id.action_bar_switcher;

    public static final int actionBarTitle = R.id.action_bar_title;

    public static final int actionBarLogo = R.id.action_bar_logo;

    public static final int actionBarBody = R.id.action_bar_body;

    public static final int actionBarExtra = R.id.action_bar_extra;

    // PreferenceItemView
    public static final int iconImageId = R.id.pref_icon_image;

    // PullScrollView loading header
    public static final int headerTextId = R.id.pull_header_text;

    public static final int arrowImageId = R.id.pull_header_arrow;

    public static final int progressBarId = R.id.pull_header_progress;
}
