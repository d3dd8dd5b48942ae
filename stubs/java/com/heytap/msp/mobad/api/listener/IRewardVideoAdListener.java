/* Stand-in for the Heytap (Oppo) ad SDK's reward video listener. */
package com.heytap.msp.mobad.api.listener;

public interface IRewardVideoAdListener {
    void onAdSuccess();

    void onAdFailed(String message);

    void onAdFailed(int code, String message);

    void onAdClick(long playedMs);

    void onReward(Object... args);

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayError(String message);

    void onVideoPlayClose(long playedMs);

    void onLandingPageOpen();

    void onLandingPageClose();
}
