/* Stand-in for the GDT ad SDK's self-rendered video ad: binding shows it, binding media plays its video through, a tap on a click view is a click (on an app ad, the download and install follow). */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.StandIn;

import java.util.List;

public class NativeUnifiedADData extends StandIn {
    /** The stand-in's ads are videos of this length. */
    private static final int PATTERN_VIDEO = 2;
    private static final int VIDEO_MS = 15000;

    private NativeADEventListener eventListener;
    private boolean destroyed;
    private int appStatus;

    NativeUnifiedADData(String posId) {
        super(posId);
    }

    /** The app's compliance details; the stand-in gives none. */
    public static class AppMiitInfo {
        public String getAppName() {
            return "";
        }
    }

    public String getTitle() {
        return posId;
    }

    public String getIconUrl() {
        return "";
    }

    /**
     * Null here even when isAppAd is true, while GDT gives these details for app ads.
     */
    public AppMiitInfo getAppMiitInfo() {
        return null;
    }

    public int getAdPatternType() {
        return PATTERN_VIDEO;
    }

    /** 0 not installed, 4 downloading, 8 downloaded, 1 installed. */
    public int getAppStatus() {
        return appStatus;
    }

    /**
     * Always 0 here, even while getAppStatus reports a download, while in GDT it is the app
     * download's progress.
     */
    public int getProgress() {
        return 0;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews, List<View> customClickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> clicked());
        }
        post(() -> {
            if (eventListener != null && !destroyed) {
                eventListener.onADExposed();
            }
        });
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        View video = new View(mediaView.getContext());
        video.setBackgroundColor(android.graphics.Color.GRAY);
        mediaView.addView(video);
        post(() -> {
            if (destroyed) {
                return;
            }
            listener.onVideoInit();
            listener.onVideoLoading();
            listener.onVideoReady();
            listener.onVideoLoaded(VIDEO_MS);
            listener.onVideoStart();
            listener.onVideoCompleted();
        });
    }

    /** A click; on an app ad the download runs, then the install, each a status change. */
    private void clicked() {
        eventListener.onADClicked();
        if (isAppAd()) {
            for (int status : new int[]{4, 8, 1}) {
                appStatus = status;
                eventListener.onADStatusChanged();
            }
        }
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }
}
