/* Stand-in for the Kuaishou ad SDK's splash ad (not served as a plain jar). */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsSplashScreenAd extends KsStandIn {
    /**
     * Always true here; the SDK gives false once the ad has expired.
     */
    public boolean isAdEnable() {
        return true;
    }

    /** A plain placeholder view; the splash then shows and ends. */
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        post(() -> {
            listener.onAdShowStart();
            listener.onAdShowEnd();
        });
        return new View(context);
    }

    public interface SplashScreenAdInteractionListener {
        void onAdShowStart();

        void onAdShowEnd();

        void onAdShowError(int code, String extra);

        void onAdClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();

        void onSkippedAd();
    }
}
