/* Stand-in for the Kuaishou ad SDK's feed ad (not served as a plain jar). */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsFeedAd extends KsStandIn {
    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Renders the ad into a plain placeholder view, which then shows; a tap on it is a click. */
    public void render(Context context, AdRenderListener renderListener) {
        post(() -> {
            View view = new View(context);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            renderListener.onAdRenderSuccess(view);
            // Show follows render at once here, attached or not; the SDK reports it when the view
            // is displayed.
            if (listener != null) {
                listener.onAdShow();
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onDislikeClicked();

        void onAdShow();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public interface AdRenderListener {
        void onAdRenderSuccess(View view);

        void onAdRenderFailed(int code, String msg);
    }
}
