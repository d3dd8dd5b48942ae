/*
 * Reward-video and full-screen shows on every configured network. Each ad is loaded through
 * AdManager's waterfall cache, or through AdLoader for the ADX reward slot, then shown on a set-up
 * activity. The test checks the listener words, the per-slot reports and the refill that follows.
 * setUp starts reporting and an AdxServer with the resource config, then calls `start`, which
 * initialises both SDKs and waits for slot settings. The static helpers `start`, `config`,
 * `loadReward`, `loadFullScreen`, `recorder` and `fullRecorder` are public, so other tests can
 * reuse the same setup.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.g.is.ReportEngine;
import com.g.is.ReportEngineTest;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxSdkTest;
import com.lannevel.adx.sdk.ad.RewardVideoActivity;
import com.lannevel.adx.server.AdxServer;
import com.lannevel.union.sdk.adload.AdManager;
import com.lannevel.union.sdk.gdt.AdLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import confme.TokenServer;

/** Union SDK shows, each loaded through AdManager's waterfall from the made-up config union/h12a-show.json. */
@RunWith(RobolectricTestRunner.class)
public class VideoShowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AdxServer server;
    private TokenServer tokenServer;
    private Activity activity;

    /** Starts reporting, the ADX SDK on the stand-in server with this config, and the union SDK on every network. */
    public static Activity start(AdxServer server) throws Exception {
        // Static, so it reads the application itself instead of using the instance field.
        Application app = RuntimeEnvironment.getApplication();
        AdTool.getAdTool().init(app, server.address(), false);
        AdUnionTool.getAdTool().init(app, Map.of("gdt", "1110", "tt", "5001", "ks", "90009", "ssp", "b77",
                "smb", "6877&key", "op", "3001"), false, null);
        // Waits until the fetched config holds a setting for slot 1201, so later preloads see the
        // full set of slot settings.
        AdxSdkTest.await(() -> AdTool.getAdTool().getAdxManager().getSlotSetting(1201) != null);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns the resource's whole content as UTF-8; the stream is closed by try-with-resources.
     */
    public static String config() throws Exception {
        try (InputStream in = VideoShowTest.class.getResourceAsStream("/union/h12a-show.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The first reward video that slot's waterfall caches; taken out of the cache as a caller would. */
    public static UnionRewardVideoAd loadReward(long slotId) throws Exception {
        if (slotId == 1207) { // ADX: through its own loader
            AtomicReference<UnionRewardVideoAd> ad = new AtomicReference<>();
            // The network is passed as the string "adx"; the errors are ignored, so a failed load
            // shows up only as the await timing out.
            AdLoader.loadRewardVideo(new UnionAdSlot.Builder().setSlotId(slotId).build(), "adx", new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                public void onLoad(UnionRewardVideoAd loaded) { ad.set(loaded); }
                public void onError(int code, String msg) { }
            }, null, false);
            AdxSdkTest.await(() -> ad.get() != null);
            return ad.get();
        }
        // Triggers a waterfall preload for this one slot; the ad arrives asynchronously in
        // rewardVideoCache.
        AdManager.getInstance().preLoadWfVideoAd(0, List.of(slotId), false);
        // The map entry can be missing or empty while loading, so the wait checks both.
        AdxSdkTest.await(() -> AdManager.rewardVideoCache.get(slotId) != null && !AdManager.rewardVideoCache.get(slotId).isEmpty());
        return AdManager.rewardVideoCache.get(slotId).remove(0);
    }

    /**
     * Turns each callback into a word; the reward word carries the verify flag, so a denied reward
     * reads "reward false".
     */
    public static UnionRewardVideoAd.RewardAdInteractionListener recorder(List<String> seen) {
        return new UnionRewardVideoAd.RewardAdInteractionListener() {
            public void onAdShow() { seen.add("show"); }
            public void onAdVideoBarClick() { seen.add("click"); }
            public void onAdClose() { seen.add("close"); }
            public void onVideoComplete() { seen.add("complete"); }
            public void onVideoError() { seen.add("error"); }
            public void onSkippedVideo() { seen.add("skip"); }
            public void onRewardVerify(boolean verify, int type, int amount, String name) { seen.add("reward " + verify); }
        };
    }

    @Before
    public void setUp() throws Exception {
        tokenServer = ReportEngineTest.startTokenServer();
        ReportEngine.init(app, ReportEngineTest.config());
        // The same config text that `config()` returns is served to the SDKs.
        server = new AdxServer(0, config());
        activity = start(server);
    }

    @After
    public void tearDown() {
        server.stop();
        tokenServer.stop();
    }

    /** "event slot" of each report, in order. */
    private List<String> reports() throws Exception {
        List<String> out = new ArrayList<>();
        for (JSONObject log : ReportEngineTest.logs(app)) {
            out.add(log.getString("event_name") + " " + log.optString("slot_id"));
        }
        return out;
    }

    @Test
    public void rewardVideoShowsOnEachNetworkReportsAndRefills() throws Exception {
        // A 3000 ms duration for the reward video URL lets the shadowed player finish within the
        // four seconds of idle used for the ADX slot.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:9/v/u1.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        for (long slot = 1201; slot <= 1208; slot++) { // gdt, tt, ks, ssp, smb, op, adx, noah
            long id = slot;
            UnionRewardVideoAd ad = loadReward(slot);
            List<String> seen = new ArrayList<>();
            ad.setRewardAdInteractionListener(recorder(seen));
            // The server's request count before the show; the ADX refill is detected as the count
            // growing past it, because that slot does not refill the union cache.
            int bids = server.requests().size();
            ad.showRewardVideoAd(activity);
            if (slot == 1207) {
                // The ADX show only records an activity-start intent; the test builds
                // RewardVideoActivity from that intent so the player really runs.
                RewardVideoActivity player = Robolectric.buildActivity(RewardVideoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
                // Tapping close after the video has played triggers the reward and close
                // callbacks.
                player.findViewById(com.lannevel.adx.sdk.R.id.reward_close).performClick();
                AdxSdkTest.await(() -> server.requests().size() > bids); // refill: the ADX server is asked again
            } else {
                AdxSdkTest.await(() -> !AdManager.rewardVideoCache.get(id).isEmpty()); // refill: cached again
            }
            // Every network must report show, complete, a verified reward and close, in that
            // order.
            assertEquals(slot + "", List.of("show", "complete", "reward true", "close"), seen);
            assertTrue(slot + "", reports().containsAll(List.of("ad_reward " + slot, "ad_close " + slot)));
        }
    }

    public static UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener fullRecorder(List<String> seen) {
        return new UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener() {
            public void onAdShow() { seen.add("show"); }
            public void onAdVideoBarClick() { seen.add("click"); }
            public void onAdClose() { seen.add("close"); }
            public void onVideoComplete() { seen.add("complete"); }
            public void onSkippedVideo() { seen.add("skip"); }
            public void onVideoError() { seen.add("error"); }
            public void onRewardVerify(boolean verify, int amount, String name) { seen.add("reward " + verify); }
        };
    }

    /** The first full-screen ad that slot's waterfall caches, taken out of the cache. */
    public static UnionFullScreenVideoAd loadFullScreen(long slotId) throws Exception {
        AdManager.getInstance().preLoadWfVideoAd(0, List.of(slotId), false);
        AdxSdkTest.await(() -> AdManager.fullScreenCache.get(slotId) != null && !AdManager.fullScreenCache.get(slotId).isEmpty());
        return AdManager.fullScreenCache.get(slotId).remove(0);
    }

    @Test
    public void fullScreenShowsEachFormatOnEachNetworkReportsAndRefills() throws Exception {
        String video = "[show, complete, reward false, close]"; // the stand-ins close at once: watched under 15 s
        // A TreeMap so the slots are visited in ascending order, one network's formats after
        // another.
        Map<Long, String> expected = new java.util.TreeMap<>(Map.of(1301L, video, 1302L, video, 1303L, video, 1304L, video, 1305L, video,
                1311L, "[show, reward true, close]", 1312L, "[show, reward true, close]", 1313L, "[show, reward true, close]",
                1314L, "[show, reward false, close]"));
        // For these splash slots, close comes before the reward callback.
        for (long splash = 1321; splash <= 1325; splash++) {
            expected.put(splash, "[show, close, reward true]");
        }
        for (long slot : expected.keySet()) {
            UnionFullScreenVideoAd ad = loadFullScreen(slot);
            assertTrue(slot + "", ad.isValid());
            List<String> seen = new ArrayList<>();
            ad.setUnionFullScreenAdInteractionListener(fullRecorder(seen));
            // Only 1311 to 1313 stay open; 1314 is closed by its own network, which is why its
            // reward is false.
            boolean feed = slot > 1310 && slot < 1314; // tt, gdt, ks feeds stay until the user closes them
            if (feed) {
                ad.getAdInfo().videoDuration = 50; // a 50 ms video, watched to its end before the user closes it
            }
            ad.showFullScreenVideoAd(activity);
            // Runs the tasks the show posted, so the dialog (if any) is created and formats that
            // close themselves have done so.
            shadowOf(Looper.getMainLooper()).idle();
            // It may be null for formats that show no dialog, and the final check allows for that.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (feed) {
                // Waits real time past the 50 ms duration so the video counts as watched, then
                // closes the dialog as a user's back press would.
                Thread.sleep(60);
                dialog.onBackPressed();
            }
            // The refill is awaited before the assertions, so the close has already run its
            // callbacks and reports.
            AdxSdkTest.await(() -> !AdManager.fullScreenCache.get(slot).isEmpty()); // refill
            assertEquals(slot + "", expected.get(slot), seen.toString());
            assertTrue(slot + "", reports().contains("ad_close " + slot));
            assertTrue(slot + "", dialog == null || !dialog.isShowing());
        }
        // Slot 1306 is loaded only to check that the ad's validity expires with time.
        UnionFullScreenVideoAd ad = loadFullScreen(1306);
        assertTrue(ad.isValid());
        Thread.sleep(1000); // the layer's vt, 1 s
        assertFalse(ad.isValid());
    }
}
