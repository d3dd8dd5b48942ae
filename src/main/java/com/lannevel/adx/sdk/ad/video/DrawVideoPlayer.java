/*
 * Wraps a JiaoZi player so that its playing, auto-complete and error states, and its attach to and
 * detach from a window, are forwarded to one VideoStateListener. Each override runs the JiaoZi
 * behaviour first and then notifies the listener. With no listener set, events are dropped. The
 * listener must therefore be set before playback starts, or the first playing state is missed.
 */
package com.lannevel.adx.sdk.ad.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.Jzvd;

/** The ADX video player: a JiaoZi player that tells one listener of its states and visibility. */
public class DrawVideoPlayer extends Jzvd {
    /**
     * Holds one listener only; a second setVideoStateListener call replaces the first.
     */
    private VideoStateListener listener;

    public DrawVideoPlayer(Context context) {
        super(context);
    }

    public DrawVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoUrl(String url) {
        setUp(url, "");
    }

    public void setVideoStateListener(VideoStateListener listener) {
        this.listener = listener;
    }

    /**
     * Every entry into playing, including one after a pause or a replay, sends onVideoStart and
     * then onDetailReset, so a receiver that wants a single start must guard it itself.
     */
    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (listener != null) {
            listener.onVideoStart();
            listener.onDetailReset();
        }
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (listener != null) {
            listener.onVideoComplete();
        }
    }

    @Override
    public void onStateError() {
        super.onStateError();
        if (listener != null) {
            listener.onVideoError();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onVideoShow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null) {
            listener.onVideoHide();
        }
    }

    public interface VideoStateListener {
        void onVideoStart();

        void onVideoComplete();

        void onVideoError();

        /** The player came on screen. */
        void onVideoShow();

        /** The player left the screen. */
        void onVideoHide();

        /** Playback (re)started: the ad's detail card starts over. */
        void onDetailReset();
    }
}
