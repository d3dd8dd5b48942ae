/* Stand-in for the Pangle/CSJ ad SDK's full-screen video: a show runs show, video complete, close. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd extends StandIn {
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(AdSlot slot) {
        super(slot);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Empty here, so no download events reach the listener; the real SDK reports an app ad's
     * download progress to it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * The activity is unused and nothing appears; the real SDK plays the video.
     */
    public void showFullScreenVideoAd(Activity activity) {
        post(() -> {
            if (listener != null) {
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onAdClose();
            }
        });
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        showFullScreenVideoAd(activity);
    }
}
