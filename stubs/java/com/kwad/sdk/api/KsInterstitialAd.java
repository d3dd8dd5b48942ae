/* Stand-in for the Kuaishou ad SDK's interstitial ad (not served as a plain jar). */
package com.kwad.sdk.api;

import android.app.Activity;

public class KsInterstitialAd extends KsStandIn {
    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Shows the ad: show, video start and end, then close. */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        post(() -> {
            if (listener != null) {
                listener.onAdShow();
                listener.onVideoPlayStart();
                listener.onVideoPlayEnd();
                // The close comes without any user action here, unlike the SDK.
                listener.onAdClosed();
                listener.onPageDismiss();
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onSkippedAd();

        void onAdClosed();

        void onAdShow();
    }
}
