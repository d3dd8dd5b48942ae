/* Stand-in for the Pangle/CSJ ad SDK's draw (full-screen feed) video ad: registering its views shows it. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TTDrawFeedAd extends TTFeedAd {
    private View view;
    private VideoAdListener videoListener;

    TTDrawFeedAd(AdSlot slot, Context context) {
        super(slot, context);
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public View getAdView() {
        if (view == null) {
            view = placeholder(context, () -> {
            });
        }
        return view;
    }

    public TTImage getIcon() {
        return null;
    }

    public TTImage getVideoCoverImage() {
        return null;
    }

    /** A small solid logo. */
    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(28, 16, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.DKGRAY);
        return logo;
    }

    public String getTitle() {
        return slot.getCodeId();
    }

    public String getDescription() {
        return "";
    }

    public String getButtonText() {
        return "";
    }

    /** In seconds. */
    public double getVideoDuration() {
        return 15;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** Shows the ad: show, then the video's load, start and complete. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        post(() -> {
            if (listener != null) {
                listener.onAdShow(this);
            }
            if (videoListener != null) {
                videoListener.onVideoLoad(this);
                videoListener.onVideoAdStartPlay(this);
                videoListener.onVideoAdComplete(this);
            }
        });
    }

    public void destroy() {
        videoListener = null;
    }
}
