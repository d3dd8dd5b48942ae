/*
 * Merges the ads from one interstitial retry into AdManager.interactionCache under the slot id and
 * tells the manager the outcome through onInteractionRetryDone. onError clears the shared
 * AdManager.retryRunning entry under the slot's id, while onLoad clears it under slotKey. A cache
 * entry is only extended in place or created, never replaced once present.
 */
package com.lannevel.union.sdk.adload;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

/**
 * Handles the result of a retried interstitial load. It lowers the running flag, reports the slot
 * and passes onInteractionRetryDone a wfSort, or "-1" on error.
 */
final class InteractionRetryListener implements UnionInteractionAd.UnionInteractionAdListener {
    final AdManager manager;
    final UnionAdSlot slot;
    final long slotKey;

    InteractionRetryListener(AdManager manager, UnionAdSlot slot, long slotKey) {
        this.manager = manager;
        this.slot = slot;
        this.slotKey = slotKey;
    }

    @Override
    public final void onError(int code, String msg) {
        AdManager.retryRunning.put(this.slot.getSlotId(), false);
        BLogger.e("UAD_CP_LOG", "第" + AdManager.retryCount.get(this.slot.getSlotId()) + "次重试缓存插屏广告失败 " + code + " : " + msg);
        AdReporter.reportRetry(this.slot);
        BLogger.d("UAD_CP_LOG", "插屏重试 重试onError...");
        this.manager.onInteractionRetryDone(this.slot.getSlotId(), "-1");
    }

    @Override
    public final void onLoad(List<UnionInteractionAd> list) {
        AdManager.retryRunning.put(this.slotKey, false);
        AdReporter.reportRetry(this.slot);
        StringBuilder sb = new StringBuilder("插屏重试缓存插屏广告成功unitId:");
        sb.append(this.slot.getUnitId());
        sb.append(" cpm:");
        sb.append(this.slot.getCpm());
        sb.append(" wfSort:");
        sb.append(this.slot.getWf_sort());
        BLogger.d("UAD_CP_LOG", sb.toString());
        // For a null list the flag is still lowered and the slot reported, but the cache is left
        // alone and onInteractionRetryDone is not called.
        if (list != null) {
            // With an existing list, the new ads are appended one at a time and the whole list is
            // sorted again, so 2 cached plus 1 loaded gives a sorted list of 3.
            if (AdManager.interactionCache.get(this.slot.getSlotId()) != null) {
                for (int i = 0; i < list.size(); i++) {
                    AdManager.interactionCache.get(this.slot.getSlotId()).add(list.get(i));
                }
                Collections.sort(AdManager.interactionCache.get(this.slot.getSlotId()), new ComparatorSort());
                StringBuilder sb2 = new StringBuilder("插屏重试重试缓存瀑布流插屏广告成功 size = ");
                sb2.append(AdManager.interactionCache.get(this.slot.getSlotId()).size());
                BLogger.d("UAD_CP_LOG", sb2.toString());
            } else {
                // With no list yet, the delivered list object itself becomes the cache entry and
                // is not sorted in this branch.
                AdManager.interactionCache.put(this.slot.getSlotId(), list);
            }
            BLogger.d("UAD_CP_LOG", "插屏重试 重试onLoad...");
            // The wfSort comes from the first ad of the delivered list, not from the first ad of
            // the sorted cache.
            this.manager.onInteractionRetryDone(this.slot.getSlotId(), list.get(0).getWfSort());
        }
    }
}
