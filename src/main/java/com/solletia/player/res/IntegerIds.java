/*
 * Holds a single integer resource id constant.
 */
package com.solletia.player.res;

/**
 * Resource ids.
 */
public final class IntegerIds {

    public static final int integer1 = 2131296257;
}
