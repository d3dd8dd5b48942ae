/* Stand-in for the Kuaishou ad SDK: the load, price and notice rules that every stand-in ad shares. */
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.kwad.sdk.api.model.AdExposureFailedReason;

/**
 * A position id of 0 (an empty or non-numeric unit id) answers with the invalid-parameter error,
 * any other fills. A numeric position id can carry neither "nofill" nor an "@price" suffix, so
 * the stand-in's ads have an ECPM of 0.
 */
public abstract class KsStandIn {
    static final int ERROR_INVALID_PARAM = 40001;

    /** The last win notice (setBidEcpm), -1 while none came. */
    public long bidEcpm = -1;
    public long highestLossPrice = -1;
    /** The last loss notice (reportAdExposureFailed), null while none came. */
    public AdExposureFailedReason lossReason;
    public int lossStatus;

    public int getECPM() {
        return 0;
    }

    public void setBidEcpm(long ecpm, long highestLossPrice) {
        this.bidEcpm = ecpm;
        this.highestLossPrice = highestLossPrice;
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        this.lossStatus = status;
        this.lossReason = reason;
    }

    interface ErrorTarget {
        void onError(int code, String msg);
    }

    /** Runs later on the main looper, as the SDK's callbacks do. */
    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Answers a load later: the error for an empty position id, else the fill. */
    static void answer(KsScene scene, ErrorTarget error, Runnable fill) {
        post(() -> {
            if (scene == null || scene.getPosId() <= 0) {
                error.onError(ERROR_INVALID_PARAM, "invalid posId");
            } else {
                fill.run();
            }
        });
    }
}
