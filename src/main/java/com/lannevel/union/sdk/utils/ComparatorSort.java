/*
 * Turns each ad's cpm string into a double and sorts in descending order. FullComparatorSort
 * reuses the same parsing.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdInfo;

import java.util.Comparator;

/** Orders cached splash and interstitial ads by price, highest first. */
public final class ComparatorSort implements Comparator<Object> {
    @Override
    public int compare(Object a, Object b) {
        // The arguments are swapped to get descending order: a at 8.0 and b at 12.5 gives
        // compare(12.5, 8.0) = 1, so b sorts before a.
        return Double.compare(price(b), price(a));
    }

    static double price(Object ad) {
        AdInfo info = ad instanceof UnionSplashAd ? ((UnionSplashAd) ad).getAdInfo()
                : ad instanceof UnionInteractionAd ? ((UnionInteractionAd) ad).getAdInfo() : null;
        return info == null ? 0 : price(info.cpm);
    }

    static double price(String cpm) {
        try {
            return Double.parseDouble(cpm);
        } catch (Exception e) {
            // A null or non-numeric cpm counts as 0, as does an object of any other type, so such
            // ads sort last.
            return 0;
        }
    }
}
