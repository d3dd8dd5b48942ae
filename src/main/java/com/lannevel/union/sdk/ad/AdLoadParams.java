/*
 * Carries the settings for one ad load: a bidding flag, reward and full-screen listeners, an
 * adapter, a source name, a retry limit and two counters. create fills an AdLoadParamsBuilder with
 * its arguments and fresh counters, and build then copies each builder field into a new
 * AdLoadParams. Because create never sets maxRetry, that value comes from the builder default.
 */
package com.lannevel.union.sdk.ad;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.waterfall.AdAdapter;

import java.util.concurrent.atomic.AtomicInteger;

public final class AdLoadParams {
    public boolean bidding;
    public UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
    public AdAdapter adAdapter;
    public String adSource;
    public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
    public AtomicInteger requestCount;
    public AtomicInteger errorCount;
    public int maxRetry;

    /**
     * Each call gets its own counters starting at 0, and maxRetry is 1 from the builder default.
     * Both listeners are stored as given, so either may be null.
     */
    public final static AdLoadParams create(boolean bidding, UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, AdAdapter adAdapter, String adSource) {
        AdLoadParamsBuilder builder = new AdLoadParamsBuilder();
        builder.requestCount = new AtomicInteger(0);
        builder.errorCount = new AtomicInteger(0);
        builder.rewardListener = rewardVideoAdListener;
        builder.fullScreenListener = listener;
        builder.bidding = bidding;
        builder.adAdapter = adAdapter;
        builder.adSource = adSource;
        return builder.build();
    }

    public static final class AdLoadParamsBuilder {
        public AtomicInteger requestCount;
        public AtomicInteger errorCount;
        public int maxRetry = 1;
        public UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
        public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
        public AdAdapter adAdapter;
        public String adSource;
        public boolean bidding;

        public final AdLoadParams build() {
            AdLoadParams adLoadParams = new AdLoadParams();
            // The counters are copied by reference. Increments made through the built params are
            // therefore seen through the builder and through any other params built from it.
            adLoadParams.requestCount = this.requestCount;
            adLoadParams.errorCount = this.errorCount;
            adLoadParams.maxRetry = this.maxRetry;
            adLoadParams.rewardListener = this.rewardListener;
            adLoadParams.adAdapter = this.adAdapter;
            adLoadParams.adSource = this.adSource;
            adLoadParams.bidding = this.bidding;
            adLoadParams.fullScreenListener = this.fullScreenListener;
            return adLoadParams;
        }
    }
}
