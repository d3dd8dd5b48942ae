/*
 * Relays a tt splash ad's show, click and close callbacks to the full-screen interaction listener
 * of its owner's ad, reporting each event first. The owner supplies only the AdInfo that the
 * reports and the preload read. Either listener may be null and is then skipped.
 */
package com.lannevel.union.sdk.ad;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.adload.AdLoadDispatcher;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

/**
 * Bridges a tt splash ad shown full screen. A close always counts as rewarded and ends the ad
 * through the render listener.
 */
public final class CsjSplashAdListener implements CSJSplashAd.SplashAdListener {

    /**
     * Read only for its AdInfo, at the moment each callback fires.
     */
    final UnionFullScreenVideoAdImpl owner;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener;
    final FeedDialogUtils.AdRenderListener renderListener;

    public CsjSplashAdListener(UnionFullScreenVideoAdImpl owner, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener, FeedDialogUtils.AdRenderListener renderListener) {
        this.owner = owner;
        this.listener = listener;
        this.renderListener = renderListener;
    }

    @Override
    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
     AdReporter.reportClick(owner.adInfo);
        if (listener != null) {
            listener.onAdVideoBarClick();
        }
    }

    @Override
    public void onSplashAdClose(CSJSplashAd csjSplashAd, int type) {
       AdReporter.reportClose(owner.adInfo);
        if (listener != null) {
            listener.onAdClose();
            // Whatever the close type, onAdClose comes before onRewardVerify(true).
            listener.onRewardVerify(true, 0, "");
        }

        if (renderListener != null) {
            // onRenderFail serves as the end signal here, not only as a render error.
            renderListener.onRenderFail("tt onSplashAdClose");
        }
        // owner.adInfo must be non-null here, because its slot id is read without a check. The
        // listener and the render listener have already been called by this point.
        BLogger.d("UAD_SPLASH_LOG", "tt preLoadWfVideoAd slotId:" + owner.adInfo.slotId);
        // A replacement is preloaded after every close.
        AdLoadDispatcher.preloadVideoAds(owner.adInfo);
    }

    @Override
    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
        AdReporter.reportShow(owner.adInfo);
        if (listener != null) {
            listener.onAdShow();
        }
    }
}
