/*
 * The win and loss builders differ only in which ad is left out. Both ignore their source argument
 * and share highestOther. Candidates are the two ads plus every reward ad cached under the
 * winner's slot id, compared by AdCacheManager.cpmOf, and the top one's source and cpm are
 * returned.
 */
package com.lannevel.union.sdk.adload;

import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The competing price a network is told in its win or loss notice: the highest price among the
 * two ads and the reward ads cached for the winner's slot, leaving out the notified ad itself.
 * An empty source means no such price is known and the caller keeps its own.
 */
public final class BiddingReportHelper {

    public static BiddingReportData buildWinReportData(String source, UnionRewardVideoAd win, UnionRewardVideoAd loss) {
        return highestOther(win, loss, win);
    }

    public static BiddingReportData buildLossReportData(String source, UnionRewardVideoAd win, UnionRewardVideoAd loss) {
        return highestOther(win, loss, loss);
    }

    private static BiddingReportData highestOther(UnionRewardVideoAd win, UnionRewardVideoAd loss, UnionRewardVideoAd notified) {
        AdInfo own = notified == null ? null : notified.getAdInfo();
        List<AdInfo> candidates = new ArrayList<>();
        for (UnionRewardVideoAd ad : new UnionRewardVideoAd[]{win, loss}) {
            if (ad != null && ad.getAdInfo() != null) {
                candidates.add(ad.getAdInfo());
            }
        }
        if (win != null && win.getAdInfo() != null) {
            // The cache is reached only through the winner, so a null winner leaves at most the
            // loss ad as a candidate.
            List<UnionRewardVideoAd> cached = AdManager.rewardVideoCache.get(win.getAdInfo().slotId);
            if (cached != null) {
                for (UnionRewardVideoAd ad : cached) {
                    candidates.add(ad.getAdInfo());
                }
            }
        }
        AdInfo top = null;
        for (AdInfo info : candidates) {
            // The notified ad is excluded by reference, and ads with cpm "1" never count. A strict
            // comparison keeps the earlier of two equal prices. With win 5, loss 3 and a cached 4,
            // the win notice gets 4 and the loss notice gets 5.
            if (info != null && info != own && !"1".equals(info.cpm) && AdCacheManager.cpmOf(info) > AdCacheManager.cpmOf(top)) {
                top = info;
            }
        }
        return top == null ? new BiddingReportData("", 0) : new BiddingReportData(top.getSource(), AdCacheManager.cpmOf(top));
    }
}
