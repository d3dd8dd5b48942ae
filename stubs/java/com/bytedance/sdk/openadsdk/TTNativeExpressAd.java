/* Stand-in for the Pangle/CSJ ad SDK's template ad: render succeeds, its view shows when attached and reports a tap as a click. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TTNativeExpressAd extends StandIn {
    private final Context context;
    private View view;
    private ExpressAdInteractionListener listener;
    private ExpressVideoAdListener videoListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTNativeExpressAd(AdSlot slot, Context context) {
        super(slot);
        this.context = context;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onClickRetry();

        void onVideoAdComplete();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        videoListener = listener;
    }

    /**
     * The listener is dropped, so it never hears download progress, unlike the SDK, which reports
     * an app ad's download to it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** Kept so that the dislike dialog's callback has an owner; the stand-in never opens that dialog. */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public View getExpressAdView() {
        if (view == null) {
            view = placeholder(context, this::shown);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, getInteractionType());
                }
            });
        }
        return view;
    }

    public void render() {
        View adView = getExpressAdView();
        post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(adView, slot.getExpressWidth(), slot.getExpressHeight());
            }
        });
    }

    /** As an interstitial: show, video start and complete, dismiss. */
    public void showInteractionExpressAd(Activity activity) {
        post(() -> {
            shown();
            // Dismiss follows the show at once here, while the SDK's interstitial waits for the
            // user to close it.
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
    }

    private void shown() {
        if (listener != null) {
            listener.onAdShow(getExpressAdView(), getInteractionType());
        }
        if (videoListener != null) {
            videoListener.onVideoLoad();
            videoListener.onVideoAdStartPlay();
            videoListener.onVideoAdComplete();
        }
    }

    public void destroy() {
        listener = null;
        videoListener = null;
        dislikeCallback = null;
    }
}
