/* Stand-in for the Baidu ad SDK's interstitial ad (not served as a plain jar). */
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

public class ExpressInterstitialAd extends BaiduStandIn {
    private ExpressInterstitialListener listener;
    private boolean ready;

    public ExpressInterstitialAd(Context context, String placeId) {
        super(placeId);
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    /** Loads: onADLoaded and the cache, onNoAd, or onAdFailed for an empty id. */
    public void load() {
        answer(placeId, () -> {
            ready = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        }, listener::onNoAd, listener::onAdFailed);
    }

    public boolean isReady() {
        return ready;
    }

    /** Shows the ad: exposed, then closed. */
    public void show(Activity activity) {
        ready = false;
        // Close follows exposure at once with no click, unlike the Baidu SDK, where the close
        // waits for the user.
        post(() -> {
            listener.onADExposed();
            listener.onAdClose();
        });
    }
}
