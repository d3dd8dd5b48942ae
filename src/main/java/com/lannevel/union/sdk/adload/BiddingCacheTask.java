package com.lannevel.union.sdk.adload;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

/**
 * Sends one third-party bidding interstitial request for the Bso at val$index in val$bsoList.
 */
final class BiddingCacheTask implements Runnable {
    final List val$bsoList;
    final UnionAdSlot val$baseSlot;
    final int val$index;
    final AdManager this$0;

    BiddingCacheTask(AdManager this$02, UnionAdSlot unionAdSlot, List list, int i) {
        this.this$0 = this$02;
        this.val$baseSlot = unionAdSlot;
        this.val$bsoList = list;
        this.val$index = i;
    }

    @Override
    public final void run() {
        try {
            // The request runs on a clone, so the switch, valid time and unit id set below never
            // change the shared base slot.
            UnionAdSlot clone = this.val$baseSlot.clone();
            StringBuilder sb = new StringBuilder("发起第三方bidding插屏竞价请求:unitId=");
            sb.append(((AdSetting.Data.As.Wf.Bso) this.val$bsoList.get(this.val$index)).getSi());
            BLogger.d("UAD_LOG", sb.toString());
            clone.setWf_switch("2");
            final String id = ((AdSetting.Data.As.Wf.Bso) this.val$bsoList.get(this.val$index)).getId();
            String si = ((AdSetting.Data.As.Wf.Bso) this.val$bsoList.get(this.val$index)).getSi();
            clone.setValid_time(((AdSetting.Data.As.Wf.Bso) this.val$bsoList.get(this.val$index)).getVt());
            clone.setUnitId(si);
            List<UnionInteractionAd> list = AdManager.interactionCache.get(Long.valueOf(clone.getSlotId()));
            // reportBidding is only called when interactionCache already holds at least one ad for
            // this slot.
            if (list != null && list.size() > 0) {
                AdReporter.reportBidding(clone, id);
            }
            AdManager.loadBiddingInteraction(clone, id, new UnionInteractionAd.UnionInteractionAdListener() {
                @Override
                public final void onError(int i, String str) {
                    BLogger.e("UAD_LOG", "缓存bidding插屏广告失败 " + i + " : " + str);
                }

                @Override
                public final void onLoad(List<UnionInteractionAd> list) {
                    // Bidding results go to biddingInteractionCache, which is kept apart from
                    // interactionCache. The first load stores the delivered list itself. Either
                    // way the list is sorted afterwards.
                    if (AdManager.biddingInteractionCache.get(Long.valueOf(clone.getSlotId())) != null) {
                        AdManager.biddingInteractionCache.get(Long.valueOf(clone.getSlotId())).addAll(list);
                    } else {
                        AdManager.biddingInteractionCache.put(Long.valueOf(clone.getSlotId()), list);
                    }
                    Collections.sort(AdManager.biddingInteractionCache.get(Long.valueOf(clone.getSlotId())), new ComparatorSort());
                    StringBuilder sb = new StringBuilder("缓存bidding插屏广告成功 size = ");
                    sb.append(AdManager.biddingInteractionCache.get(Long.valueOf(clone.getSlotId())).size());
                    BLogger.d("UAD_LOG", sb.toString());
                }
            }, null);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
