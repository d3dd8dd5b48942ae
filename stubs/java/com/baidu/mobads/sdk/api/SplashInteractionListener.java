/* Stand-in for the Baidu ad SDK's splash listener (not served as a plain jar). */
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onADLoaded();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onAdPresent();

    void onAdExposed();

    void onAdClick();

    void onAdDismissed();

    void onAdSkip();

    void onAdFailed(String errDesc);

    void onLpClosed();
}
