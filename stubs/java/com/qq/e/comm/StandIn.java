/* Stand-in for the GDT ad SDK: behaviour its ad classes share (loads, prices, bidding notices). */
package com.qq.e.comm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class StandIn {
    public static final int NO_FILL = 5004;
    public static final int INVALID_PARAM = 4001;
    /** The context GDTAdSdk was initialised with, for ads made without an activity. */
    public static Context context;

    protected final String posId;
    /** Win and loss notices the caller sent, in order, e.g. "win 850". */
    public final List<String> notices = new ArrayList<>();

    public StandIn(String posId) {
        this.posId = posId;
    }

    public static Context contextOr(Context given) {
        return given != null ? given : context;
    }

    public static void post(Runnable step) {
        new Handler(Looper.getMainLooper()).post(step);
    }

    /** Answers later on the main looper: empty id → invalid parameter, id with "nofill" → no fill, else fill. */
    public static void load(String posId, Runnable fill, Consumer<AdError> error) {
        post(() -> {
            if (posId == null || posId.isEmpty()) {
                error.accept(new AdError(INVALID_PARAM, "invalid posId"));
            } else if (posId.contains("nofill")) {
                error.accept(new AdError(NO_FILL, "no fill"));
            } else {
                fill.run();
            }
        });
    }

    /** An ad whose position id contains "download" is an app to download, whose package is that id. */
    public boolean isAppAd() {
        return posId != null && posId.contains("download");
    }

    public String getPackageName() {
        return isAppAd() ? posId : null;
    }

    /** The number after the position id's last '@', else 0. */
    public int getECPM() {
        try {
            return posId.lastIndexOf('@') < 0 ? 0 : (int) Double.parseDouble(posId.substring(posId.lastIndexOf('@') + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getECPMLevel() {
        return String.valueOf(getECPM());
    }

    /**
     * This and the other notice methods only append to notices here, while in GDT they report the
     * bidding result to the network.
     */
    public void sendWinNotification(int price) {
        notices.add("win " + price);
    }

    public void sendWinNotification(Map<String, Object> info) {
        notices.add("win " + info);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        notices.add("loss " + price + " " + reason + " " + adnId);
    }

    public void sendLossNotification(Map<String, Object> info) {
        notices.add("loss " + info);
    }
}
