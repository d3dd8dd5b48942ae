/* Stand-in for the Sigmob ad SDK's interstitial ad (not served as a plain jar). */
package com.sigmob.windad.newInterstitial;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindStandIn;

import java.util.Map;

public class WindNewInterstitialAd extends WindStandIn {
    private WindNewInterstitialAdListener listener;

    public WindNewInterstitialAd(WindNewInterstitialAdRequest request) {
        super(request.placementId);
    }

    public void setWindNewInterstitialAdListener(WindNewInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        answerLoad();
    }

    /** Shows the ad: show, then close. */
    public void show(Map<String, ?> options) {
        // No UI in this stub: show and close fire together, while the SDK closes when the user
        // dismisses the ad.
        answerShow();
    }

    @Override
    protected void onError(WindAdError error) {
        if (listener != null) {
            listener.onInterstitialAdLoadError(error, placementId);
        }
    }

    @Override
    protected void onFill() {
        if (listener != null) {
            listener.onInterstitialAdPreLoadSuccess(placementId);
            listener.onInterstitialAdLoadSuccess(placementId);
        }
    }

    @Override
    protected void onShow() {
        if (listener != null) {
            listener.onInterstitialAdShow(placementId);
            listener.onInterstitialAdClosed(placementId);
        }
    }
}
