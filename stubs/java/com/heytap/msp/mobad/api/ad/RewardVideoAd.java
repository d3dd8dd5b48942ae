/* Stand-in for the Heytap (Oppo) ad SDK's reward video: fill by position id; a show runs start, (an app ad's click,) complete, reward, close. */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

import java.util.ArrayList;
import java.util.List;

public class RewardVideoAd {
    private static final int NO_FILL = 10003;
    private static final int INVALID_PARAM = 10001;
    private static final long VIDEO_MS = 15000;

    private final String posId;
    private final IRewardVideoAdListener listener;
    /** Win and loss notices the caller sent, in order, e.g. "win 850". */
    public final List<String> notices = new ArrayList<>();

    public RewardVideoAd(Activity activity, String posId, IRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /** Answers later on the main looper: empty id → invalid parameter, id with "nofill" → no fill, else fill. */
    public void loadAd(RewardVideoAdParams params) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (posId == null || posId.isEmpty()) {
                listener.onAdFailed(INVALID_PARAM + ":invalid posId");
            } else if (posId.contains("nofill")) {
                listener.onAdFailed(NO_FILL + ":no fill");
            } else {
                listener.onAdSuccess();
            }
        });
    }

    /** Plays: start, a click on the download bar of an app ad, complete, reward, close. */
    public void showAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onVideoPlayStart();
            if (isAppAd()) {
                listener.onAdClick(0);
            }
            listener.onVideoPlayComplete();
            listener.onReward();
            listener.onVideoPlayClose(VIDEO_MS);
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

    /**
     * The SDK passes these notices on to its ad service; the stub only records them in notices.
     */
    public void notifyRankWin(int price) {
        notices.add("win " + price);
    }

    public void notifyRankLoss(int reason, String winBidder, int price) {
        notices.add("loss " + price + " " + reason + " " + winBidder);
    }
}
