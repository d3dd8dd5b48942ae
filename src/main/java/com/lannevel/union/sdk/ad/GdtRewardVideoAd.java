/*
 * Holds one loaded reward video from any supported network and shows it through the first non-null
 * network field, in a fixed order. For tt, Kuaishou, ADX and noah ads, a bridge is attached at
 * show time. Each bridge calls a private helper that reports the event and then passes it to the
 * interaction listener current at that moment. The GDT, Baidu, OPPO and Sigmob fields are filled
 * from outside and shown through their helpers or SDK, with no bridge here. Closing a bridged ad
 * also starts a video preload for its AdInfo.
 */
package com.lannevel.union.sdk.ad;

import android.app.Activity;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adload.AdLoadDispatcher;
import com.lannevel.union.sdk.adload.AdManager;
import com.lannevel.union.sdk.gdt.BaiduSspAdManager;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.OppoRewardVideoManager;
import com.lannevel.union.sdk.report.AdReporter;
import com.noah.ads.NoahAds;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

/**
 * A loaded reward video of any network; the field of its network holds the SDK's ad, and the
 * loader that made it bridges the SDK's callbacks to the interaction listener (TT, KS, ADX and
 * noah: the bridges here, set at show).
 */
public final class GdtRewardVideoAd implements UnionRewardVideoAd {
    /**
     * These public per-network fields are read by showRewardVideoAd in its order, so if two are
     * set only the earlier one is shown.
     */
    public RewardVideoAD gdtAd;
    public RewardVideoAd bdRewardVideoAd;
    public KsRewardVideoAd ksRewardVideoAd;
    public WindRewardVideoAd sigmobRewardAd;
    public TTRewardVideoAd rewardVideoAd;
    public com.heytap.msp.mobad.api.ad.RewardVideoAd oppoRewardVideoAd;
    public LiquidRewardVideoAd liquidRewardVideoAd;
    public NoahAds.Ad noahAd;
    public boolean bidding;
    /**
     * Network tag fixed at construction. It is passed along with every show-error report.
     */
    private final String source;
    /**
     * Captured when the wrapper is built; getCacheTime measures from here.
     */
    private final long createTime = System.currentTimeMillis();
    private AdInfo adInfo;
    private RewardAdInteractionListener interactionListener;

    public GdtRewardVideoAd(String source) {
        this.source = source;
    }

    public GdtRewardVideoAd(LiquidRewardVideoAd ad, AdInfo adInfo) {
        this("adx");
        this.liquidRewardVideoAd = ad;
        this.adInfo = adInfo;
    }

    public GdtRewardVideoAd(KsRewardVideoAd ad, AdInfo adInfo) {
        this("ks");
        this.ksRewardVideoAd = ad;
        this.adInfo = adInfo;
    }

    public GdtRewardVideoAd(TTRewardVideoAd ad, AdInfo adInfo) {
        this("tt");
        this.rewardVideoAd = ad;
        this.adInfo = adInfo;
    }

    public GdtRewardVideoAd(NoahAds.Ad ad, AdInfo adInfo) {
        this("noah");
        this.noahAd = ad;
        this.adInfo = adInfo;
    }

    public String source() {
        return source;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public String getCpm() {
        return adInfo != null ? adInfo.cpm : null;
    }

    @Override
    public String getWfSort() {
        return adInfo != null ? adInfo.wfSort : null;
    }

    /** Age in whole seconds. */
    public String getCacheTime() {
        // For example, a wrapper built 2500 ms ago gives 2500 / 1000 = 2, returned as "2".
        return (System.currentTimeMillis() - createTime) / 1000L + "";
    }

    @Override
    public RewardAdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        // Order of checks: gdt, Baidu, OPPO, Sigmob, tt, Kuaishou, ADX, noah. The first non-null
        // field wins.
        if (gdtAd != null) {
            GdtAdHelper.showRewardVideoAd(gdtAd, adInfo);
        } else if (bdRewardVideoAd != null) {
            BaiduSspAdManager.showRewardVideo(bdRewardVideoAd, adInfo);
        } else if (oppoRewardVideoAd != null) {
            OppoRewardVideoManager.showRewardVideo(oppoRewardVideoAd);
        } else if (sigmobRewardAd != null) {
            sigmobRewardAd.show(null);
        } else if (rewardVideoAd != null) {
            // The bridge is attached just before showing, so events reach the interaction listener
            // as it stands when each event fires.
            rewardVideoAd.setRewardAdInteractionListener(new TtBridge());
            rewardVideoAd.showRewardVideoAd(activity);
        } else if (ksRewardVideoAd != null && ksRewardVideoAd.isAdEnable()) {
            // A Kuaishou ad that is no longer enabled falls through to ADX and noah. With neither
            // of those set, it ends in a show-error report.
            ksRewardVideoAd.setRewardAdInteractionListener(new KsBridge());
            ksRewardVideoAd.showRewardVideoAd(activity, null);
        } else if (liquidRewardVideoAd != null) {
            liquidRewardVideoAd.setInteractionListener(new LiquidBridge());
            liquidRewardVideoAd.showRewardVideoAd(activity, false);
        } else if (noahAd != null) {
            noahAd.show(new NoahBridge());
        } else {
            // With no network ad set, only a show error is reported and the interaction listener
            // hears nothing.
            AdReporter.reportShowError(adInfo, source);
        }
    }

