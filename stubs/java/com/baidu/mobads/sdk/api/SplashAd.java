/* Stand-in for the Baidu ad SDK's splash ad (not served as a plain jar). */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd extends BaiduStandIn {
    private final SplashInteractionListener listener;
    final RequestParameters parameters;
    private boolean ready;

    public SplashAd(Context context, String placeId, RequestParameters parameters, SplashInteractionListener listener) {
        super(placeId);
        this.parameters = parameters;
        this.listener = listener;
    }

    /** Loads: onADLoaded and the cache, or onAdFailed. */
    public void load() {
        answer(placeId, () -> {
            ready = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        }, (code, msg) -> listener.onAdFailed(msg), (code, msg) -> listener.onAdFailed(msg));
    }

    public boolean isReady() {
        return ready;
    }

    /** Puts a plain placeholder view into the container; the splash shows, then is dismissed. */
    public void show(ViewGroup container) {
        ready = false;
        container.addView(new View(container.getContext()));
        post(() -> {
            listener.onAdPresent();
            listener.onAdExposed();
            // Dismissal follows at once, while the Baidu splash first runs its countdown or waits
            // for a skip.
            listener.onAdDismissed();
        });
    }
}
