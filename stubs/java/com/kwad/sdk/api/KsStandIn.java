/* Stand-in for the Kuaishou ad SDK: the load, price and notice rules that every stand-in ad shares. */
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.kwad.sdk.api.model.AdExposureFailedReason;

/**
 * A position id of 0 (an empty or non-numeric unit id) answers with the invalid-parameter error.
 * A numeric position id can carry neither "nofill" nor an "@price" suffix, so its last three
 * digits stand for them: they are the ad's ECPM (71450 gives 450), and 000 answers no fill.
 */
public abstract class KsStandIn {
    static final int ERROR_INVALID_PARAM = 40001;
    static final int ERROR_NO_FILL = 40003;

    /** The ECPM the position id gave this ad. */
    int ecpm;

    /** The last win notice (setBidEcpm), -1 while none came. */
    public long bidEcpm = -1;
    public long highestLossPrice = -1;
    /** The last loss notice (reportAdExposureFailed), null while none came. */
    public AdExposureFailedReason lossReason;
    public int lossStatus;

    public int getECPM() {
        return ecpm;
    }

    /**
     * The SDK passes win and loss notices to its ad service; here they are only kept in these
     * fields.
     */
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

    /** An ad of the scene's position id, priced by the id's last three digits. */
    static <T extends KsStandIn> T priced(KsScene scene, T ad) {
        // The SDK takes the ECPM from its bid response; here it comes only from the id.
        ad.ecpm = (int) (scene.getPosId() % 1000);
        return ad;
    }

    /** Answers a load later: the error for an empty position id, no fill for one ending in 000, else the fill. */
    static void answer(KsScene scene, ErrorTarget error, Runnable fill) {
        post(() -> {
            if (scene == null || scene.getPosId() <= 0) {
                error.onError(ERROR_INVALID_PARAM, "invalid posId");
            } else if (scene.getPosId() % 1000 == 0) {
                error.onError(ERROR_NO_FILL, "no ad");
            } else {
                fill.run();
            }
        });
    }
}
