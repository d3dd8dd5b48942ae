/*
 * Client of the ADX server. init stores the address and queues a POST to "/config", whose reply
 * replaces the empty AdSetting. Each load method queues a POST to "/bid" through request on the
 * same one-thread executor, so bids are asked for only after the config attempt has ended. Replies
 * with code 0 are turned into ad objects by a per-format Answer on the main looper, while other
 * codes and exceptions reach the listener's onError. The query methods read whichever AdSetting is
 * current, so before the config arrives they see the empty one and return defaults.
 */
package com.lannevel.adx.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.ad.AdBidHelper;
import com.lannevel.adx.sdk.ads.DrawVideoAdImpl;
import com.lannevel.adx.sdk.ads.FeedAdImpl;
import com.lannevel.adx.sdk.ads.RewardVideoAdImpl;
import com.lannevel.adx.sdk.ads.SplashAdImpl;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the ADX server: fetches the ad config ("/config") once at init and answers the SDKs'
 * config questions from it, and asks for bids ("/bid") for reward, feed, draw-video and splash ads. Network
 * work runs on one background thread, in order, so a load waits for the config; listeners are
 * called on the main thread.
 */
public final class AdxManager {
    private static final String TAG = "ADX_LOG";
    /**
     * Tasks run one at a time in submission order; this is what makes the config fetch end before
     * any bid request posted after init.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Loaded reward ads by uuid, so the reward player can look one up; this class only adds
     * entries.
     */
    private final Map<String, RewardVideoAdImpl> rewardAds = new ConcurrentHashMap<>();
    /**
     * Starts from an empty JSON object so queries work before or without a config. It is volatile
     * because the worker thread replaces it while other threads read it.
     */
    private volatile AdSetting setting = new AdSetting(new JSONObject());
    private String serverUrl;

    AdxManager() {
    }

