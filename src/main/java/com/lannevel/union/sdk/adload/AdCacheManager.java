/*
 * Gathers the AdInfo of every ad held in AdManager's reward, full-screen, interaction,
 * bidding-interaction and splash caches into one flat list, for one slot or for all slots, and
 * answers presence, top-price and first-entry queries from it. Every query rebuilds that list from
 * the live caches. Prices come from the string cpm field, so a missing or unparseable value counts
 * as 0. Draw, feed and banner caches are never scanned.
 */
package com.lannevel.union.sdk.adload;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Read-only views over AdManager's caches: which units are held and at what price.
 */
public final class AdCacheManager {

    /** True when any cache holds an ad of this unit id. */
    public static boolean hasCache(String unitId) {
        if (unitId == null) {
            return false;
        }
        // Passing null scans every slot, so a unit id is found whichever slot holds it.
        for (AdInfo info : cachedInfos(null)) {
            if (unitId.equals(info.unitId)) {
                return true;
            }
        }
        return false;
    }

    /** Highest cpm held for the slot, 0 when nothing is cached. */
    public static double getCachedCpm(long slotId) {
        return maxCpm(cachedInfos(slotId));
    }

    /** Highest cpm held in any cache, 0 when nothing is cached. */
    public static double getCachedCpm() {
        return maxCpm(cachedInfos(null));
    }

    public static AdInfo getFirstAdInfo(long slotId) {
        List<AdInfo> infos = cachedInfos(slotId);
        // "First" follows the scan order in cachedInfos: reward ads come before full-screen,
        // interaction, bidding-interaction and splash ads. A slot holding both a reward ad and a
        // splash ad therefore returns the reward ad's info.
        return infos.isEmpty() ? null : infos.get(0);
    }

    /**
     * A null slot id means every slot; a value keeps only that slot's entries.
     */
    static List<AdInfo> cachedInfos(Long slotId) {
        List<AdInfo> out = new ArrayList<>();
        collect(AdManager.rewardVideoCache, slotId, out);
        collect(AdManager.fullScreenCache, slotId, out);
        collect(AdManager.interactionCache, slotId, out);
        collect(AdManager.biddingInteractionCache, slotId, out);
        collect(AdManager.splashCache, slotId, out);
        return out;
    }

    private static void collect(Map<Long, ? extends List<?>> cache, Long slotId, List<AdInfo> out) {
        for (Map.Entry<Long, ? extends List<?>> entry : cache.entrySet()) {
            // With a non-null slot id, Long.equals compares the key values, so the boxed keys
            // match by number.
            if (slotId != null && !slotId.equals(entry.getKey())) {
                continue;
            }
            for (Object ad : entry.getValue()) {
                // Entries that are not one of the four known ad types, or that have no AdInfo, are
                // dropped.
                AdInfo info = infoOf(ad);
                if (info != null) {
                    out.add(info);
                }
            }
        }
    }

    static AdInfo infoOf(Object ad) {
        if (ad instanceof UnionRewardVideoAd) {
            return ((UnionRewardVideoAd) ad).getAdInfo();
        } else if (ad instanceof UnionFullScreenVideoAd) {
            return ((UnionFullScreenVideoAd) ad).getAdInfo();
        } else if (ad instanceof UnionInteractionAd) {
            return ((UnionInteractionAd) ad).getAdInfo();
        } else if (ad instanceof UnionSplashAd) {
            return ((UnionSplashAd) ad).getAdInfo();
        }
        return null;
    }

    static double cpmOf(AdInfo info) {
        try {
            // "12.5" gives 12.5; a null info, a null cpm or text such as "n/a" gives 0.
            return info == null || info.cpm == null ? 0 : Double.parseDouble(info.cpm);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double maxCpm(List<AdInfo> infos) {
        // The running maximum starts at 0, so an empty list returns 0 and a negative cpm never
        // wins.
        double max = 0;
        for (AdInfo info : infos) {
            max = Math.max(max, cpmOf(info));
        }
        return max;
    }
}
