package com.lannevel.union.sdk.ad;

import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.report.AdReporter;

/**
 * Bridges a ks feed ad. Clicks and shows are forwarded, while dislike and download tips events are
 * ignored, so a dislike does not close the dialog.
 */
public final class UnionFullScreenVideoAdImpl$13 implements KsFeedAd.AdInteractionListener {

    final UnionFullScreenVideoAdImpl owner;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener;

    public UnionFullScreenVideoAdImpl$13(UnionFullScreenVideoAdImpl owner, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onAdClicked() {
       BLogger.d("UAD_LOG","快手模版信息流广告点击");
        if (listener != null) {
            listener.onAdVideoBarClick();
        }
        AdReporter.reportClick(owner.adInfo);
    }

    @Override
    public void onDislikeClicked() {

    }

    @Override
    public void onAdShow() {
        BLogger.d("UAD_LOG","快手模版信息流广告展示");
        if (listener != null) {
            listener.onAdShow();
        }
        if(owner.adInfo != null) {
            // showSource is written before the show report, so that report carries "ks".
            owner.adInfo.showSource = "ks";
        }
        AdReporter.reportShow(owner.adInfo);

    }

    @Override
    public void onDownloadTipsDialogShow() {

    }

    @Override
    public void onDownloadTipsDialogDismiss() {

    }
}
