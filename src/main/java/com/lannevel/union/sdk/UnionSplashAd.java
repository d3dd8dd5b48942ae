/*
 * Describes a loaded splash ad as a wrapper over one network's splash object, with a getter for
 * each network type and setters for two of them. The host passes a container to showSplashAd and
 * follows click, show, skip and time-over events through the listener it sets.
 */
package com.lannevel.union.sdk;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.qq.e.ads.splash.SplashAD;

/** A loaded splash ad from one network. */
public interface UnionSplashAd {
    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    SplashAD getSplashAD();

    void setSplashAd(SplashAD splashAD);

    SplashAd getBdSplashAd();

    void setBdSplashAd(SplashAd splashAd);

    KsSplashScreenAd getKsSplashAd();

    CSJSplashAd getTTSplashAd();

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    void showSplashAd(ViewGroup container);

    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);

        void onAdSkip();

        void onAdTimeOver();
    }

    interface UnionSplashAdListener {
        void onLoad(UnionSplashAd ad);

        void onError(int code, String msg);

        /**
         * A query rather than an event: the listener returns whether it supports zoom-out.
         */
        boolean isSupportZoomOut();

        void onZoomOut();

        void onTimeout();
    }
}
