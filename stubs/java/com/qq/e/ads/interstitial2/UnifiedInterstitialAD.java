/* Stand-in for the GDT ad SDK's interstitial (half or full screen): a show runs opened, exposure, closed. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.StandIn;

public class UnifiedInterstitialAD extends StandIn {
    /** The stand-in's ads are videos. */
    private static final int PATTERN_VIDEO = 2;

    private final UnifiedInterstitialADListener listener;
    private boolean loaded;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        super(posId);
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        load(posId, () -> {
            loaded = true;
            listener.onADReceive();
            listener.onVideoCached();
            listener.onRenderSuccess();
        }, listener::onNoAD);
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public boolean isValid() {
        return loaded;
    }

    public int getAdPatternType() {
        return PATTERN_VIDEO;
    }

    public void show(Activity activity) {
        post(() -> {
            listener.onADOpened();
            listener.onADExposure();
            listener.onADClosed();
        });
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    /**
     * Does nothing here, so onADClosed comes only at the end of a show, while in GDT this
     * dismisses a showing interstitial.
     */
    public void close() {
    }

    public void destroy() {
        loaded = false;
    }
}
