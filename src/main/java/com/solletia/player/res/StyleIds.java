/*
 * Attribute id constants; both values also appear in StyleableIds.styleableL.
 */
package com.solletia.player.res;

/**
 * Resource ids.
 */
public final class StyleIds {

    public static final int attr1 = 2130772010;

    public static final int attr2 = 2130772032;
}
