/*
 * Compares full-screen ads by cpm using ComparatorSort's parsing, where an unparsable cpm counts
 * as 0 and the b-before-a argument order puts higher prices first.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;

import java.util.Comparator;

/** Orders cached full-screen ads by price, highest first. */
public final class FullComparatorSort implements Comparator<UnionFullScreenVideoAd> {
    @Override
    public int compare(UnionFullScreenVideoAd a, UnionFullScreenVideoAd b) {
        return Double.compare(ComparatorSort.price(b.getCpm()), ComparatorSort.price(a.getCpm()));
    }
}
