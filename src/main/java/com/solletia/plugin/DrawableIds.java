/*
 * Holds one integer constant, appIcon, used as a drawable resource ID.
 */
package com.solletia.plugin;

public final class DrawableIds {
    public static final int appIcon = 0x7f020061;

}
