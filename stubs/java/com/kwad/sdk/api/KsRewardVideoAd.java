/* Stand-in for the Kuaishou ad SDK's reward video ad (not served as a plain jar). */
package com.kwad.sdk.api;

import android.app.Activity;

public class KsRewardVideoAd extends KsStandIn {
    private RewardAdInteractionListener listener;

    /**
     * Always true here; the SDK gives false once the ad has expired.
     */
    public boolean isAdEnable() {
        return true;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays the ad: start, end, reward, then the page closes. */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        post(() -> {
            if (listener != null) {
                listener.onVideoPlayStart();
                listener.onVideoPlayEnd();
                listener.onRewardVerify();
                listener.onPageDismiss();
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();

        void onRewardVerify();
    }
}
