/*
 * Maps a Kuaishou splash screen's callbacks onto the owner's full-screen interaction listener,
 * reporting show, click, skip, close, error and play duration along the way. The listener is read
 * from the owner at each event, so one set after construction still receives the events. Show
 * start stamps the time that show end uses to compute the duration. End, skip and dismissal of the
 * download tips dialog each signal the render listener that the ad is finished, and end and skip
 * also grant the reward and start a preload.
 */
package com.lannevel.union.sdk.ad;

import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.adload.AdLoadDispatcher;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

/**
 * Bridges a ks splash ad shown full screen. Splash events are mapped onto the full-screen
 * listener, and the render listener is used to tell the dialog the ad is over.
 */
public final class KsSplashAdListener implements KsSplashScreenAd.SplashScreenAdInteractionListener {

    final UnionFullScreenVideoAdImpl owner;
    final FeedDialogUtils.AdRenderListener renderListener;

    public KsSplashAdListener(UnionFullScreenVideoAdImpl owner, FeedDialogUtils.AdRenderListener renderListener) {
        this.owner = owner;
        this.renderListener = renderListener;
        showStartTime = 0;
    }

    /**
     * Set on show start. If the end arrives without a start, it stays 0 and the reported duration
     * is the whole clock value.
     */
    private long showStartTime;

    @Override
    public void onAdShowStart() {
        AdReporter.reportShow(owner.adInfo);
        showStartTime = System.currentTimeMillis();
        if (owner.interactionListener != null) {
            owner.interactionListener.onAdShow();
        }
    }

    @Override
    public void onAdShowEnd() {
       AdReporter.reportClose(owner.adInfo);
        // For example, a show that started at 10000 ms and ended at 25000 ms reports 15000 ms.
        AdReporter.reportPlayDuration(owner.adInfo,System.currentTimeMillis() - showStartTime);
        if (owner.interactionListener != null) {
            owner.interactionListener.onAdClose();
            // Ending the splash always counts as rewarded. Here onAdClose comes before
            // onRewardVerify(true).
            owner.interactionListener.onRewardVerify(true, 0, "");
        }
        // owner.adInfo must be non-null here, as in the error and skip handlers, because its slot
        // id is read without a check.
        BLogger.d("UAD_SPLASH_LOG", "ks onAdShowEnd preLoadWfVideoAd slotId:" + owner.adInfo.slotId);
        AdLoadDispatcher.preloadVideoAds(owner.adInfo);
        if (renderListener != null) {
            // onRenderFail serves as the end signal, with the reason naming the event that ended
            // it.
            renderListener.onRenderFail("ks onAdShowEnd");
        }
    }

    @Override
    public void onAdShowError(int code, String extra) {
        // The error is reported by slot id and the "ks" tag rather than by AdInfo. The render
        // listener is not told, so a show error does not end the dialog.
        AdReporter.reportError(owner.adInfo.slotId, "ks", code, extra);
        if (owner.interactionListener != null) {
            owner.interactionListener.onVideoError();
        }

    }

    @Override
    public void onAdClicked() {
       AdReporter.reportClick(owner.adInfo);
        if (owner.interactionListener != null) {
            owner.interactionListener.onAdVideoBarClick();
        }
    }

    @Override
    public void onDownloadTipsDialogShow() {

    }

    @Override
    public void onDownloadTipsDialogDismiss() {
        BLogger.d("UAD_SPLASH_LOG", "ks onDownloadTipsDialogDismiss");
        if (renderListener != null) {
            // Dismissing the download tips dialog also ends the ad through onRenderFail.
            renderListener.onRenderFail("ks onDownloadTipsDialogDismiss");
        }
    }

    @Override
    public void onDownloadTipsDialogCancel() {

    }

    @Override
    public void onSkippedAd() {
       // A skip reports a skip rather than a close, and no play duration is reported.
       AdReporter.reportSkip(owner.adInfo);
        if (owner.interactionListener != null) {
            owner.interactionListener.onSkippedVideo();
            // Skipping still grants the reward, and a replacement is preloaded just as after a
            // normal end.
            owner.interactionListener.onRewardVerify(true, 0, "");
        }
        BLogger.d("UAD_SPLASH_LOG", "ks onSkippedAd preLoadWfVideoAd slotId:" + owner.adInfo.slotId);
        AdLoadDispatcher.preloadVideoAds(owner.adInfo);

        if (renderListener != null) {
            renderListener.onRenderFail("ks onSkippedAd");
        }
    }
}
