/*
 * Requests one ad from NoahAds for a slot's unit id and wraps it as the union SDK's reward, feed
 * or splash ad, with request, success and error events sent through AdReporter. Each load reports
 * the request first, then on success builds an AdInfo with adInfo and hands the wrapped ad to the
 * app listener or, for bidding reward loads, to the waterfall adapter. On failure the adapter gets
 * the first chance: reward loads let onAdEvent decide whether to fall back, while feed and splash
 * loads go through fellBack, which falls back only while the adapter says no fallback was used.
 */
package com.lannevel.union.sdk.gdt;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.AdLoadParams;
import com.lannevel.union.sdk.ad.FeedAdHolder;
import com.lannevel.union.sdk.ad.GdtRewardVideoAd;
import com.lannevel.union.sdk.ad.UnionSplashAdImpl;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.waterfall.AdAdapter;
import com.noah.ads.NoahAds;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the "noah" network's ads with the same callback contract as the other network helpers.
 */
public final class NoahAdLoader {

    public static void loadRewardVideoAd(final UnionAdSlot slot, final AdLoadParams params) {
        AdReporter.reportRequest(slot, "noah");
        NoahAds.load(slot.getUnitId(), new NoahAds.LoadListener() {
            @Override
            public void onLoad(NoahAds.Ad ad) {
                // Only the reward path reports load success here; the feed and splash paths below
                // send no success event.
                GdtRewardVideoAd rewardAd = new GdtRewardVideoAd(ad, adInfo(slot, ad));
                AdReporter.reportLoadSuccess(rewardAd.getAdInfo());
                // A bidding load hands the ad to the adapter; a non-bidding load goes to
                // rewardListener even when an adapter is set.
                if (params.adAdapter != null && params.bidding) {
                    params.adAdapter.onAdLoaded(rewardAd);
                } else if (params.rewardListener != null) {
                    params.rewardListener.onLoad(rewardAd);
                }
            }

            @Override
            public void onError(int code, String message) {
                // Reports directly instead of through fellBack, so no log line is written and
                // isFallbackUsed is not checked.
                AdReporter.reportError(slot, "noah", code, message);
                if (params.adAdapter != null) {
                    // A false return from onAdEvent means the adapter did not take the error, so
                    // the next source is loaded; whenever an adapter is set, rewardListener never
                    // hears of the error.
                    if (!params.adAdapter.onAdEvent(code, message)) {
                        params.adAdapter.loadFallback("noah");
                    }
                } else if (params.rewardListener != null) {
                    params.rewardListener.onError(code, message);
                }
            }
        });
    }

    public static void loadFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdAdapter adapter, String tag, boolean buffered) {
        AdReporter.reportRequest(slot, "noah");
        NoahAds.load(slot.getUnitId(), new NoahAds.LoadListener() {
            @Override
            public void onLoad(NoahAds.Ad ad) {
                // The feed listener always receives a one-element list.
                List<UnionFeedAd> list = new ArrayList<>();
                list.add(new FeedAdHolder(ad, adInfo(slot, ad)));
                if (listener != null) {
                    listener.onLoad(list);
                }
            }

            @Override
            public void onError(int code, String message) {
                // The app listener hears of the error only when no fallback was started, that is
                // when there is no adapter or its fallback was already used.
                if (!fellBack(slot, adapter, code, message) && listener != null) {
                    listener.onError(code, message);
                }
            }
        });
    }

    public static void loadSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdAdapter adapter, String tag, long timeout, boolean buffered) {
        AdReporter.reportRequest(slot, "noah");
        NoahAds.load(slot.getUnitId(), new NoahAds.LoadListener() {
            @Override
            public void onLoad(NoahAds.Ad ad) {
                UnionSplashAdImpl splashAd = new UnionSplashAdImpl(ad, adInfo(slot, ad));
                if (listener != null) {
                    listener.onLoad(splashAd);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (!fellBack(slot, adapter, code, message) && listener != null) {
                    listener.onError(code, message);
                }
            }
        });
    }

    /**
     * Logs and reports the failure, then starts the adapter's fallback if it has not been used;
     * returns true only when a fallback was started.
     */
    private static boolean fellBack(UnionAdSlot slot, AdAdapter adapter, int code, String message) {
        BLogger.e("UAD_LOG", "noah load failed unitId=" + slot.getUnitId() + " " + code + ":" + message);
        AdReporter.reportError(slot, "noah", code, message);
        if (adapter != null && !adapter.isFallbackUsed()) {
            adapter.loadFallback("noah");
            return true;
        }
        return false;
    }

    private static AdInfo adInfo(UnionAdSlot slot, NoahAds.Ad ad) {
        AdInfo info = new AdInfo(slot.getSlotId(), slot.getUnitId());
        info.setSource("noah");
        info.ecpm = ad.getEcpm();
        // With wf_switch "2" the cpm is derived from the ad's ecpm in hundredths, e.g. ecpm 1234
        // gives 12.34 and then "12.34"; replacing "," keeps a dot where the default locale formats
        // decimals with a comma. Any other switch value keeps the slot's configured cpm.
        info.cpm = "2".equals(slot.getWf_switch()) ? String.format("%.2f", ad.getEcpm() / 100f).replace(",", ".") : slot.getCpm();
        info.wfSort = slot.getWf_sort();
        info.wfSwitch = slot.getWf_switch();
        info.validTime = slot.getValid_time();
        return info;
    }
}
