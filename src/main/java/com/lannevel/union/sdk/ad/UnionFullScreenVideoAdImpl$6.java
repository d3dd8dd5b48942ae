package com.lannevel.union.sdk.ad;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

/**
 * Bridges a Baidu express feed ad to the full-screen listener and to the dialog's render listener.
 */
public final class UnionFullScreenVideoAdImpl$6 implements ExpressResponse.ExpressInteractionListener {

    final UnionFullScreenVideoAdImpl owner;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener;
    final FeedDialogUtils.AdRenderListener renderListener;

    public UnionFullScreenVideoAdImpl$6(UnionFullScreenVideoAdImpl owner, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener, FeedDialogUtils.AdRenderListener renderListener) {
        this.owner = owner;
        this.listener = listener;
        this.renderListener = renderListener;
    }

    @Override
    public void onAdExposed() {
        BLogger.d("UAD_FEED_LOG", "ssp模版信息流广告展示");
        if (listener != null) {
            listener.onAdShow();
        }
        if(owner.adInfo != null) {
            // showSource is written before the show report, so that report carries "ssp".
            owner.adInfo.showSource = "ssp";
        }
        AdReporter.reportShow(owner.adInfo);
    }

    @Override
    public void onAdClick() {

        BLogger.d("UAD_FEED_LOG", "ssp模版信息流广告点击");
        if (listener != null) {
            listener.onAdVideoBarClick();
        }
        AdReporter.reportClick(owner.adInfo);
    }



    /**
     * Only onAdClick counts as a click. This callback is not reported.
     */
    @Override
    public void onAdUnionClick() {

    }

    @Override
    public void onAdRenderSuccess(View view, float width, float height) {
        // Render success lets the dialog go on displaying the ad.
        if (renderListener != null) {
            renderListener.onRenderSuccess();
        }
    }

    @Override
    public void onAdRenderFail(View adView, String reason, int errorCode) {
        if (renderListener != null) {
            // The failure is passed on as "errorCode:reason".
            renderListener.onRenderFail(errorCode + ":" + reason);
        }
    }
}
