/*
 * Holds one integer constant, notificationLayout, used as a layout resource ID.
 */
package com.solletia.plugin;

public final class LayoutIds {
    public static final int notificationLayout = 0x7f030010;

}
