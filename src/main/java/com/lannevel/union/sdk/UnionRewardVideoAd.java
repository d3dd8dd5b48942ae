/*
 * Describes a loaded reward video for the host: price, waterfall sort, AdInfo and
 * showRewardVideoAd, which needs an Activity; reward and playback events reach the interaction
 * listener the host sets.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.ad.AdInfo;

/** A loaded reward video from any network. */
public interface UnionRewardVideoAd {
    AdInfo getAdInfo();

    String getCpm();

    String getWfSort();

    RewardAdInteractionListener getAdInteractionListener();

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);

    interface UnionRewardVideoAdListener {
        void onLoad(UnionRewardVideoAd ad);

        void onError(int code, String msg);
    }

    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        /**
         * Carries the verify flag with the reward's type, amount and name.
         */
        void onRewardVerify(boolean verify, int rewardType, int amount, String name);
    }
}
