/* Stand-in for the Baidu ad SDK's express (template) feed ad (not served as a plain jar). */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

public class ExpressResponse extends BaiduStandIn {
    private ExpressInteractionListener interactionListener;
    private ExpressCloseListener closeListener;
    ExpressDislikeListener dislikeListener;
    ExpressAdDownloadWindowListener downloadWindowListener;
    private View view;

    ExpressResponse(String placeId) {
        super(placeId);
    }

    public boolean isAdAvailable() {
        // Always true in this stub, while the Baidu SDK answers false once the ad has expired.
        return true;
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setAdCloseListener(ExpressCloseListener listener) {
        this.closeListener = listener;
    }

    public void setAdDislikeListener(ExpressDislikeListener listener) {
        this.dislikeListener = listener;
    }

    public void setAdDownloadWindowListener(ExpressAdDownloadWindowListener listener) {
        this.downloadWindowListener = listener;
    }

    /** Renders into a plain placeholder view, which then shows and closes; a tap on it is a click. */
    public void render(Context context) {
        view = new View(context);
        view.setOnClickListener(v -> {
            if (interactionListener != null) {
                interactionListener.onAdClick();
            }
        });
        post(() -> {
            if (interactionListener != null) {
                interactionListener.onAdRenderSuccess(view, 0, 0);
                interactionListener.onAdExposed();
            }
            // The close comes right after exposure with no user action, unlike the Baidu SDK,
            // where it follows the user closing the ad.
            if (closeListener != null) {
                closeListener.onAdClose(this);
            }
        });
    }

    /** The rendered view, null before render. */
    public View getExpressAdView() {
        return view;
    }

    public interface ExpressCloseListener {
        void onAdClose(ExpressResponse response);
    }

    public interface ExpressAdDownloadWindowListener {
        void adDownloadWindowShow();

        void adDownloadWindowClose();

        void onADPermissionShow();

        void onADPermissionClose();

        void onADPrivacyClick();

        void onADFunctionClick();
    }

    public interface ExpressDislikeListener {
        void onDislikeWindowShow();

        void onDislikeItemClick(String reason);

        void onDislikeWindowClose();
    }

    public interface ExpressInteractionListener {
        void onAdExposed();

        void onAdClick();

        void onAdUnionClick();

        void onAdRenderSuccess(View view, float width, float height);

        void onAdRenderFail(View view, String reason, int errorCode);
    }
}
