/* Stand-in for the Pangle/CSJ ad SDK's splash ad: its view shows and then closes once attached; a tap on it is a click. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class CSJSplashAd extends StandIn {
    /** Close type the stand-in reports: the splash ran to its end. */
    private static final int CLOSE_TYPE_COUNT_DOWN_OVER = 2;

    private final Context context;
    private View view;
    private SplashAdListener listener;

    CSJSplashAd(AdSlot slot, Context context) {
        super(slot);
        this.context = context;
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * The download listener is ignored here, while the real splash ad reports app-download
     * progress to it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * The listener gets show and then close, with a fixed close type, as soon as the view is first
     * attached; there is no countdown or skip as in the real splash ad.
     */
    public View getSplashView() {
        if (view == null) {
            view = placeholder(context, () -> {
                if (listener != null) {
                    listener.onSplashAdShow(this);
                    listener.onSplashAdClose(this, CLOSE_TYPE_COUNT_DOWN_OVER);
                }
            });
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSplashAdClick(this);
                }
            });
        }
        return view;
    }
}
