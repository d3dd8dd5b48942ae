/*
 * Declares the callbacks of a waterfall ad adapter: loadAd requests an ad by network type and
 * position, loadFallback retries on another network, and the remaining methods receive load, show,
 * error and reward-video events.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

public interface AdAdapter {
    void loadAd(String networkType, String posId);

    void loadFallback(String posId);

    boolean isFallbackUsed();

    void onAdLoaded(Object ad);

    void onAdShown();

    void onAdError(String errorMsg);

    void onRewardVideoLoaded(List<String> dspList, UnionRewardVideoAd unionRewardVideoAd);

    boolean onAdEvent(int event, String errorMsg);
}
