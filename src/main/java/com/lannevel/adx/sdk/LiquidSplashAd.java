/*
 * Contract for a splash ad: the host puts getView on screen and is told about show, click and skip
 * through InteractionListener.
 */
package com.lannevel.adx.sdk;

import android.view.View;

/** A splash ad from the ADX server. */
public interface LiquidSplashAd {
    View getView();

    int getType();

    String getUuid();

    String getExtraInfo();

    void setInteractionListener(InteractionListener interactionListener);

    void setDownloadListener(LiquidAdDownloadListener downloadListener);

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdSkip();
    }

    interface SplashAdListener {
        void onError(int code, String message);

        /**
         * Called with the first bid whose creative has at least one asset.
         */
        void onLoad(LiquidSplashAd ad);
    }
}
