/*
 * Describes a banner ready to place: its AdInfo, price text and view, plus an interaction listener
 * the host sets for show, click and close events.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.ad.AdInfo;

import java.util.List;

/** A loaded banner. */
public interface UnionBannerAd {
    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    String getCpm();

    /** The banner's view, for the host to add to its layout. */
    View getBannerView();

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();
    }

    interface UnionBannerAdListener {
        /**
         * Takes a list, so one request can deliver several banners.
         */
        void onLoad(List<UnionBannerAd> ads);

        void onError(int code, String msg);
    }
}
