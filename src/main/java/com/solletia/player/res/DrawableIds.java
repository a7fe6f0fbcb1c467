/*
 * Integer constants holding drawable resource ids, including one for a shake animation.
 */
package com.solletia.player.res;

/**
 * Resource ids.
 */
public final class DrawableIds {

    public static final int icon1 = 2130968586;

    public static final int icon2 = 2130968588;

    public static final int shakeAnim = 2130968593;
}
