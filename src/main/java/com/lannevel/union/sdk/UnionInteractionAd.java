/*
 * Describes a loaded interstitial as a wrapper over one network's object, with a getter for each
 * network type and setters for two of them, plus price, waterfall and cache fields. The host sets
 * an interaction listener and calls render, resume and release; the listener reports render
 * success or failure, show, click and close.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.List;

/** A loaded interstitial, shown by render() in the current activity. */
public interface UnionInteractionAd {
    UnifiedInterstitialAD getUnifiedInterstitialAD();

    void setUnifiedInterstitialAD(UnifiedInterstitialAD ad);

    ExpressInterstitialAd getBdExpressInterstitialAd();

    void setBdExpressInterstitialAd(ExpressInterstitialAd ad);

    KsInterstitialAd getKsInterstitialAd();

    TTFullScreenVideoAd getTTFullScreenVideoAd();

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    String getSource();

    String source();

    int getType();

    String getWfSort();

    String getCacheTime();

    String getTitle();

    String getCpm();

    String getId();

    boolean isValid();

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    void render();

    void resume();

    void release();

    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);

        void onAdClose();

        void onRenderFail(View view, String msg, int code);

        /**
         * On success the rendered view's size comes with it.
         */
        void onRenderSuccess(View view, float width, float height);
    }

    interface UnionInteractionAdListener {
        /**
         * Takes a list, so one request can deliver several interstitials.
         */
        void onLoad(List<UnionInteractionAd> ads);

        void onError(int code, String msg);
    }
}
