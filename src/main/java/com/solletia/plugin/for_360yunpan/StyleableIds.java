/*
 * Holds only public static final int arrays, which other code reads through their field names. The
 * class has no methods and no other state. Many values recur across arrays, and although each
 * field is final, the elements of each array can still be written.
 */
package com.solletia.plugin.for_360yunpan;

public final class StyleableIds {
    /**
     * Eight consecutive values, 2130771977 through 2130771984, which continue directly after the
     * seven in pullScrollView.
     */
    public static final int[] attrGroupA = {
        2130771977, 2130771978, 2130771979, 2130771980,
        2130771981, 2130771982, 2130771983,
        2130771984
    };
    public static final int[] actionBarAttrs = {
        16842964
    };
    public static final int[] attrGroupC = {
        2130772062, 2130772063
    };
    /**
     * Starts with 16842964, the value that also opens actionBarAttrs, attrGroupF and attrGroupP,
     * followed by ten consecutive values from 2130772012 to 2130772021.
     */
    public static final int[] attrGroupD = {
        16842964, 2130772012, 2130772013,
        2130772014, 2130772015, 2130772016,
        2130772017, 2130772018,
        2130772019, 2130772020,
        2130772021
    };
    public static final int[] attrGroupE = {
        2130772060, 2130772061
    };
    /**
     * Three of its values, 16842964, 2130772012 and 2130772018, also occur in attrGroupD, and
     * 2130772035 also occurs in attrGroupO and attrGroupP.
     */
    public static final int[] attrGroupF = {
        16842964, 2130772012, 2130772018,
        2130772035, 2130772036, 2130772037,
        2130772038
    };
    public static final int[] attrGroupG = {
        2130772057
    };
    public static final int[] preferenceItemView = {
        2130772022, 2130772023, 2130772024,
        2130772025, 2130772026, 2130772027,
        2130772028
    };
    public static final int[] attrGroupI = {
        2130771994, 2130771995, 2130771996,
        2130771997, 2130771998,
        2130771999, 2130772000,
        2130772001, 2130772002, 2130772003,
        2130772004, 2130772005, 2130772006,
        2130772007, 2130772008
    };
    public static final int[] pullScrollView = {
        2130771970, 2130771971, 2130771972, 2130771973,
        2130771974, 2130771975, 2130771976
    };
    public static final int[] attrGroupK = {
        2130772058
    };
    public static final int[] attrGroupL = {
        2130772054, 2130772055
    };
    public static final int[] simpleProgressBar = {
        2130772009
    };
    public static final int[] attrGroupN = {
        2130772056
    };
    public static final int[] attrGroupO = {
        16842901, 16842904,
        16842964, 2130772035, 2130772039,
        2130772040, 2130772041,
        2130772042, 2130772043, 2130772044,
        2130772045, 2130772046,
        2130772047, 2130772048,
        2130772049
    };
    public static final int[] attrGroupP = {
        16842964, 2130772035, 2130772050,
        2130772051, 2130772052
    };
    /**
     * Repeats the first two values of preferenceItemView in the same order.
     */
    public static final int[] attrGroupQ = {
        2130772022, 2130772023
    };
    public static final int[] attrGroupR = {
        2130772010, 2130772011,
        2130772029, 2130772030,
        2130772031, 2130772032,
        2130772033, 2130772034
    };
    /**
     * Holds 2130771968 and 2130771969; pullScrollView continues the run at 2130771970.
     */
    public static final int[] pullListView = {
        2130771968, 2130771969
    };
    public static final int[] attrGroupT = {
        2130772053
    };
    public static final int[] attrGroupU = {
        2130772059
    };
}
