/* Stand-in for the Kuaishou ad SDK's draw (vertical video) ad (not served as a plain jar). */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsDrawAd {
    private AdInteractionListener listener;

    /** A plain placeholder view; once it is handed out the ad shows and plays through. */
    public View getDrawView(Context context) {
        // These fire even if the view is never attached, unlike the SDK.
        KsStandIn.post(() -> {
            if (listener != null) {
                listener.onAdShow();
                listener.onVideoPlayStart();
                listener.onVideoPlayEnd();
            }
        });
        return new View(context);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onVideoPlayStart();

        void onVideoPlayError();

        void onVideoPlayEnd();

        void onVideoPlayPause();

        void onVideoPlayResume();
    }
}
