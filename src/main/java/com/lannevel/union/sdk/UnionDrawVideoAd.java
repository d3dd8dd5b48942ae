/*
 * Describes a loaded draw video for the host, which reads the ad's data, places getDrawView in its
 * layout and drives the ad through render, resume, release and destroy. The host follows show,
 * render, playback and custom-click events through the three listeners it sets.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.ad.AdInfo;

import java.util.List;

/** A loaded draw (full-height feed) video. */
public interface UnionDrawVideoAd {
    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    String getCacheTime();

    String getCpm();

    String getId();

    String getSource();

    String source();

    String getTitle();

    String getWfSort();

    int getProType();

    double getVideoDuration();

    View getDrawView();

    boolean isValid();

    void render();

    void resume();

    void release();

    void destroy();

    void setInteractionListener(InteractionListener listener);

    void setVideoListener(VideoListener listener);

    void setCustomItemClickListener(CustomItemClickListener listener);

    interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClick(View view, int type);

        void onRenderFail(View view, String msg, int code);

        /**
         * On success the rendered size comes with the view; onRenderFail passes a message and a
         * code instead.
         */
        void onRenderSuccess(View view, float width, float height);
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        /**
         * current and duration arrive together, so a progress ratio needs no other state.
         */
        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();
    }

    interface CustomItemClickListener {
        void onDownload();

        void onCancel();

        void onTitleClick(int position);
    }

    interface UnionDrawVideoAdListener {
        void onLoad(List<UnionDrawVideoAd> ads);

        void onError(int code, String msg);
    }
}
