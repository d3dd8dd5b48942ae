/* Stand-in for the Baidu ad SDK: the load, price and notice rules that every stand-in ad shares. */
package com.baidu.mobads.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.function.BiConsumer;

/**
 * An ad place id that contains "nofill" answers with the no-fill error, an empty one with the
 * invalid-parameter error, any other fills. An "@number" suffix is the ad's eCPM (else 0).
 */
public abstract class BaiduStandIn {
    public static final int ERROR_NO_FILL = 3001;
    public static final int ERROR_INVALID_PARAM = 3002;

    final String placeId;
    /** The last bidding win and loss notices, null while none came. */
    public LinkedHashMap<String, Object> biddingSuccessInfo;
    public LinkedHashMap<String, Object> biddingFailInfo;

    BaiduStandIn(String placeId) {
        this.placeId = placeId;
    }

    /** An ad place id that contains "download" is an app to download, whose package is that id. */
    public boolean isDownloadApp() {
        return placeId != null && placeId.contains("download");
    }

    public String getPackageName() {
        return isDownloadApp() ? placeId : null;
    }

    /** The eCPM as an integer string. */
    public String getECPMLevel() {
        int at = placeId == null ? -1 : placeId.lastIndexOf('@');
        try {
            return at < 0 ? "0" : String.valueOf(Math.round(Double.parseDouble(placeId.substring(at + 1))));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    public void biddingSuccess(LinkedHashMap<String, Object> info, BiddingListener listener) {
        // The listener is never called in this stub, unlike the Baidu SDK, which reports the
        // notice and answers through onBiddingResult.
        biddingSuccessInfo = info;
    }

    public void biddingFail(LinkedHashMap<String, Object> info, BiddingListener listener) {
        biddingFailInfo = info;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Answers a load later on the main looper with the fill, the no-fill or the failure. */
    static void answer(String placeId, Runnable fill, BiConsumer<Integer, String> noFill,
                       BiConsumer<Integer, String> failure) {
        post(() -> {
            if (TextUtils.isEmpty(placeId)) {
                failure.accept(ERROR_INVALID_PARAM, "invalid ad place id");
            } else if (placeId.contains("nofill")) {
                noFill.accept(ERROR_NO_FILL, "no fill");
            } else {
                fill.run();
            }
        });
    }
}
