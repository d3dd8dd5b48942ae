/* Stand-in for the GDT ad SDK's splash: a show adds a placeholder view and runs present, exposure, tick, dismissed; a tap on the view is a click. */
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.StandIn;

public class SplashAD extends StandIn {
    /** How long a loaded splash stays valid. */
    private static final long VALID_MS = 30 * 60 * 1000;

    private final Context context;
    private final SplashADListener listener;
    private long expireTimestamp;

    /**
     * timeoutMs is ignored here, so no fetch ever times out, while in GDT it limits how long a
     * fetch may take.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int timeoutMs) {
        super(posId);
        this.context = contextOr(context);
        this.listener = listener;
    }

    public void fetchAdOnly() {
        load(posId, () -> {
            expireTimestamp = System.currentTimeMillis() + VALID_MS;
            listener.onADLoaded(expireTimestamp);
        }, listener::onNoAD);
    }

    public void fetchFullScreenAdOnly() {
        fetchAdOnly();
    }

    public boolean isValid() {
        return System.currentTimeMillis() < expireTimestamp;
    }

    public void showAd(ViewGroup container) {
        View view = new View(container.getContext() != null ? container.getContext() : context);
        view.setBackgroundColor(Color.GRAY);
        view.setOnClickListener(v -> listener.onADClicked());
        container.addView(view);
        post(() -> {
            listener.onADPresent();
            listener.onADExposure();
            listener.onADTick(0);
            listener.onADDismissed();
        });
    }

    public void showFullScreenAd(ViewGroup container) {
        showAd(container);
    }
}