    private void shown() {
        AdReporter.reportShow(adInfo);
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
    }

    private void clicked() {
        AdReporter.reportClick(adInfo);
        if (interactionListener != null) {
            interactionListener.onAdVideoBarClick();
        }
    }

    private void completed() {
        AdReporter.reportVideoComplete(adInfo);
        if (interactionListener != null) {
            interactionListener.onVideoComplete();
        }
    }

    private void videoError() {
        AdReporter.reportShowError(adInfo, source);
        if (interactionListener != null) {
            interactionListener.onVideoError();
        }
    }

    private void skipped() {
        AdReporter.reportSkip(adInfo);
        if (interactionListener != null) {
            interactionListener.onSkippedVideo();
        }
    }

    private void rewarded(boolean verify, int amount, String name) {
        AdReporter.reportReward(adInfo);
        if (interactionListener != null) {
            // The reward type is 2 when AdManager.alternateRewardType is set and 1 otherwise.
            // Verify, amount and name come from the bridge, so Kuaishou and noah always pass true,
            // 0 and an empty name.
            interactionListener.onRewardVerify(verify, AdManager.alternateRewardType ? 2 : 1, amount, name);
        }
    }

    /**
     * Reports the close, notifies the listener, then preloads. The preload runs even when no
     * listener is set.
     */
    private void closed() {
        AdReporter.reportClose(adInfo);
        if (interactionListener != null) {
            interactionListener.onAdClose();
        }
        AdLoadDispatcher.preloadVideoAds(adInfo);
    }

    /** Hands the TT reward video's events on to the interaction listener, reporting each. */
    private final class TtBridge implements TTRewardVideoAd.RewardAdInteractionListener {
        @Override
        public void onAdShow() {
            shown();
        }

        @Override
        public void onAdVideoBarClick() {
            clicked();
        }

        @Override
        public void onAdClose() {
            closed();
        }

        @Override
        public void onVideoComplete() {
            completed();
        }

        @Override
        public void onVideoError() {
            videoError();
        }

        @Override
        public void onSkippedVideo() {
            skipped();
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            rewarded(rewardVerify, rewardAmount, rewardName);
        }
    }

    /** Hands the KS reward video's events on to the interaction listener, reporting each. */
    private final class KsBridge implements KsRewardVideoAd.RewardAdInteractionListener {
        @Override
        public void onAdClicked() {
            clicked();
        }

        /**
         * For Kuaishou, dismissing the page is the close event.
         */
        @Override
        public void onPageDismiss() {
            closed();
        }

        @Override
        public void onVideoPlayError(int code, int extra) {
            videoError();
        }

        @Override
        public void onVideoPlayEnd() {
            completed();
        }

        /**
         * For Kuaishou, the start of play is the show event.
         */
        @Override
        public void onVideoPlayStart() {
            shown();
        }

        @Override
        public void onSkippedVideo() {
            skipped();
        }

        @Override
        public void onRewardVerify() {
            rewarded(true, 0, "");
        }
    }

    /** Hands the noah reward video's events on to the interaction listener, reporting each. */
    private final class NoahBridge implements NoahAds.ShowListener {
        @Override
        public void onShow() {
            shown();
        }

        @Override
        public void onComplete() {
            completed();
        }

        @Override
        public void onReward() {
            rewarded(true, 0, "");
        }

        @Override
        public void onClose() {
            closed();
        }
    }

    /** Hands the ADX reward player's events on to the interaction listener, reporting each. */
    private final class LiquidBridge implements LiquidRewardVideoAd.InteractionListener {
        @Override
        public void onAdShow() {
            shown();
        }

        @Override
        public void onAdVideoBarClick() {
            clicked();
        }

        @Override
        public void onVideoComplete() {
            completed();
        }

        @Override
        public void onVideoError() {
            videoError();
        }

        @Override
        public void onRewardVerify(boolean rewardVerify) {
            // The ADX callback gives only the verify flag, so the amount is fixed at 0 and the
            // name is empty.
            rewarded(rewardVerify, 0, "");
        }

        @Override
        public void onAdClose() {
            closed();
        }
    }
}
