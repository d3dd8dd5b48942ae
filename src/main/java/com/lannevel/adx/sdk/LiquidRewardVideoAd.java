/*
 * Contract for a reward video ad. It carries cache time, cpm and a backup list, plays in an
 * activity through showRewardVideoAd, and has listener getters that let the player reach the
 * listeners the host set.
 */
package com.lannevel.adx.sdk;

import android.app.Activity;

import java.util.List;

/** A reward video ad from the ADX server. */
public interface LiquidRewardVideoAd {
    String getCacheTime();

    boolean isApp();

    String getCpm();

    String getId();

    int getType();

    String getPayload();

    List<String> getAdxBackupList();

    String getUuid();

    String getExtraInfo();

    void showRewardVideoAd(Activity activity, boolean isOnlyShowVideo4Incentive);

    void setInteractionListener(InteractionListener interactionListener);

    InteractionListener getInteractionListener();

    void setDownloadListener(LiquidAdDownloadListener downloadListener);

    LiquidAdDownloadListener getDownloadListener();

    String source();

    /** What the reward player tells while it shows the ad. */
    interface InteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify);

        void onAdClose();
    }

    interface RewardVideoAdListener {
        void onError(int code, String message);

        /**
         * AdxManager calls this only when the reply held a bid or a backup; an ad with a uuid can
         * then be found again through getRewardVideoAd.
         */
        void onLoad(LiquidRewardVideoAd ad);
    }
}
