/*
 * Runs the app's parts end to end under Robolectric and prints each outcome instead of asserting
 * it. run goes through the WeChat callback screens and then device info and monitor setup. The ad
 * tests start a token server, init ReportEngine, start an AdxServer and init the SDKs in that
 * order, then load and show ads and print the reported events. reporting prints the token request
 * and the logged events. Helpers come from the matching test classes, and each test stops its
 * servers at the end.
 */
package com.chhyj.yf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.monitor.AppContextHolder;
import app.monitor.DeviceInfoManager;
import app.monitor.DeviceMonitorTest;
import app.monitor.MonitorReporter;

import com.bytedance.bdinstall.InstallConfig;
import com.g.is.ReportEngine;
import com.g.is.ReportEngineTest;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.adload.AdManager;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxSdkTest;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.ad.RewardVideoActivity;
import com.lannevel.adx.server.AdxServer;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionLoadJobsTest;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.VideoShowTest;
import com.lannevel.union.sdk.ad.GdtRewardVideoAd;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import confme.TokenServer;

/**
 * The app's start under Robolectric, its host here (README: start command). Runs each part with
 * made-up input and prints what it shows or sends.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        // Registered first so that the "wx_login" broadcast sent by login responses is printed
        // with its code; the cancelled response prints no broadcast line.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("  broadcast " + intent.getAction() + " code=" + intent.getStringExtra("code"));
            }
        }, new IntentFilter("wx_login"));
        // The first screen WXEntryActivityTest lists; every open call below uses it.
        String screen = WXEntryActivityTest.SCREENS[0];
        System.out.println("WeChat login response (code C-42) -> " + screen);
        // response takes a type, an error code and an auth code. 1 and 2 are the SDK's auth and
        // send-message command types, and -2 is its user-cancel error code.
        ActivityController<Activity> c = WXEntryActivityTest.open(screen, WXEntryActivityTest.response(1, 0, "C-42"));
        System.out.println("  finishing=" + c.get().isFinishing());
        System.out.println("WeChat share response");
        c = WXEntryActivityTest.open(screen, WXEntryActivityTest.response(2, 0, null));
        // getTextOfLatestToast returns the last toast shown in this test, so the printed text
        // comes from the share screen only if that screen showed one.
        System.out.println("  finishing=" + c.get().isFinishing() + " toast=" + ShadowToast.getTextOfLatestToast());
        System.out.println("WeChat login cancelled (errCode -2)");
        c = WXEntryActivityTest.open(screen, WXEntryActivityTest.response(1, -2, null));
        System.out.println("  finishing=" + c.get().isFinishing() + " (no broadcast)");
        System.out.println("WeChat request (ShowMessageFromWX), then a login response (code C-43)");
        Bundle req = new Bundle();
        // This is a request, not a response: it is passed as the extras that the SDK writes with
        // toBundle.
        new ShowMessageFromWX.Req().toBundle(req);
        ActivityController<Activity> open = WXEntryActivityTest.open(screen, req);
        // What the request screen tracked is read from the "BoxTracker" log tag; taking the last
        // item throws if nothing was logged under that tag.
        List<ShadowLog.LogItem> tracked = ShadowLog.getLogsForTag("BoxTracker");
        System.out.println("  tracked " + tracked.get(tracked.size() - 1).msg + ", finishing=" + open.get().isFinishing());
        // A second login response follows the request screen, so its broadcast prints with code
        // C-43.
        c = WXEntryActivityTest.open(screen, WXEntryActivityTest.response(1, 0, "C-43"));
        System.out.println("  finishing=" + c.get().isFinishing());

        System.out.println("Device info: header, then a register response (did D1, iid I1, ssid S1)");
        // Made here because DeviceMonitorTest.setUp, which makes the same call, runs only for that
        // class.
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        List<Object> posted = new ArrayList<>();
        DeviceInfoManager info = DeviceMonitorTest.manager(RuntimeEnvironment.getApplication(), events, posted);
        info.loadHeader();
        System.out.println("  header " + info.getHeader());
        // Prints saved=false, the result DeviceMonitorTest asserts for this response, yet the did,
        // the iid and install state 1 are stored anyway.
        boolean saved = info.saveRegisterInfo(new JSONObject("{bd_did:'D1',install_id_str:'I1',ssid:'S1',device_token:'T1'}"),
                new InstallConfig("register", false), DeviceMonitorTest.ids());
        System.out.println("  saved=" + saved + " did=" + info.getDeviceInfo().getDeviceId() + " iid="
                + info.getDeviceInfo().getInstallId() + " install state=" + info.checkInstallState());
        // events holds the did error event and "token T1"; posted holds a HeaderEvent, a
        // DeviceInfoEvent and a JSONObject.
        System.out.println("  callbacks " + events);
        for (Object event : posted) {
            System.out.println("  posted " + event.getClass().getSimpleName());
        }
        MonitorReporter monitor = new MonitorReporter();
        System.out.println("Monitor: config with report URLs (hidden keys read as \"\"), then an event");
        // Uses the same config as the passing case in DeviceMonitorTest, so init prints true and
        // the event becomes one log line.
        System.out.println("  init=" + monitor.initMonitorFromConfig("{\"\": [\"http://127.0.0.1:9/monitor\"]}"));
        monitor.reportEvent("load", new JSONObject("{\"k\": \"v\"}"), new JSONObject(), null);
        for (String line : Files.readAllLines(new File(RuntimeEnvironment.getApplication().getFilesDir(), "sdk_monitor.log").toPath())) {
            System.out.println("  monitor log " + line);
        }
    }

    /** The union SDK's start and its video waterfalls: reward, full screen, and the refill after a close. */
    @Test
    public void unionVideoWaterfalls() throws Exception {
        // The token server must be up before ReportEngine.init, which sends it one token request,
        // as reporting shows.
        TokenServer tokens = ReportEngineTest.startTokenServer();
        ReportEngine.init(RuntimeEnvironment.getApplication(), ReportEngineTest.config());
        AdxServer server = AdxServer.fromFile(0, "src/test/resources/union/h11a-load.json");
        // The ADX SDK is pointed at this server before the union SDK starts with its "gdt", "tt"
        // and "ks" app ids.
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication(), server.address(), false);
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), Map.of("gdt", "1110", "tt", "5001", "ks", "90009"), false, null);
        // Preloading needs the slot settings, so the test polls until slot 2101's setting has
        // arrived.
        AdxSdkTest.await(() -> AdTool.getAdTool().getAdxManager().getSlotSetting(2101) != null);
        System.out.println("Union video waterfalls (union/h11a-load.json): reward 2101, 2106 (adx), full screen 2103, 2104 (all fail)");
        AdManager.getInstance().preLoadWfVideoAd(0, List.of(2101L, 2106L, 2103L, 2104L), false);
        // 2104 isn't awaited because all of its loads fail.
        AdxSdkTest.await(() -> AdManager.rewardVideoCache.containsKey(2101L) && AdManager.rewardVideoCache.containsKey(2106L) && AdManager.fullScreenCache.containsKey(2103L));
        System.out.println("  cached reward " + AdManager.rewardVideoCache.keySet() + " full screen " + AdManager.fullScreenCache.keySet());
        List<String> seen = new ArrayList<>();
        // remove(0) takes the ad out of the cache, so the refill after its close shows as the 2101
        // list becoming non-empty again.
        UnionRewardVideoAd shown = AdManager.rewardVideoCache.get(2101L).remove(0);
        shown.setRewardAdInteractionListener(VideoShowTest.recorder(seen));
        shown.showRewardVideoAd(Robolectric.buildActivity(Activity.class).setup().get());
        // Runs the show callbacks posted to the main looper before seen is printed.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("  2101 shown: " + seen + "; its close refills 2101 and the full-screen bidding slot 2103");
        AdxSdkTest.await(() -> !AdManager.rewardVideoCache.get(2101L).isEmpty());
        // Fields that a log lacks print as empty through optString.
        for (JSONObject log : ReportEngineTest.logs(RuntimeEnvironment.getApplication())) {
            System.out.println("  reported " + log.getString("event_name") + " " + log.optString("source") + " " + log.optString("unit_id") + " " + log.optString("slot_id"));
        }
        // Both servers are stopped so that the next test can start its own.
        server.stop();
        tokens.stop();
    }

    /** The ADX SDK on the stand-in ADX server: a reward ad loaded and played, and a redirect. */
    @Test
    public void adx() throws Exception {
        TokenServer tokens = ReportEngineTest.startTokenServer();
        ReportEngine.init(RuntimeEnvironment.getApplication(), ReportEngineTest.config());
        // Built from AdxSdkTest.data, which defines how slots 1001, 1002 and 1003 answer.
        AdxServer server = new AdxServer(0, AdxSdkTest.data());
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication(), server.address(), false);
        System.out.println("ADX reward ad, slot 1001, from " + server.address());
        // Robolectric's media player needs the video URL registered before it can prepare it: 3000
        // ms duration and no prepare delay, so the 4 s idle below plays the video to the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:9/v/r1.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        LiquidRewardVideoAd ad = (LiquidRewardVideoAd) AdxSdkTest.loadReward(1001);
        System.out.println("  loaded cpm=" + ad.getCpm() + " id=" + ad.getId() + "; unit tt/rw="
                + AdTool.getAdTool().getAdxManager().getAdUnitId(1001, "tt", "rw"));
        List<String> seen = new ArrayList<>();
        ad.setInteractionListener(AdxSdkTest.recorder(seen));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The show call starts RewardVideoActivity by intent. Robolectric only records that
        // intent, so the next line builds the activity from it.
        ad.showRewardVideoAd(host, true);
        Robolectric.buildActivity(RewardVideoActivity.class, Shadows.shadowOf(host).getNextStartedActivity()).setup();
        // Four seconds cover the 3000 ms video, so seen holds the player callbacks through
        // completion.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        System.out.println("  player: " + seen);
        for (JSONObject log : ReportEngineTest.logs(RuntimeEnvironment.getApplication())) {
            System.out.println("  reported " + log.getString("event_name") + " uuid=" + log.optString("uuid"));
        }
        LiquidRewardVideoAd redirect = (LiquidRewardVideoAd) AdxSdkTest.loadReward(1003);
        // Slot 1003 is only loaded so that its payload and extra info can be printed; it isn't
        // shown.
        System.out.println("  slot 1003 answers a redirect: payload=" + redirect.getPayload() + " extra=" + redirect.getExtraInfo());
        System.out.println("ADX splash, slot 1002 (waits 3 s), loaded through loadSplashAd and left to time over");
        List<Object> splash = new ArrayList<>();
        // The listener stores either a "code message" error string or the ad, and the cast below
        // expects the ad.
        AdTool.getAdTool().getAdxManager().loadSplashAd(new LiquidAdSlot.Builder().setSlotId(1002).build(), new LiquidSplashAd.SplashAdListener() {
            public void onError(int code, String message) { splash.add(code + " " + message); }
            public void onLoad(LiquidSplashAd ad) { splash.add(ad); }
        });
        AdxSdkTest.await(() -> !splash.isEmpty());
        seen.clear();
        ((LiquidSplashAd) splash.get(0)).setInteractionListener(new LiquidSplashAd.InteractionListener() {
            public void onAdShow(View view) { seen.add("show"); }
            public void onAdClick(View view) { seen.add("click"); }
            public void onAdSkip() { seen.add("skip"); }
        });
        // Attaching the splash view to the host lets it show; 4 s of idling outlasts the 3 s wait.
        host.setContentView(((LiquidSplashAd) splash.get(0)).getView());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        System.out.println("  splash: " + seen);
        server.stop();
        tokens.stop();
    }

    /** The union SDK on the stand-in networks (config union/h12a-show.json): a tt reward video and a ks full-screen video. */
    @Test
    public void union() throws Exception {
        TokenServer tokens = ReportEngineTest.startTokenServer();
        ReportEngine.init(RuntimeEnvironment.getApplication(), ReportEngineTest.config());
        AdxServer server = new AdxServer(0, VideoShowTest.config());
        // start returns the activity that the ads are shown on.
        Activity host = VideoShowTest.start(server);
        System.out.println("Union SDK started on " + server.address() + "; reward video, slot 1202 (tt layer)");
        List<String> seen = new ArrayList<>();
        UnionRewardVideoAd reward = VideoShowTest.loadReward(1202);
        // adSource names the layer that filled the loaded ad.
        System.out.println("  loaded cpm=" + reward.getCpm() + " source=" + reward.getAdInfo().adSource);
        reward.setRewardAdInteractionListener(VideoShowTest.recorder(seen));
        reward.showRewardVideoAd(host);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("  callbacks " + seen);
        System.out.println("Full-screen video, slot 1302 (ks layer)");
        seen.clear();
        UnionFullScreenVideoAd full = VideoShowTest.loadFullScreen(1302);
        System.out.println("  loaded source=" + full.source() + " valid=" + full.isValid());
        full.setUnionFullScreenAdInteractionListener(VideoShowTest.fullRecorder(seen));
        full.showFullScreenVideoAd(host);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("  callbacks " + seen);
        for (JSONObject log : ReportEngineTest.logs(RuntimeEnvironment.getApplication())) {
            // The SDK start event is skipped so that only ad events print.
            if (!"ad_sdk_init".equals(log.getString("event_name"))) {
                System.out.println("  reported " + log.getString("event_name") + " slot=" + log.optString("slot_id") + " source=" + log.optString("source"));
            }
        }
        // Waits until the 1302 full-screen cache holds an ad again after the show.
        AdxSdkTest.await(() -> !AdManager.fullScreenCache.get(1302L).isEmpty());
        System.out.println("  refilled: reward " + AdManager.rewardVideoCache.get(1202L).size() + ", full screen " + AdManager.fullScreenCache.get(1302L).size());
        server.stop();
        tokens.stop();
    }

    @Test
    public void reporting() throws Exception {
        TokenServer server = ReportEngineTest.startTokenServer();
        System.out.println("Event reporting, token server on 127.0.0.1:" + server.port());
        ReportEngine.init(RuntimeEnvironment.getApplication(), ReportEngineTest.config());
        // Waits for the single token request from init so it can be printed before the events.
        ReportEngineTest.await(() -> server.requests.size() == 1);
        System.out.println("  token request " + server.requests.get(0));
        // Each event is a name plus string params; logs reads back what was recorded, one JSON
        // object per event.
        ReportEngine.getInstance().reportEvent("level_start", Map.of("level", "3"));
        ReportEngine.getInstance().reportEvent("level_end", Map.of("level", "3", "score", "120"));
        for (JSONObject log : ReportEngineTest.logs(RuntimeEnvironment.getApplication())) {
            System.out.println("  logged " + log);
        }
        server.stop();
    }

    /** The union SDK's loading: serial waterfalls, ADX top-up, a bidding round, retries with a unit drop. */
    @Test
    public void unionLoading() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TokenServer tokens = ReportEngineTest.startTokenServer();
        ReportEngine.init(app, ReportEngineTest.config());
        AdxServer server = UnionLoadJobsTest.start(app);
        System.out.println("Union preloads through AdManager (union/h11b-load.json): interaction 2001, splash 3001, feed 8001, draw 8002, banner 6001");
        // Each preload runs a waterfall for one slot, and the results land in the per-type caches
        // polled below.
        AdManager.getInstance().preloadInteractionAdWf(new UnionAdSlot.Builder().setSlotId(2001).build());
        AdManager.getInstance().preloadSplashWf(new UnionAdSlot.Builder().setSlotId(3001).build());
        AdManager.getInstance().preloadFeedWf(new UnionAdSlot.Builder().setSlotId(8001).build());
        AdManager.getInstance().preloadDrawAdWf(new UnionAdSlot.Builder().setSlotId(8002).build());
        AdManager.getInstance().preloadBannerWf(new UnionAdSlot.Builder().setSlotId(6001).build());
        // UnionLoadJobsTest.run is given the condition that every slot's cache has an entry, and
        // the flow continues once it holds.
        UnionLoadJobsTest.run(() -> AdManager.interactionCache.containsKey(2001L) && AdManager.splashCache.containsKey(3001L)
                && AdManager.feedCache.containsKey(8001L) && AdManager.drawCache.containsKey(8002L) && AdManager.bannerCache.containsKey(6001L));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> seen = new ArrayList<>();
        // remove(0) takes the ad out of its cache, as for the video slots.
        UnionInteractionAd interaction = AdManager.interactionCache.get(2001L).remove(0);
        interaction.setInteractionListener(new UnionInteractionAd.InteractionListener() {
            public void onAdClick(View view) { seen.add("click"); }
            public void onAdShow(View view) { seen.add("show"); }
            public void onAdClose() { seen.add("close"); }
            public void onRenderFail(View view, String msg, int code) { seen.add("render fail"); }
            public void onRenderSuccess(View view, float w, float h) { seen.add("render"); }
        });
        // render takes the interaction ad through render, show and close, and the wait ends only
        // on close.
        interaction.render();
        UnionLoadJobsTest.run(() -> seen.contains("close"));
        System.out.println("  interaction " + interaction.getSource() + " rendered: " + seen);
        seen.clear();
        UnionSplashAd splash = AdManager.splashCache.get(3001L).remove(0);
        splash.setInteractionListener(new UnionSplashAd.InteractionListener() {
            public void onAdClick(View view) { seen.add("click"); }
            public void onAdShow(View view) { seen.add("show"); }
            public void onAdSkip() { seen.add("skip"); }
            public void onAdTimeOver() { seen.add("timeover"); }
        });
        // The splash needs a container that is attached to an activity; the wait ends on time
        // over, not skip.
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        splash.showSplashAd(container);
        UnionLoadJobsTest.run(() -> seen.contains("timeover"));
        System.out.println("  splash " + splash.getAdInfo().adSource + " in a container: " + seen);
        seen.clear();
        UnionBannerAd banner = AdManager.bannerCache.get(6001L).remove(0);
        banner.setInteractionListener(new UnionBannerAd.InteractionListener() {
            public void onAdShow() { seen.add("show"); }
            public void onAdClick() { seen.add("click"); }
            public void onAdClose() { seen.add("close"); }
        });
        // The banner reports show once its view is attached; performClick then taps it, which adds
        // a click.
        host.setContentView(banner.getBannerView());
        UnionLoadJobsTest.run(() -> seen.contains("show"));
        banner.getBannerView().performClick();
        System.out.println("  banner " + banner.getAdInfo().adSource + " attached and tapped: " + seen);
        seen.clear();
        UnionFeedAd feed = AdManager.feedCache.get(8001L).remove(0);
        feed.setInteractionListener(new UnionFeedAd.InteractionListener() {
            public void onAdShow(View v) { seen.add("show"); }
            public void onAdClick(View v) { seen.add("click"); }
        });
        // The feed reports show once its express view is attached, and the tap after that adds a
        // click.
        host.setContentView(feed.getGdtExpressFeedAd());
        UnionLoadJobsTest.run(() -> seen.contains("show"));
        feed.getGdtExpressFeedAd().performClick();
        System.out.println("  feed " + feed.getAdInfo().adSource + " attached and tapped: " + seen);
        seen.clear();
        // Registers the draw video's URL with Robolectric's media player, as for the ADX reward
        // ad.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:9/v/d9.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        UnionDrawVideoAd draw = AdManager.drawCache.get(8002L).remove(0);
        draw.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
            public void onAdShow(View view, int type) { seen.add("show"); }
            public void onAdClick(View view, int type) { seen.add("click"); }
            public void onRenderFail(View view, String msg, int code) { seen.add("render fail"); }
            // The draw view is attached only after render succeeds, which is what lets show fire.
            public void onRenderSuccess(View view, float w, float h) { seen.add("render"); host.setContentView(view); }
        });
        draw.render();
        UnionLoadJobsTest.run(() -> seen.contains("show"));
        System.out.println("  draw " + draw.getAdInfo().adSource + " rendered: " + seen);
        draw.release();
        // Prints the events reported for each slot through UnionLoadJobsTest.reported.
        for (long slot : List.of(2001L, 3001L, 6001L, 8001L, 8002L)) {
            System.out.println("  reported " + slot + " " + UnionLoadJobsTest.reported(app, slot));
        }
        // 7001 and 9001 preload with the last flag set to true, unlike the false used for the
        // video waterfalls.
        AdManager.getInstance().preLoadWfVideoAd(0, List.of(7001L, 9001L), true);
        UnionLoadJobsTest.run(() -> AdManager.rewardVideoCache.get(7001L) != null && AdManager.rewardVideoCache.get(9001L) != null);
        for (long slot : List.of(7001L, 9001L)) {
            // The cast expects a GdtRewardVideoAd first in each slot's cache, so gdtAd.notices can
            // be printed next to source, unit and ecpm.
            GdtRewardVideoAd cached = (GdtRewardVideoAd) AdManager.rewardVideoCache.get(slot).get(0);
            System.out.println("Union reward slot " + slot + " cached " + cached.getAdInfo().adSource + " " + cached.getAdInfo().unitId
                    + " ecpm=" + cached.getAdInfo().ecpm + " notices=" + cached.gdtAd.notices);
            System.out.println("  reported " + UnionLoadJobsTest.reported(app, slot));
        }
        server.stop();
        tokens.stop();
    }
}
