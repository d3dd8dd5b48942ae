/* Stand-in for the Baidu ad SDK's interstitial listener (not served as a plain jar). */
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {
    void onADLoaded();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onADExposed();

    void onADExposureFailed();

    void onAdClick();

    void onAdClose();

    void onAdFailed(int errCode, String errDesc);

    void onNoAd(int errCode, String errDesc);

    void onLpClosed();
}
