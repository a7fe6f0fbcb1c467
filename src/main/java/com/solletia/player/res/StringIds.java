/*
 * Integer constants holding string resource ids for lookup from code.
 */
package com.solletia.player.res;

/**
 * Resource ids.
 */
public final class StringIds {

        public static final int string1 = 2131427328;

        public static final int string2 = 2131427329;

        public static final int string3 = 2131427330;
}
