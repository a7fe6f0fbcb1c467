/*
 * Layout resource id constants for the pull states normal, ready, loading and done; their values
 * do not follow that order.
 */
package com.solletia.player.res;

/**
 * Resource ids.
 */
public final class LayoutIds {

    public static final int pullNormal = 2131230729;

    public static final int pullReady = 2131230726;

    public static final int pullLoading = 2131230728;

    public static final int pullDone = 2131230727;
}
