package com.lannevel.union.sdk.ad;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

/**
 * Bridges a tt express feed ad. Clicks and shows go to the full-screen listener, and render
 * results go to the dialog's render listener.
 */
public final class UnionFullScreenVideoAdImpl$11 implements TTNativeExpressAd.ExpressAdInteractionListener {

    final UnionFullScreenVideoAdImpl owner;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener;
    final FeedDialogUtils.AdRenderListener renderListener;

    public UnionFullScreenVideoAdImpl$11(UnionFullScreenVideoAdImpl owner, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener, FeedDialogUtils.AdRenderListener renderListener) {
        this.owner = owner;
        this.listener = listener;
        this.renderListener = renderListener;
    }

    @Override
    public void onAdClicked(View view, int type) {
        BLogger.d("UAD_LOG", "头条模版信息流广告点击");
        if (listener != null) {
            listener.onAdVideoBarClick();
        }
        AdReporter.reportClick(owner.adInfo);
    }

    @Override
    public void onAdShow(View view, int type) {
        BLogger.d("UAD_LOG", "头条模版信息流广告展示");
        // Close handlers measure watch time from this moment.
        owner.lastShowTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onAdShow();
        }
        if(owner.adInfo != null) {
            // showSource is written before the show report, so that report carries "tt".
            owner.adInfo.showSource = "tt";
        }
        AdReporter.reportShow(owner.adInfo);

    }

    @Override
    public void onRenderFail(View adView, String reason, int errorCode) {
        BLogger.d("UAD_LOG", "头条模版信息流广告onRenderFail：" + reason);
        if (renderListener != null) {
            // The failure is passed on as "errorCode:reason", and the dialog treats it as a failed
            // render.
            renderListener.onRenderFail(errorCode + ":" + reason);
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        BLogger.d("UAD_LOG", "头条模版信息流广告onRenderSuccess");

        if (renderListener != null) {
            // Render success lets the dialog go on displaying the ad.
            renderListener.onRenderSuccess();
        }
    }
}
