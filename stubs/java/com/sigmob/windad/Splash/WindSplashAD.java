/* Stand-in for the Sigmob ad SDK's splash ad (not served as a plain jar). */
package com.sigmob.windad.Splash;

import android.view.View;
import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindStandIn;

public class WindSplashAD extends WindStandIn {
    private final WindSplashADListener listener;
    private View view;

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener) {
        super(request.placementId);
        this.listener = listener;
    }

    public void loadAd() {
        answerLoad();
    }

    /** Puts a plain placeholder view into the container; the splash shows, then closes. */
    public void show(ViewGroup container) {
        // The SDK draws the ad here; this stub adds a blank View and reports show, then close,
        // back to back.
        view = new View(container.getContext());
        container.addView(view);
        answerShow();
    }

    public void destroy() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    protected void onError(WindAdError error) {
        listener.onSplashAdLoadFail(error, placementId);
    }

    @Override
    protected void onFill() {
        listener.onSplashAdLoadSuccess(placementId);
    }

    @Override
    protected void onShow() {
        listener.onSplashAdShow(placementId);
        listener.onSplashAdClose(placementId);
    }
}
