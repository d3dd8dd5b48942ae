/*
 * Builds one bidding interstitial request from a base slot and one Bso entry, and adds whatever
 * loads to AdManager.biddingInteractionCache under the slot id. run clones the slot and copies the
 * entry's si and vt onto the clone. When AdManager.interactionCache already holds ads for the
 * slot, it reports the bid with the entry's id. It then hands the clone and id to
 * AdManager.loadBiddingInteraction, whose listener merges and sorts the results; errors are only
 * logged.
 */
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
 * Sends one third-party bidding interstitial request for the Bso at index in bsoList.
 */
final class BiddingCacheTask implements Runnable {
    /**
     * The list is shared, and index must lie within it, or the first get throws; the generic catch
     * prints that exception and no request is sent.
     */
    final List<AdSetting.Data.As.Wf.Bso> bsoList;
    final UnionAdSlot baseSlot;
    final int index;
    final AdManager manager;

    BiddingCacheTask(AdManager manager, UnionAdSlot baseSlot, List<AdSetting.Data.As.Wf.Bso> bsoList, int index) {
        this.manager = manager;
        this.baseSlot = baseSlot;
        this.bsoList = bsoList;
        this.index = index;
    }

    @Override
    public final void run() {
        try {
            // A CloneNotSupportedException from this call lands in the first catch and only prints
            // a stack trace, so nothing after it runs.
            UnionAdSlot clone = this.baseSlot.clone();
            StringBuilder sb = new StringBuilder("发起第三方bidding插屏竞价请求:unitId=");
            sb.append(this.bsoList.get(this.index).getSi());
            BLogger.d("UAD_LOG", sb.toString());
            clone.setWf_switch("2");
            final String id = this.bsoList.get(this.index).getId();
            String si = this.bsoList.get(this.index).getSi();
            clone.setValid_time(this.bsoList.get(this.index).getVt());
            clone.setUnitId(si);
            // The bid is reported only when the plain interstitial cache already has a non-empty
            // list for this slot; the bidding load below is sent either way.
            List<UnionInteractionAd> cached = AdManager.interactionCache.get(clone.getSlotId());
            if (cached != null && cached.size() > 0) {
                AdReporter.reportBidding(clone, id);
            }
            AdManager.loadBiddingInteraction(clone, id, new UnionInteractionAd.UnionInteractionAdListener() {
                @Override
                public final void onError(int code, String msg) {
                    BLogger.e("UAD_LOG", "缓存bidding插屏广告失败 " + code + " : " + msg);
                }

                @Override
                public final void onLoad(List<UnionInteractionAd> list) {
                    // The first load stores the delivered list object itself, and later loads
                    // addAll into that same list, so 2 cached plus 3 loaded gives 5 before
                    // sorting.
                    if (AdManager.biddingInteractionCache.get(clone.getSlotId()) != null) {
                        AdManager.biddingInteractionCache.get(clone.getSlotId()).addAll(list);
                    } else {
                        AdManager.biddingInteractionCache.put(clone.getSlotId(), list);
                    }
                    // The whole list is sorted again after every merge, so ComparatorSort's order
                    // holds across loads.
                    Collections.sort(AdManager.biddingInteractionCache.get(clone.getSlotId()), new ComparatorSort());
                    StringBuilder sb = new StringBuilder("缓存bidding插屏广告成功 size = ");
                    sb.append(AdManager.biddingInteractionCache.get(clone.getSlotId()).size());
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
