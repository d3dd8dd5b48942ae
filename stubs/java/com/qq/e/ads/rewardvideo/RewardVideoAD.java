/* Stand-in for the GDT ad SDK's reward video: a show runs show, exposure, video complete, reward, close. */
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.StandIn;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RewardVideoAD extends StandIn {
    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions options;
    private boolean loaded;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        super(posId);
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        load(posId, () -> {
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        }, listener::onError);
    }

    /** Shows, clicks the download bar of an app ad, completes, rewards, closes. The reward carries a fresh transaction id, and the user id and custom data that were set. */
    public void showAD() {
        post(() -> {
            listener.onADShow();
            listener.onADExpose();
            if (isAppAd()) {
                listener.onADClick();
            }
            listener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", UUID.randomUUID().toString());
            if (options != null) {
                reward.put("userId", options.userId);
                reward.put("customData", options.customData);
            }
            listener.onReward(reward);
            listener.onADClose();
        });
    }

    public boolean isValid() {
        return loaded;
    }

    public String getAdNetWorkName() {
        return "gdt";
    }
}
