/* Stand-in for the Sigmob ad SDK's reward video ad (not served as a plain jar). */
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindStandIn;

import java.util.Map;

public class WindRewardVideoAd extends WindStandIn {
    private WindRewardVideoAdListener listener;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        super(request.placementId);
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        answerLoad();
    }

    /** Plays the ad: start, a click on the download bar of an app ad, end, reward, close. */
    public void show(Map<String, ?> options) {
        answerShow();
    }

    @Override
    protected void onError(WindAdError error) {
        if (listener != null) {
            listener.onRewardAdLoadError(error, placementId);
        }
    }

    @Override
    protected void onFill() {
        if (listener != null) {
            listener.onRewardAdPreLoadSuccess(placementId);
            listener.onRewardAdLoadSuccess(placementId);
        }
    }

    @Override
    protected void onShow() {
        if (listener != null) {
            listener.onRewardAdPlayStart(placementId);
            if (isAppAd()) {
                listener.onRewardAdClicked(placementId);
            }
            listener.onRewardAdPlayEnd(placementId);
            // The reward is always granted, right after play start, unlike the SDK, where it
            // follows the user's actual viewing.
            listener.onRewardAdRewarded(new WindRewardInfo(true), placementId);
            listener.onRewardAdClosed(placementId);
        }
    }
}
