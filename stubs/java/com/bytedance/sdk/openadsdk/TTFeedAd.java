/* Stand-in for the Pangle/CSJ ad SDK's self-rendered feed ad: registering its views shows it; a tap on a download ad downloads and installs it. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TTFeedAd extends StandIn implements TTNativeAd {
    private final Context context;
    private View view;
    private VideoAdListener videoListener;
    private TTAppDownloadListener downloadListener;

    TTFeedAd(AdSlot slot, Context context) {
        super(slot);
        this.context = context;
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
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
        downloadListener = listener;
    }

    /**
     * Shows the ad: show, then the video's load, start and complete. A tap on a click view is a
     * click, on a creative view a creative click; on a download ad either starts the download.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                listener.onAdClicked(v, this);
                download(downloadListener);
            });
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> {
                listener.onAdCreativeClick(v, this);
                download(downloadListener);
            });
        }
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
