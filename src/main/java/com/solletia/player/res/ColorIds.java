/*
 * Integer constants holding color resource ids for lookup from code.
 */
package com.solletia.player.res;

/**
 * Resource ids.
 */
public final class ColorIds {

    public static final int color1 = 2131361792;

    public static final int color2 = 2131361793;

    public static final int color3 = 2131361795;
}
