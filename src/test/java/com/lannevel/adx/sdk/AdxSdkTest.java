/*
 * Runs the ADX SDK against a local AdxServer loaded with the ads.json resource. ReportEngine is
 * initialized against the token server so that SDK events land in its log file. setUp starts both
 * servers and initializes AdTool with the ADX server's address, and tearDown stops both. Loads are
 * asynchronous, so await polls while idling the main looper, and Robolectric's MediaPlayer shadow
 * is given a duration for each video URL so players can prepare and finish under virtual time.
 * Each test checks listener callbacks, started intents and the event names the reporter wrote.
 */
package com.lannevel.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.g.is.ReportEngine;
import com.g.is.ReportEngineTest;
import com.lannevel.adx.sdk.ad.RewardVideoActivity;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.server.AdxServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import confme.TokenServer;

/** The ADX SDK against the stand-in ADX server (made-up config and bids in adx/ads.json). */
@RunWith(RobolectricTestRunner.class)
public class AdxSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callback names recorded in order by each test's listeners.
     */
    private final List<String> seen = new ArrayList<>();
    private AdxServer server;
    private TokenServer tokenServer;

    public static String data() throws Exception {
        // Reads the JSON at /adx/ads.json on the test classpath as UTF-8; a missing resource gives
        // a null stream and fails on readAllBytes.
        try (InputStream in = AdxSdkTest.class.getResourceAsStream("/adx/ads.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Waits for the SDK's background work, running what it posts to the main looper. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of a 10 ms sleep plus a main-looper idle, about 3 s of real time, so
        // callbacks the SDK posts from its background work are delivered before the condition is
        // read again.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The loaded ad, or "code message" on an error. */
    public static Object loadReward(long slotId) throws Exception {
        // Holds whichever callback fires; await waits until it is non-null, so exactly one of
        // onLoad or onError is expected.
        AtomicReference<Object> result = new AtomicReference<>();
        AdTool.getAdTool().getAdxManager().loadRewardVideoAd(new LiquidAdSlot.Builder().setSlotId(slotId).build(),
                new LiquidRewardVideoAd.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        result.set(code + " " + message);
                    }

                    @Override
                    public void onLoad(LiquidRewardVideoAd ad) {
                        result.set(ad);
                    }
                }, false);
        await(() -> result.get() != null);
        return result.get();
    }

    public static LiquidRewardVideoAd.InteractionListener recorder(List<String> seen) {
        // Appends one word per callback so a test can compare the full order, for example show,
        // complete, reward true, close.
        return new LiquidRewardVideoAd.InteractionListener() {
            public void onAdShow() { seen.add("show"); }
            public void onAdVideoBarClick() { seen.add("click"); }
            public void onVideoComplete() { seen.add("complete"); }
            public void onVideoError() { seen.add("error"); }
            public void onRewardVerify(boolean rewardVerify) { seen.add("reward " + rewardVerify); }
            public void onAdClose() { seen.add("close"); }
        };
    }

    private List<String> events() throws Exception {
        // Event names in the order the reporter wrote them to log_data.dat over the whole test.
        List<String> names = new ArrayList<>();
        for (JSONObject log : ReportEngineTest.logs(app)) {
            names.add(log.getString("event_name"));
        }
        return names;
    }

    @Before
    public void setUp() throws Exception {
        // The token server and ReportEngine are set up before the SDK so that the SDK's reporting
        // reaches a configured engine; port 0 picks a free port for the ADX server.
        tokenServer = ReportEngineTest.startTokenServer();
        ReportEngine.init(app, ReportEngineTest.config());
        server = new AdxServer(0, data());
        AdTool.getAdTool().init(app, server.address(), false);
    }

    @After
    public void tearDown() {
        server.stop();
        tokenServer.stop();
    }

    @Test
    public void configFromTheServerAnswersTheSdk() throws Exception {
        loadReward(1001); // answered after the config, which init asked for first
        AdxManager m = AdTool.getAdTool().getAdxManager();
        assertEquals("/config", server.requests().get(0).getString("path"));
        // Unit ids are looked up by slot, network name and ad type; a type with no unit gives the
        // empty string rather than null.
        assertEquals("rw-gdt-1", m.getAdUnitId(1001, "gdt", "rw"));
        assertEquals("", m.getAdUnitId(1001, "gdt", "fs"));
        assertEquals("fs-ks-1", m.getAdUnitId(1002, "ks"));
        assertEquals(2, m.getSlotType(1001, "gdt"));
        assertEquals(25.0, m.getAvgCpm(1001), 0.001);
        assertEquals(5, m.getLowestCpm(1002));
        assertEquals(List.of("rw-tt-2", "rw-tt-3"), m.getDropReplaceID("rw-tt-1").getSil());
        // Only units with a drop-replace list in the config return one; any other unit gives null.
        assertNull(m.getDropReplaceID("rw-gdt-1"));
        assertTrue(m.isFullScene(1002) && !m.isFullScene(1001) && m.isDropSwitch() && !m.isClose());
        assertEquals(4000, m.getSplashTimeout());
        assertEquals(1002, m.getFullBiddingSlotId());
        assertEquals(List.of("__sdk__gdt", "__sdk__ks"), m.getBackupSdkList("rw-tt-1"));
        assertEquals(List.of(1002L), m.getSlotIdBuff());
    }

    @Test
    public void rewardAdLoadsAndThePlayerShowsCompletesRewardsAndCloses() throws Exception {
        // The shadow player reports a 3000 ms video with no preparation delay for this URL, so it
        // finishes within the 4 s of virtual time idled below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:9/v/r1.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        LiquidRewardVideoAd ad = (LiquidRewardVideoAd) loadReward(1001);
        // The bid's price comes back as the string 32, and the server's second request, after the
        // config, is the reward bid.
        assertEquals("32", ad.getCpm());
        assertTrue(ad.isApp());
        assertNull(ad.getPayload());
        assertEquals("reward", server.requests().get(1).getString("type"));
        ad.setInteractionListener(recorder(seen));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ad.showRewardVideoAd(host, true);
        // showRewardVideoAd only starts RewardVideoActivity from the host; Robolectric does not
        // launch it, so the player is built from the started intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<RewardVideoActivity> player = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup();
        // Idling 4 s lets the 3 s video play out, after which the player reports complete, grants
        // the reward and closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(List.of("show", "complete", "reward true", "close"), seen);
        assertTrue(player.get().isFinishing());
        assertTrue(events().containsAll(List.of("adx_show", "adx_impress", "adx_complete")));

        // Slot 1003 returns a bid whose payload is __sdk__tt with extra info instead of its own
        // content; slot 1009 has no ad and reports code 20001 with its message.
        LiquidRewardVideoAd redirect = (LiquidRewardVideoAd) loadReward(1003);
        assertEquals("__sdk__tt", redirect.getPayload());
        assertEquals("posId=887", redirect.getExtraInfo());
        assertEquals("20001 no ad for slot 1009", loadReward(1009));
    }

    @Test
    public void feedAdReportsShowAndClickOpensTheTarget() throws Exception {
        AtomicReference<List<LiquidFeedAd>> ads = new AtomicReference<>();
        AdTool.getAdTool().getAdxManager().loadFeedAd(new LiquidAdSlot.Builder().setSlotId(1001).build(), new LiquidFeedAd.FeedAdListener() {
            public void onError(int code, String message) { }
            public void onLoad(List<LiquidFeedAd> list) { ads.set(list); }
        });
        await(() -> ads.get() != null);
        // The feed for slot 1001 returns two ads, each with its own image URL.
        assertEquals(2, ads.get().size());
        LiquidFeedAd feed = ads.get().get(0);
        assertEquals("Tower Run", feed.getTitle());
        assertEquals("http://127.0.0.1:9/i/r1.png", feed.getImageUrl());
        assertEquals("http://127.0.0.1:9/i/r2.png", ads.get().get(1).getImageUrl());
        View click = new View(app);
        // Registering reports show before any click; clicking the view passed as the click target
        // reports click and starts a VIEW intent for the ad's target.
        feed.registerInteraction(new FrameLayout(app), click, new LiquidFeedAd.InteractionListener() {
            public void onAdShow(LiquidFeedAd ad) { seen.add("show"); }
            public void onAdClick(View view, LiquidFeedAd ad) { seen.add("click"); }
        });
        click.performClick();
        assertEquals(List.of("show", "click"), seen);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/app.apk", opened.getDataString());
        // The reporter logs show, impress and click in the same order as the listener.
        assertEquals(List.of("adx_show", "adx_impress", "adx_click"), events());
    }

    @Test
    public void drawVideoAdPlaysAnimatesAndOpensTheTarget() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:9/v/d1.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AtomicReference<List<LiquidDrawVideoAd>> ads = new AtomicReference<>();
        AdTool.getAdTool().getAdxManager().loadDrawVideoAd(new LiquidAdSlot.Builder().setSlotId(1002).build(), new LiquidDrawVideoAd.DrawVideoAdListener() {
            public void onError(int code, String message) { }
            public void onLoad(List<LiquidDrawVideoAd> list) { ads.set(list); }
        });
        await(() -> ads.get() != null);
        LiquidDrawVideoAd draw = ads.get().get(0);
        // The draw ad for slot 1002 carries the payload ownflow.
        assertEquals("ownflow", draw.getPayload());
        draw.setVideoCallbackListener(new LiquidDrawVideoAd.VideoCallbackListener() {
            public void onVideoAdStartPlay() { seen.add("start"); }
            public void onVideoAdComplete() { seen.add("complete"); }
            public void onVideoError(int code, int extra) { seen.add("error"); }
        });
        // render builds the view, which is set as the host's content before startVideo.
        draw.render();
        View view = draw.getView();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.setContentView(view);
        draw.startVideo();
        // Once the 3 s video ends, the action button and end cover become visible. Clicking the
        // action text opens its target, and removing the view from its parent then logs
        // adx_exposure after the other events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(List.of("start", "complete"), seen);
        assertEquals(View.VISIBLE, view.findViewById(R.id.draw_action_button).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.draw_end_cover).getVisibility());
        TextView action = view.findViewById(R.id.draw_action_detail);
        assertEquals("直接开聊 >", action.getText().toString());
        action.performClick();
        assertEquals("https://example.com/chat", shadowOf(app).getNextStartedActivity().getDataString());
        ((ViewGroup) view.getParent()).removeView(view);
        assertEquals(List.of("adx_show", "adx_impress", "adx_complete", "adx_click", "adx_exposure"), events());
    }

    @Test
    public void drawVideoAdDestroyedWhilePlayingOrPreparingReleasesItsPlayer() throws Exception {
        // d1 lasts 10 s with no preparation delay and d2 takes 500 ms to prepare, so the loop's
        // idles of 1000 ms and 100 ms destroy the first while it plays and the second while it
        // prepares.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:9/v/d1.mp4"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:9/v/d2.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 500));
        AtomicReference<List<LiquidDrawVideoAd>> ads = new AtomicReference<>();
        AdTool.getAdTool().getAdxManager().loadDrawVideoAd(new LiquidAdSlot.Builder().setSlotId(1002).build(), new LiquidDrawVideoAd.DrawVideoAdListener() {
            public void onError(int code, String message) { }
            public void onLoad(List<LiquidDrawVideoAd> list) { ads.set(list); }
        });
        await(() -> ads.get() != null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        for (LiquidDrawVideoAd draw : ads.get()) { // d1 (10 s long) is playing, d2 still preparing
            draw.render();
            host.setContentView(draw.getView());
            draw.startVideo();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(draw.getVideoUrl().endsWith("d1.mp4") ? 1000 : 100));
            draw.destroy();
            // destroy must clear Jzvd's current player; the later 12 s idle, longer than either
            // video, checks that no completion is reported after destroy.
            assertNull(cn.jzvd.Jzvd.CURRENT_JZVD);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        }
        assertEquals(List.of("adx_show", "adx_impress", "adx_show", "adx_impress"), events());
    }

    @Test
    public void splashAdsLoadCountDownAndReportSkipAndTimeOver() throws Exception {
        Map<Long, Object> loaded = new HashMap<>();
        // Results are keyed by slot id in a map, so the order in which the four loads answer does
        // not matter.
        for (long slotId : new long[]{1002, 1001, 1003, 1009}) {
            AdTool.getAdTool().getAdxManager().loadSplashAd(new LiquidAdSlot.Builder().setSlotId(slotId).build(), new LiquidSplashAd.SplashAdListener() {
                public void onError(int code, String message) { loaded.put(slotId, code + " " + message); }
                public void onLoad(LiquidSplashAd ad) { loaded.put(slotId, ad); }
            });
        }
        await(() -> loaded.size() == 4);
        assertEquals("-1 no bid", loaded.get(1003L)); // its only bid has no creative
        assertEquals("20001 no ad for slot 1009", loaded.get(1009L));
        for (long slotId : new long[]{1002, 1001}) { // waits 3 s (a click stops its countdown, then a skip), 5 s (time over)
            seen.clear();
            LiquidSplashAd splash = (LiquidSplashAd) loaded.get(slotId);
            splash.setInteractionListener(new LiquidSplashAd.InteractionListener() {
                public void onAdShow(View view) { seen.add("show"); }
                public void onAdClick(View view) { seen.add("click"); }
                public void onAdSkip() { seen.add("skip"); }
            });
            View view = splash.getView();
            TextView jump = view.findViewById(R.id.splash_jump_button);
            // Slot 1002 counts down from 3 and 1001 from 5; one second of idling lowers the label
            // by one, for example from 跳过 3 to 跳过 2.
            int seconds = slotId == 1002 ? 3 : 5;
            assertEquals("跳过 " + seconds, jump.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("跳过 " + (seconds - 1), jump.getText().toString());
            // For 1002, a click on the image stops the countdown, so 5 more seconds pass without a
            // time over and only the jump button's skip ends it. 1001 runs out after 5 s, which
            // calls onAdSkip and logs adx_timeover.
            if (slotId == 1002) {
                view.findViewById(R.id.splash_image).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                jump.performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(slotId == 1002 ? List.of("show", "click", "skip") : List.of("show", "skip"), seen);
        }
        seen.clear(); // shown again, skipped in its last second (after the time over): one skip
        View view = ((LiquidSplashAd) loaded.get(1001L)).getView();
        // Idling 4.5 s, clicking jump, then idling 2 s more must still report only one skip, even
        // though the countdown also ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        view.findViewById(R.id.splash_jump_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("show", "skip"), seen);
        // The click on 1002's image left its target as the next started activity.
        assertEquals("https://example.com/chat", shadowOf(app).getNextStartedActivity().getDataString());
        // adx_fill is logged each time a view is shown, not at load, since every load finished
        // before the first show. The 1003 and 1009 failures log nothing, and the last time over is
        // followed by its skip.
        assertEquals(List.of("adx_fill", "adx_show", "adx_click", "adx_skip", "adx_fill", "adx_show", "adx_timeover",
                "adx_fill", "adx_show", "adx_timeover", "adx_skip"), events());
    }

    @Test
    public void trackerEventsReachTheAppsReporter() throws Exception {
        // exposure with a bid whose uuid is u-5 and a value of 1500 logs adx_exposure with
        // duration 1500 and that uuid; onCoreEvent passes an event and its params straight through
        // to the engine.
        LiquidAdTracker.exposure(new AdItem.Bid(new JSONObject("{\"uuid\":\"u-5\",\"slotId\":7}")), 1500);
        ReportHandler.onCoreEvent("tt_sdk_init", Map.of("ok", "1"));
        List<JSONObject> logs = ReportEngineTest.logs(app);
        assertEquals("adx_exposure", logs.get(0).getString("event_name"));
        assertEquals("1500", logs.get(0).getString("duration"));
        assertEquals("u-5", logs.get(0).getString("uuid"));
        assertEquals("1", logs.get(1).getString("ok"));
    }
}
