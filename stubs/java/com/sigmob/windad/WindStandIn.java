/* Stand-in for the Sigmob ad SDK: the load, price and notice rules that every stand-in ad shares. */
package com.sigmob.windad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;

/**
 * A placement id that contains "nofill" answers with the no-fill error, an empty one with the
 * invalid-parameter error, any other fills. An "@number" suffix is the ad's eCPM (else 0).
 */
public abstract class WindStandIn {
    public static final int ERROR_NO_FILL = 200001;
    public static final int ERROR_INVALID_PARAM = 200002;

    protected final String placementId;
    private boolean ready;
    /** The last win and loss notices, null while none came. */
    public Map<String, Object> winInfo;
    public Map<String, Object> lossInfo;

    protected WindStandIn(String placementId) {
        this.placementId = placementId;
    }

    /** The eCPM as an integer string. */
    public String getEcpm() {
        int at = placementId == null ? -1 : placementId.lastIndexOf('@');
        try {
            return at < 0 ? "0" : String.valueOf(Math.round(Double.parseDouble(placementId.substring(at + 1))));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /** A placement id that contains "download" is an app to download, whose package is that id. */
    public boolean isAppAd() {
        return placementId != null && placementId.contains("download");
    }

    public String getPackageName() {
        return isAppAd() ? placementId : null;
    }

    public boolean isReady() {
        return ready;
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        winInfo = info;
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        lossInfo = info;
    }

    /** Answers the load later on the main looper: onError for no fill or an empty id, else onFill. */
    protected void answerLoad() {
        post(() -> {
            // Fill here depends only on the placement id, not on any ad request as in the SDK.
            if (TextUtils.isEmpty(placementId)) {
                onError(new WindAdError(ERROR_INVALID_PARAM, "invalid placement id"));
            } else if (placementId.contains("nofill")) {
                onError(new WindAdError(ERROR_NO_FILL, "no fill"));
            } else {
                ready = true;
                onFill();
            }
        });
    }

    /** Shows the ad later on the main looper; a shown ad is no longer ready. */
    protected void answerShow() {
        ready = false;
        post(this::onShow);
    }

    protected abstract void onError(WindAdError error);

    protected abstract void onFill();

    protected abstract void onShow();

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
