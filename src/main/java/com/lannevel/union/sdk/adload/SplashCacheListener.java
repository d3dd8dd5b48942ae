package com.lannevel.union.sdk.adload;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Caches splash waterfall ads per slot. Only onLoad changes the cache, while errors and timeouts
 * are just logged.
 */
final class SplashCacheListener implements UnionSplashAd.UnionSplashAdListener {
    final UnionAdSlot val$slot;
    final AdManager this$0;

    SplashCacheListener(AdManager this$02, UnionAdSlot unionAdSlot) {
        this.this$0 = this$02;
        this.val$slot = unionAdSlot;
    }

    @Override
    public final boolean isSupportZoomOut() {
        // Zoom-out is not offered for cached splash ads, so onZoomOut does nothing.
        return false;
    }

    @Override
    public final void onError(int i, String str) {
        BLogger.e("UAD_SPLASH_LOG", "缓存开屏瀑布流广告失败 " + i + " : " + str);
    }

    @Override
    public final void onLoad(UnionSplashAd unionSplashAd) {
        // The first ad for a slot starts a new list, and later ads are appended. The list is
        // re-sorted with ComparatorSort after every load.
        if (!AdManager.splashCache.containsKey(Long.valueOf(this.val$slot.getSlotId()))) {
            List<UnionSplashAd> arrayList = new ArrayList<>();
            arrayList.add(unionSplashAd);
            AdManager.splashCache.put(Long.valueOf(this.val$slot.getSlotId()), arrayList);
        } else {
            AdManager.splashCache.get(Long.valueOf(this.val$slot.getSlotId())).add(unionSplashAd);
        }
        Collections.sort(AdManager.splashCache.get(Long.valueOf(this.val$slot.getSlotId())), new ComparatorSort());
        StringBuilder sb = new StringBuilder("缓存开屏瀑布流广告成功 size = ");
        sb.append(AdManager.splashCache.get(Long.valueOf(this.val$slot.getSlotId())).size());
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
