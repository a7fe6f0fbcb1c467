/*
 * Orders Pair<Integer, String> objects by their Integer first value, ascending; the second value
 * is ignored, so pairs with equal keys compare as 0.
 */
package com.solletia.player.utils;

import android.util.Pair;

import java.util.Comparator;

/**
 * Pair 的first大小比较器
 */
final class PairFirstComparator implements Comparator<Object> {

	@SuppressWarnings("unchecked")
	@Override
	public int compare(Object p1, Object p2) {
		Pair<Integer, String> pair1 = (Pair<Integer, String>) p1;
		Pair<Integer, String> pair2 = (Pair<Integer, String>) p2;
		final int first1 = pair1.first;
		final int first2 = pair2.first;
		int result = 0;
		if (first1 > first2) {
			result = 1;
		} else if (first1 < first2) {
			result = -1;
		}
		return result;
	}

}