    void init(String serverUrl) {
        // Assigned on the caller's thread before queuing; handing the task to the executor makes
        // the write visible to the worker.
        this.serverUrl = serverUrl;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject request = new JSONObject().put("deviceId", AdTool.getAdTool().getDeviceId());
                    // On any failure the empty setting stays in place and the error is only
                    // logged; no retry is made here.
                    setting = new AdSetting(new JSONObject(post("/config", request)));
                    BLogger.d(TAG, "ad config loaded: " + setting.getData().getAs().size() + " slots");
                } catch (Exception e) {
                    BLogger.e(TAG, "ad config failed: " + e, true);
                }
            }
        });
    }

    public void loadRewardVideoAd(LiquidAdSlot slot, final LiquidRewardVideoAd.RewardVideoAdListener listener,
                                  boolean bidding) {
        request("reward", slot, bidding, new Answer() {
            @Override
            public void onItem(AdItem item) {
                // Nothing is shown only when both lists are empty. With backups alone the ad is
                // still built, with bid set to null.
                if (item.getBids().isEmpty() && item.getBackupList().isEmpty()) {
                    listener.onError(-1, "no bid");
                    return;
                }
                RewardVideoAdImpl ad = new RewardVideoAdImpl();
                ad.bid = item.getBids().isEmpty() ? null : item.getBids().get(0);
                ad.adxBackupList = item.getBackupList();
                // Only ads that have a uuid are registered for getRewardVideoAd.
                if (ad.getUuid() != null) {
                    rewardAds.put(ad.getUuid(), ad);
                }
                listener.onLoad(ad);
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadFeedAd(LiquidAdSlot slot, final LiquidFeedAd.FeedAdListener listener) {
        request("feed", slot, false, new Answer() {
            @Override
            public void onItem(AdItem item) {
                List<LiquidFeedAd> ads = new ArrayList<>();
                // Every bid becomes an ad without the isValidAd check that splash uses. An empty
                // bid list gives onLoad an empty list, not an error.
                for (AdItem.Bid bid : item.getBids()) {
                    ads.add(new FeedAdImpl(bid));
                }
                listener.onLoad(ads);
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadDrawVideoAd(LiquidAdSlot slot, final LiquidDrawVideoAd.DrawVideoAdListener listener) {
        request("draw", slot, false, new Answer() {
            @Override
            public void onItem(AdItem item) {
                List<LiquidDrawVideoAd> ads = new ArrayList<>();
                for (AdItem.Bid bid : item.getBids()) {
                    ads.add(new DrawVideoAdImpl(bid));
                }
                listener.onLoad(ads);
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadSplashAd(LiquidAdSlot slot, final LiquidSplashAd.SplashAdListener listener) {
        request("splash", slot, false, new Answer() {
            @Override
            public void onItem(AdItem item) {
                // Takes the first bid whose creative has assets. With bids of 0, 2 and 3 assets,
                // the second one is loaded; if none is valid, the result is onError(-1, "no bid").
                for (AdItem.Bid bid : item.getBids()) {
                    if (AdBidHelper.isValidAd(bid)) {
                        listener.onLoad(new SplashAdImpl(bid));
                        return;
                    }
                }
                listener.onError(-1, "no bid");
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    /** The loaded reward ad that the reward player shows, by its uuid. */
    public RewardVideoAdImpl getRewardVideoAd(String uuid) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        return uuid == null ? null : rewardAds.get(uuid);
    }

    /** The slot's config, or null when the config has none for it. */
    public AdSetting.Data.As getSlotSetting(long slotId) {
        for (AdSetting.Data.As as : setting.getData().getAs()) {
            if (as.getSlotId() == slotId) {
                return as;
            }
        }
        return null;
    }

    private List<AdSetting.Data.As.Wf.So> layers(long slotId) {
        AdSetting.Data.As as = getSlotSetting(slotId);
        // A slot missing from the config gives an empty list, so the callers below fall back to
        // their defaults.
        return as == null ? new ArrayList<AdSetting.Data.As.Wf.So>() : as.getWf().getSo();
    }

    /**
     * The unit id of the slot's first waterfall layer on the network, else the slot's unit for that
     * network ("units", for a slot without layers), "" when there is none.
     */
    public String getAdUnitId(long slotId, String net) {
        return getAdUnitId(slotId, net, null);
    }

    /** As above, of the layers in the given format (vat, such as "rw"). */
    public String getAdUnitId(long slotId, String net, String kind) {
        for (AdSetting.Data.As.Wf.So so : layers(slotId)) {
            // The network id is matched ignoring case, and a null kind matches any format. Calling
            // kind.equalsIgnoreCase first means a layer without a vat simply does not match.
            if (so.getId().equalsIgnoreCase(net) && (kind == null || kind.equalsIgnoreCase(so.getVat()))) {
                return so.getSi();
            }
        }
        AdSetting.Data.As as = getSlotSetting(slotId);
        // Reached when no layer matched; the slot's own unit for the network is used, or "" if the
        // slot is unknown.
        return as == null ? "" : as.getUnitId(net);
    }

    public int getSlotType(long slotId, String net) {
        for (AdSetting.Data.As.Wf.So so : layers(slotId)) {
            if (so.getId().equalsIgnoreCase(net)) {
                return so.getSt();
            }
        }
        // 0 when no layer of the slot is on that network.
        return 0;
    }

    /** The mean floor cpm of the slot's waterfall layers, 0 without layers. */
    public double getAvgCpm(long slotId) {
        List<AdSetting.Data.As.Wf.So> layers = layers(slotId);
        double sum = 0;
        for (AdSetting.Data.As.Wf.So so : layers) {
            sum += cpm(so);
        }
        // Unparsable floors add 0 but still count in the divisor. For cpm values "10", "20" and
        // "x", the sum is 30 and the mean is 30 / 3 = 10.
        return layers.isEmpty() ? 0 : sum / layers.size();
    }

    /** The lowest floor cpm of the slot's waterfall layers, 0 without layers. */
    public int getLowestCpm(long slotId) {
        double lowest = Double.MAX_VALUE;
        for (AdSetting.Data.As.Wf.So so : layers(slotId)) {
            lowest = Math.min(lowest, cpm(so));
        }
        // Double.MAX_VALUE remains only when there are no layers. The cast truncates, so floors
        // 12.9 and 15 give 12, and an unparsable floor makes the lowest 0.
        return lowest == Double.MAX_VALUE ? 0 : (int) lowest;
    }

    private static double cpm(AdSetting.Data.As.Wf.So so) {
        try {
            // The floor is held as text, and text that does not parse as a number counts as 0.
            return Double.parseDouble(so.getCpm());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getBiddingSlotId() {
        return setting.getData().getBiddingSlotId();
    }

    public long getHighestSlotId() {
        return setting.getData().getHighestSlotId();
    }

    public long getOtherAdSlotId() {
        return setting.getData().getOtherAdSlotId();
    }

    public long getFullBiddingSlotId() {
        return setting.getData().getFullBiddingSlotId();
    }

    public long getFeedBiddingSlotId() {
        return setting.getData().getFeedBiddingSlotId();
    }

    public long getSplashBiddingSlotId() {
        return setting.getData().getSplashBiddingSlotId();
    }

    public long getSplashTimeout() {
        return setting.getData().getSplashTimeout();
    }

    /** The replacement config of the unit, in whichever slot it stands; null when there is none. */
    public AdSetting.Data.As.DropReplaceID getDropReplaceID(String unitId) {
        for (AdSetting.Data.As as : setting.getData().getAs()) {
            for (AdSetting.Data.As.DropReplaceID drop : as.getDropReplaceID()) {
                // The first match wins, scanning slots and then their entries in config order.
                if (drop.getSi().equals(unitId)) {
                    return drop;
                }
            }
        }
        return null;
    }

    public boolean isDropSwitch() {
        return setting.getData().isDropSwitch();
    }

    public boolean isForbidPerm() {
        return setting.getData().isForbidPerm();
    }

    public boolean isVivoEnable() {
        return setting.getData().isVivoEnable();
    }

    public boolean isClose() {
        return setting.getData().isClose();
    }

    public boolean isFullScene(long slotId) {
        AdSetting.Data.As as = getSlotSetting(slotId);
        return as != null && as.isFullScene();
    }

    /** A fresh, changeable copy of the networks ("__sdk__X") to try for the unit. */
    public List<String> getBackupSdkList(String unitId) {
        // The copy keeps a caller's edits out of the shared config.
        List<String> list = setting.getData().getBackupSdk().get(unitId);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    public List<String> getNotSupportSdkList() {
        return new ArrayList<>(setting.getData().getNotSupportSdk());
    }

    public List<Long> getSlotIdBuff() {
        return new ArrayList<>(setting.getData().getSlotIdBuff());
    }

    private interface Answer {
        void onItem(AdItem item);

        void onError(int code, String message);
    }

    /**
     * Builds the body from the slot's fields plus type, bidding and device id, posts it on the
     * worker thread and reports on the main looper, so Answer methods always run on the main
     * thread.
     */
    private void request(final String type, final LiquidAdSlot slot, final boolean bidding, final Answer answer) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String message;
                try {
                    JSONObject request = slot.toJson().put("type", type).put("bidding", bidding)
                            .put("deviceId", AdTool.getAdTool().getDeviceId());
                    // Any exception lands in the catch as code -1 with the exception's text: a
                    // failure building the JSON, a network error, a status other than 200 or a
                    // malformed reply.
                    final AdItem item = new AdItem(new JSONObject(post("/bid", request)));
                    // Code 0 means success; any other code reaches onError with the server's own
                    // message.
                    if (item.getCode() == 0) {
                        BLogger.d(TAG, type + " slot " + slot.slotId + ": " + item.getBids().size() + " bids");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                answer.onItem(item);
                            }
                        });
                        // Returning here skips the error path below.
                        return;
                    }
                    code = item.getCode();
                    message = item.getMsg();
                } catch (Exception e) {
                    code = -1;
                    message = String.valueOf(e);
                }
                // Copied into finals so that the main-thread Runnable can capture them.
                final int errorCode = code;
                final String errorMessage = message;
                BLogger.e(TAG, type + " slot " + slot.slotId + " failed: " + code + " " + message);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onError(errorCode, errorMessage);
                    }
                });
            }
        });
    }

    private String post(String path, JSONObject body) throws Exception {
        // Stops calls made before init, or made with an empty address, before any connection is
        // opened.
        if (TextUtils.isEmpty(serverUrl)) {
            throw new IllegalStateException("AdTool is not initialised with the ADX server's address");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        try {
            // Each timeout is 5000 ms. They limit how long a dead server holds the single worker
            // thread and the loads queued behind it.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 fails the request, including 204 or a redirect that was
            // not followed.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read blocks until at least one byte is available or returns -1 at end of stream, so
            // the loop stops exactly at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs on success and on failure, so the connection is released either way.
            connection.disconnect();
        }
    }
}
