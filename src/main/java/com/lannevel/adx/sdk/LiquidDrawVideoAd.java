/*
 * Contract for a draw-style video ad. It offers getters for the creative's data, render and
 * startVideo to show it, listeners for interaction, download and playback, and DrawVideoAdListener
 * for the load result that AdxManager.loadDrawVideoAd delivers on the main thread.
 */
package com.lannevel.adx.sdk;

import android.view.View;

import java.util.List;

/** A draw-style (full-screen feed) video ad from the ADX server. */
public interface LiquidDrawVideoAd {
    String getId();

    int getType();

    View getView();

    String getActiveText();

    void startVideo();

    String getTitle();

    String getDescription();

    double getDuration();

    String getIconUrl();

    String getVideoUrl();

    String getPayload();

    String getUuid();

    String getExtraInfo();

    void render();

    void setInteractionListener(InteractionListener interactionListener);

    void setDownloadListener(LiquidAdDownloadListener downloadListener);

    void setVideoCallbackListener(VideoCallbackListener videoCallbackListener);

    void setCanInterruptVideoPlay(boolean can);

    void destroy();

    interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface VideoCallbackListener {
        void onVideoAdStartPlay();

        void onVideoAdComplete();

        void onVideoError(int code, int extra);
    }

    interface DrawVideoAdListener {
        void onError(int code, String message);

        /**
         * Called on the main thread with one ad per bid; the list is empty when the server
         * returned no bids.
         */
        void onLoad(List<LiquidDrawVideoAd> ads);
    }
}
