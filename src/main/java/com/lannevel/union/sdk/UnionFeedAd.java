/*
 * Describes a loaded feed ad as one wrapper over whichever network object delivered it, with one
 * getter per network type, so a host checks the getters to find the object it must render. The
 * host also sets an interaction listener for show and click events, and a dislike callback.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.noah.ads.NoahAds;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.List;

/** A loaded feed ad; the getter of its network's object is non-null. */
public interface UnionFeedAd {
    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    NativeExpressADView getGdtExpressFeedAd();

    KsFeedAd getKsFeedAd();

    NativeResponse getSspFeedAd();

    ExpressResponse getSspExpressFeedAd();

    TTNativeExpressAd getTtNativeExpressAd();

    LiquidFeedAd getAdxFeedAd();

    TTFeedAd getTtFeedAd();

    NativeUnifiedADData getGdtFeedAd();

    NoahAds.Ad getNoahFeedAd();

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    DislikeCallback getDislikeCallback();

    void setDislikeCallback(DislikeCallback callback);

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);
    }

    interface DislikeCallback {
        /**
         * Receives the chosen dislike option's position and text, along with the enforce flag.
         */
        void onSelected(int position, String value, boolean enforce);
    }

    interface UnionFeedAdListener {
        void onLoad(List<UnionFeedAd> ads);

        void onError(int code, String msg);
    }
}
