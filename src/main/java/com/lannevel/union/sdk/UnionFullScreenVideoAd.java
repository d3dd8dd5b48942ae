/*
 * Describes a loaded full-screen ad for the host: its AdInfo, price, id, waterfall sort and cache
 * time, a validity check, and showFullScreenVideoAd, which needs an Activity to show in. The host
 * follows the ad through the interaction listener it sets.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.ad.AdInfo;

/** A loaded full-screen ad: full-screen video, interstitial, or a feed or splash shown full screen. */
public interface UnionFullScreenVideoAd {
    String getCacheTime();

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    String getCpm();

    String getId();

    String getWfSort();

    boolean isClose();

    boolean isApp();

    boolean isValid();

    String source();

    UnionFullScreenAdInteractionListener getAdInteractionListener();

    void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener listener);

    void showFullScreenVideoAd(Activity activity);

    interface UnionFullScreenVideoAdListener {
        void onLoad(UnionFullScreenVideoAd ad);

        void onError(int code, String msg);
    }

    interface UnionFullScreenAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();

        void onVideoError();

        /**
         * Carries the verify flag, the reward amount and the reward name; unlike the reward video
         * listener, it has no reward type.
         */
        void onRewardVerify(boolean verify, int amount, String name);
    }
}
