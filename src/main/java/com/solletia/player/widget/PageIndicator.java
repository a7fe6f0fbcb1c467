/*
 * Marks page indicators as ViewPager page change listeners, adding no methods.
 */
package com.solletia.player.widget;

import android.support.v4.view.ViewPager.OnPageChangeListener;

public interface PageIndicator extends OnPageChangeListener {

}
