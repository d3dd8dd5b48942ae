/* Stand-in for the Pangle/CSJ ad SDK's reward video: a show runs show, video complete, reward, close. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd extends StandIn {
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        super(slot);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        post(() -> {
            if (listener != null) {
                listener.onAdShow();
                listener.onVideoComplete();
                // Always verified with amount 1 here; the SDK reports the verdict and amount it
                // got.
                listener.onRewardVerify(true, 1, "");
                listener.onAdClose();
            }
        });
    }
}
