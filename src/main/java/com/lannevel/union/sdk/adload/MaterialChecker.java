/*
 * Tells whether a newly loaded SDK object already sits inside an ad cached for the slot, so a
 * bidding load can skip the duplicate. Both public checks share holds, which reads the public
 * fields of each cached wrapper by reflection.
 */
package com.lannevel.union.sdk.adload;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Tells whether a freshly loaded SDK ad object is already held by an ad cached for the slot.
 */
public final class MaterialChecker {

    public static boolean hasSameRewardMaterial(long slotId, Object material) {
        return holds(AdManager.rewardVideoCache.get(slotId), material);
    }

    public static boolean hasSameFullScreenMaterial(long slotId, Object material) {
        return holds(AdManager.fullScreenCache.get(slotId), material);
    }

    private static boolean holds(List<?> ads, Object material) {
        if (ads == null || material == null) {
            return false;
        }
        for (Object ad : ads) {
            // getFields sees only public fields, inherited ones included, and == matches the exact
            // same object, not an equal one.
            for (Field field : ad.getClass().getFields()) {
                try {
                    if (field.get(ad) == material) {
                        return true;
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return false;
    }
}
