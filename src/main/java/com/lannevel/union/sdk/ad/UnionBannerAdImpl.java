/*
 * Wraps a loaded banner that is either a GDT banner view or a tt express ad. getBannerView returns
 * the GDT view when one is set. Otherwise it attaches a listener that reports show, click and
 * render failure and forwards show and click, then renders the express ad and returns its view.
 */
package com.lannevel.union.sdk.ad;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.report.AdReporter;
import com.qq.e.ads.banner2.UnifiedBannerView;

/**
 * A loaded banner: a GDT banner view (whose loader bridges its callbacks) or a Pangle express ad,
 * bridged and rendered here when its view is asked for.
 */
public final class UnionBannerAdImpl implements UnionBannerAd {
    public UnifiedBannerView gdtBannerView;
    public TTNativeExpressAd expressAd;
    private AdInfo adInfo;
    private InteractionListener interactionListener;

    public UnionBannerAdImpl(UnionAdSlot slot) {
    }

    public UnionBannerAdImpl(TTNativeExpressAd ad, AdInfo adInfo, UnionAdSlot slot) {
        this.expressAd = ad;
        this.adInfo = adInfo;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public String getCpm() {
        return adInfo != null ? adInfo.cpm : null;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public View getBannerView() {
        // The GDT view takes precedence when both ads are set. With neither set, null is returned.
        if (gdtBannerView != null || expressAd == null) {
            return gdtBannerView;
        }
        // Each call registers a new listener and renders again, so fetching the view twice repeats
        // both steps.
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdReporter.reportClick(adInfo);
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                AdReporter.reportShow(adInfo);
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
            }

            // A render failure is only reported; the interaction listener is not told.
            @Override
            public void onRenderFail(View view, String msg, int code) {
                AdReporter.reportShowError(adInfo, "tt");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }
        });
        expressAd.render();
        return expressAd.getExpressAdView();
    }
}
