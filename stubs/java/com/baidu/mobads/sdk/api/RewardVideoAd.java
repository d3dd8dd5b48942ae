/* Stand-in for the Baidu ad SDK's reward video ad (not served as a plain jar). */
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class RewardVideoAd extends BaiduStandIn {
    private final RewardVideoAdListener listener;
    String userId;
    String extraInfo;
    RequestParameters requestParameters;
    boolean showDialogOnSkip;

    public RewardVideoAd(Context context, String placeId, RewardVideoAdListener listener, boolean useSurfaceView) {
        super(placeId);
        this.listener = listener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setRequestParameters(RequestParameters parameters) {
        this.requestParameters = parameters;
    }

    public void setShowDialogOnSkip(boolean show) {
        this.showDialogOnSkip = show;
    }

    /** Loads: onAdLoaded then the video cache, or onAdFailed. */
    public void load() {
        answer(placeId, () -> {
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        }, (code, msg) -> listener.onAdFailed(msg), (code, msg) -> listener.onAdFailed(msg));
    }

    /** Plays the ad: show, a click on the download bar of an app ad, completion, reward, close. */
    public void show() {
        post(() -> {
            listener.onAdShow();
            if (isDownloadApp()) {
                listener.onAdClick();
            }
            listener.playCompletion();
            // The reward is always verified and no playing time passes, unlike the Baidu SDK,
            // which reports it once the video has played.
            listener.onRewardVerify(true);
            listener.onAdClose(1f);
        });
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String msg);

        void onAdLoaded();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean rewardVerify);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();
    }
}
