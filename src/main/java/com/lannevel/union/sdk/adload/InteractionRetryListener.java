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
    final AdManager this$0;
    final UnionAdSlot val$slot;
    final long val$slotKey;

    InteractionRetryListener(AdManager this$02, UnionAdSlot unionAdSlot, long j) {
        this.this$0 = this$02;
        this.val$slot = unionAdSlot;
        this.val$slotKey = j;
    }

    @Override
    public final void onError(int i, String str) {
        AdManager.retryRunning.put(Long.valueOf(this.val$slot.getSlotId()), false);
        BLogger.e("UAD_CP_LOG", "第" + String.valueOf(AdManager.retryCount.get(Long.valueOf(this.val$slot.getSlotId()))) + "次重试缓存插屏广告失败 " + i + " : " + str);
        AdReporter.reportRetry(this.val$slot);
        BLogger.d("UAD_CP_LOG", "插屏重试 重试onError...");
        this.this$0.onInteractionRetryDone(this.val$slot.getSlotId(), "-1");
    }

    @Override
    public final void onLoad(List<UnionInteractionAd> list) {
        AdManager.retryRunning.put(Long.valueOf(this.val$slotKey), false);
        AdReporter.reportRetry(this.val$slot);
        StringBuilder sb = new StringBuilder("插屏重试缓存插屏广告成功unitId:");
        sb.append(this.val$slot.getUnitId());
        sb.append(" cpm:");
        sb.append(this.val$slot.getCpm());
        sb.append(" wfSort:");
        sb.append(this.val$slot.getWf_sort());
        BLogger.d("UAD_CP_LOG", sb.toString());
        // For a null list the flag is still lowered and the slot reported, but the cache is left
        // alone and onInteractionRetryDone is not called.
        if (list != null) {
            // An existing cache list gets every ad appended and is re-sorted with ComparatorSort.
            // Otherwise the delivered list itself is stored unsorted.
            if (AdManager.interactionCache.get(Long.valueOf(this.val$slot.getSlotId())) != null) {
                for (int i = 0; i < list.size(); i++) {
                    AdManager.interactionCache.get(Long.valueOf(this.val$slot.getSlotId())).add(list.get(i));
                }
                Collections.sort(AdManager.interactionCache.get(Long.valueOf(this.val$slot.getSlotId())), new ComparatorSort());
                StringBuilder sb2 = new StringBuilder("插屏重试重试缓存瀑布流插屏广告成功 size = ");
                sb2.append(AdManager.interactionCache.get(Long.valueOf(this.val$slot.getSlotId())).size());
                BLogger.d("UAD_CP_LOG", sb2.toString());
            } else {
                AdManager.interactionCache.put(Long.valueOf(this.val$slot.getSlotId()), list);
            }
            BLogger.d("UAD_CP_LOG", "插屏重试 重试onLoad...");
            // The wfSort passed is taken from the first ad of the delivered list, not from the
            // head of the sorted cache.
            this.this$0.onInteractionRetryDone(this.val$slot.getSlotId(), list.get(0).getWfSort());
        }
    }
}
