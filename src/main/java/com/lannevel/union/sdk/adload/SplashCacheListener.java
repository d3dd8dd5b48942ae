/*
 * Caches splash ads loaded for one slot in AdManager.splashCache under the slot id, keeping the
 * slot's list sorted with ComparatorSort after every add. Errors and timeouts are only logged and
 * leave the cache untouched, and zoom-out is neither offered nor handled.
 */
package com.lannevel.union.sdk.adload;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class SplashCacheListener implements UnionSplashAd.UnionSplashAdListener {
    final UnionAdSlot slot;
    final AdManager manager;

    SplashCacheListener(AdManager manager, UnionAdSlot slot) {
        this.manager = manager;
        this.slot = slot;
    }

    @Override
    public final boolean isSupportZoomOut() {
        return false;
    }

    @Override
    public final void onError(int code, String msg) {
        BLogger.e("UAD_SPLASH_LOG", "缓存开屏瀑布流广告失败 " + code + " : " + msg);
    }

    @Override
    public final void onLoad(UnionSplashAd unionSplashAd) {
        // The first load for the slot creates a one-element list, and later loads append to it, so
        // three loads leave three ads.
        if (!AdManager.splashCache.containsKey(this.slot.getSlotId())) {
            List<UnionSplashAd> ads = new ArrayList<>();
            ads.add(unionSplashAd);
            AdManager.splashCache.put(this.slot.getSlotId(), ads);
        } else {
            AdManager.splashCache.get(this.slot.getSlotId()).add(unionSplashAd);
        }
        // The whole list is sorted again after each add, so ComparatorSort's order holds however
        // many ads arrive.
        Collections.sort(AdManager.splashCache.get(this.slot.getSlotId()), new ComparatorSort());
        StringBuilder sb = new StringBuilder("缓存开屏瀑布流广告成功 size = ");
        sb.append(AdManager.splashCache.get(this.slot.getSlotId()).size());
        BLogger.d("UAD_SPLASH_LOG", sb.toString());
    }

    @Override
    public final void onZoomOut() {
    }

    @Override
    public final void onTimeout() {
        BLogger.e("UAD_SPLASH_LOG", "缓存开屏瀑布流广告超时");
    }
}
