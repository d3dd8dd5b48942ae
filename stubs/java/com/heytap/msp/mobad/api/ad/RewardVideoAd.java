/* Stand-in for the Heytap (Oppo) ad SDK's reward video: loads answer on the main looper by the position id
 * (empty → invalid, "nofill" → no fill, "@<price>" suffix → eCPM); a show runs play start, complete, reward, close. */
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

    public void loadAd(RewardVideoAdParams params) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (posId == null || posId.isEmpty()) {
                listener.onAdFailed(INVALID_PARAM, "invalid posId");
                listener.onAdFailed(INVALID_PARAM + ":invalid posId");
            } else if (posId.contains("nofill")) {
                listener.onAdFailed(NO_FILL, "no fill");
                listener.onAdFailed(NO_FILL + ":no fill");
            } else {
                listener.onAdSuccess();
            }
        });
    }

    public void showAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onVideoPlayStart();
            listener.onVideoPlayComplete();
            listener.onReward();
            listener.onVideoPlayClose(VIDEO_MS);
        });
    }

    /** The number after the position id's last '@', else 0. */
    public int getECPM() {
        try {
            return posId.lastIndexOf('@') < 0 ? 0 : (int) Double.parseDouble(posId.substring(posId.lastIndexOf('@') + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void notifyRankWin(int price) {
        notices.add("win " + price);
    }

    public void notifyRankLoss(int reason, String winBidder, int price) {
        notices.add("loss " + price + " " + reason + " " + winBidder);
    }
}
