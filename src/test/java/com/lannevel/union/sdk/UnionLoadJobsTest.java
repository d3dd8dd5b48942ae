/*
 * Exercises the union SDK's loading paths against a local AdxServer serving h11b-load.json: serial
 * waterfalls per ad type, preload caches, bidding rounds with win and loss notices, ADX top-ups,
 * retries and unit drops. The static helpers start, run, reported and serial are also used by
 * TopUpTest and RewardTopUpTest. Every test gets a fresh TokenServer, ReportEngine and server from
 * setUp, and tearDown stops both servers. Results are read from AdManager's static caches and from
 * ReportEngine logs filtered by slot.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.g.is.ReportEngine;
import com.g.is.ReportEngineTest;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxSdkTest;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.server.AdxServer;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.GdtRewardVideoAd;
import com.lannevel.union.sdk.adload.AdDropManager;
import com.lannevel.union.sdk.adload.AdManager;
import com.lannevel.union.sdk.adload.BiddingErrorReporter;
import com.lannevel.union.sdk.gdt.BaiduSspAdManager;
import com.lannevel.union.sdk.waterfall.DrawVideoWaterfall;
import com.lannevel.union.sdk.waterfall.FeedWaterfall;
import com.lannevel.union.sdk.waterfall.InteractionWaterfall;
import com.lannevel.union.sdk.waterfall.SplashWaterfall;
import com.lannevel.union.sdk.waterfall.WaterfallBannerAd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import confme.TokenServer;

/**
 * Issue 11 jobs 4 (serial waterfalls), 5 (bidding), 6 (ADX top-up) and 8 (retry, unit drops), and
 * issue 18's bidding prices and drops, on the stand-in networks and ADX server; made-up config in
 * union/h11b-load.json.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionLoadJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AdxServer server;
    private TokenServer tokenServer;

    /** Starts both SDKs on the stand-in ADX server serving union/h11b-load.json. */
    public static AdxServer start(Application app) throws Exception {
        String config;
        try (InputStream in = UnionLoadJobsTest.class.getResourceAsStream("/union/h11b-load.json")) {
            config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        AdxServer server = new AdxServer(0, config);
        AdTool.getAdTool().init(app, server.address(), false);
        AdUnionTool.getAdTool().init(app, Map.of("gdt", "1110", "tt", "5001", "ks", "90009", "ssp", "77"), false, null);
        AdxSdkTest.await(() -> AdTool.getAdTool().getAdxManager().getSlotSetting(2001) != null);
        return server;
    }

    /** Runs the main looper's clock on (100 ms a step) until done, for the SDK's delays and timers. */
    public static void run(BooleanSupplier done) throws InterruptedException {
        // At most 500 steps, each sleeping 20 ms of real time so background threads can progress
        // and then advancing the looper 100 ms, which gives a bound of 50 s of looper time.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Fails the test on a timeout instead of returning with the condition unmet.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Reported events of a slot as "event source unit rty". */
    public static List<String> reported(Application app, long slotId) throws Exception {
        // The 300 ms sleep gives pending reports time to be logged before the logs are read.
        Thread.sleep(300);
        List<String> out = new ArrayList<>();
        for (JSONObject log : ReportEngineTest.logs(app)) {
            // slot_id is compared as a string. Missing fields become empty through optString,
            // which is why an expected event can hold two spaces, as in "third_bidding_loss gdt
            // 0".
            if (String.valueOf(slotId).equals(log.optString("slot_id"))) {
                out.add(log.optString("event_name") + " " + log.optString("source") + " " + log.optString("unit_id") + " " + log.optString("rty_cn"));
            }
        }
        return out;
    }

    private static String ad(AdInfo info) {
        return info.adSource + " " + info.unitId;
    }

    /** One serial waterfall round of the slot's layers: what its listener hears, in order. */
    public static List<String> serial(String kind, long slotId) throws Exception {
        // A thread-safe list, because the waterfall's listener may be called off the test thread.
        final List<String> seen = new CopyOnWriteArrayList<>();
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(slotId).build();
        // The same layer list the SDK builds for the slot, so the waterfall tries those units in
        // their configured order.
        List<AdSetting.Data.As.Wf.So> layers = BiddingErrorReporter.buildWfList(slotId, BiddingErrorReporter.getWfSoList(slotId));
        if (kind.equals("interaction")) {
            new InteractionWaterfall(slot, layers, new UnionInteractionAd.UnionInteractionAdListener() {
                public void onLoad(List<UnionInteractionAd> ads) { seen.add(ad(ads.get(0).getAdInfo())); }
                public void onError(int code, String msg) { seen.add("error"); }
            }).loadFallback("");
        } else if (kind.equals("splash")) {
            new SplashWaterfall(slot, layers, new UnionSplashAd.UnionSplashAdListener() {
                public void onLoad(UnionSplashAd ad) { seen.add(ad(ad.getAdInfo())); }
                public void onError(int code, String msg) { seen.add("error"); }
                public boolean isSupportZoomOut() { return false; }
                public void onZoomOut() { }
                public void onTimeout() { seen.add("timeout"); }
            }, 3000).loadFallback("");
        } else if (kind.equals("feed")) {
            new FeedWaterfall(slot, layers, new UnionFeedAd.UnionFeedAdListener() {
                public void onLoad(List<UnionFeedAd> ads) { seen.add(ad(ads.get(0).getAdInfo())); }
                public void onError(int code, String msg) { seen.add("error"); }
            }).loadFallback("");
        } else if (kind.equals("draw")) {
            new DrawVideoWaterfall(slot, layers, new UnionDrawVideoAd.UnionDrawVideoAdListener() {
                public void onLoad(List<UnionDrawVideoAd> ads) { seen.add(ad(ads.get(0).getAdInfo())); }
                public void onError(int code, String msg) { seen.add("error"); }
            }).loadFallback("");
        } else {
            // The banner waterfall takes a Vector, so the layers are copied into one.
            new WaterfallBannerAd(slot, new Vector<>(layers), new UnionBannerAd.UnionBannerAdListener() {
                public void onLoad(List<UnionBannerAd> ads) { seen.add(ad(ads.get(0).getAdInfo())); }
                public void onError(int code, String msg) { seen.add("error"); }
            }).loadFallback("");
        }
        // Returns once the listener has heard anything; tests then assert that exactly one entry
        // arrived.
        run(() -> !seen.isEmpty());
        run(() -> true);
        return seen;
    }

    @Before
    public void setUp() throws Exception {
        tokenServer = ReportEngineTest.startTokenServer();
        ReportEngine.init(app, ReportEngineTest.config());
        // Each test starts with a new server, and tearDown stops it.
        server = start(app);
    }

    @After
    public void tearDown() {
        server.stop();
        tokenServer.stop();
    }

    @Test
    public void serialWaterfallsFirstFillWinsAndAnExhaustedListErrsOnce() throws Exception {
        // Each x001 slot returns the first unit that fills, and each x002 slot, where no unit
        // fills, reports a single error rather than one per layer.
        assertEquals(List.of("tt ia-tt-1@50"), serial("interaction", 2001));
        assertEquals(List.of("error"), serial("interaction", 2002));
        assertEquals(List.of("gdt sp-gdt-1@40"), serial("splash", 3001));
        assertEquals(List.of("error"), serial("splash", 3002));
        assertEquals(List.of("tt fd-tt-1@30"), serial("feed", 4001));
        assertEquals(List.of("error"), serial("feed", 4002));
        assertEquals(List.of("gdt dr-gdt-1@20"), serial("draw", 5001));
        assertEquals(List.of("error"), serial("draw", 5002));
        assertEquals(List.of("tt bn-tt-1@10"), serial("banner", 6001));
        assertEquals(List.of("error"), serial("banner", 6002));
    }

    @Test
    public void feedDrawAndBannerPreloadsKeepTheirAdsPerSlot() throws Exception {
        AdManager.getInstance().preloadFeedWf(new UnionAdSlot.Builder().setSlotId(4001).build());
        AdManager.getInstance().preloadDrawAdWf(new UnionAdSlot.Builder().setSlotId(5001).build());
        AdManager.getInstance().preloadBannerWf(new UnionAdSlot.Builder().setSlotId(6001).build());
        // Waits until all three caches hold their slot; remove(0) then takes the first cached ad
        // of each.
        run(() -> AdManager.feedCache.containsKey(4001L) && AdManager.drawCache.containsKey(5001L) && AdManager.bannerCache.containsKey(6001L));
        assertEquals("tt fd-tt-1@30", ad(AdManager.feedCache.get(4001L).remove(0).getAdInfo()));
        assertEquals("gdt dr-gdt-1@20", ad(AdManager.drawCache.get(5001L).remove(0).getAdInfo()));
        assertEquals("tt bn-tt-1@10", ad(AdManager.bannerCache.get(6001L).remove(0).getAdInfo()));
    }

    @Test
    public void biddingRoundCachesTheHighestPriceAndTellsEachNetworkItsWinOrLoss() throws Exception {
        // true runs the slot as a bidding round.
        AdManager.getInstance().preLoadWfVideoAd(0, List.of(7001L), true);
        run(() -> AdManager.rewardVideoCache.get(7001L) != null);
        List<UnionRewardVideoAd> cached = AdManager.rewardVideoCache.get(7001L);
        // Only the winner is cached; the losing bids are not kept.
        assertEquals(1, cached.size());
        GdtRewardVideoAd winner = (GdtRewardVideoAd) cached.get(0);
        assertEquals("gdt bid-gdt-1@300 300", ad(winner.getAdInfo()) + " " + winner.getAdInfo().ecpm);
        // GDT's win notice carries the best losing price, 200, as highestLossPrice and its own 300
        // as expectCostPrice.
        assertEquals(List.of("win {highestLossPrice=200.0, expectCostPrice=300}"), winner.gdtAd.notices);
        List<String> events = reported(app, 7001);
        assertTrue(events.toString(), events.contains("third_bidding_win gdt bid-gdt-1@300 0"));
        // tt's loss is logged with the winner's unit id.
        assertTrue(events.toString(), events.contains("third_bidding_loss tt bid-gdt-1@300 0"));
    }

    @Test
    public void adxBidTakesPartAtItsPriceAndTheNoticesCarryIt() throws Exception {
        AdManager.getInstance().preLoadWfVideoAd(0, List.of(7101L), true); // ADX bid 4 above GDT's 3
        run(() -> AdManager.rewardVideoCache.get(7101L) != null);
        AdInfo adx = AdManager.rewardVideoCache.get(7101L).get(0).getAdInfo();
        // ADX's cpm of 4 is stored as an ecpm of 400, the same scale as GDT's 300.
        assertEquals("adx 4 400", adx.adSource + " " + adx.cpm + " " + adx.ecpm);
        AdManager.getInstance().preLoadWfVideoAd(0, List.of(7102L), true); // GDT's 5 above ADX bid 4
        run(() -> AdManager.rewardVideoCache.get(7102L) != null);
        GdtRewardVideoAd gdt = (GdtRewardVideoAd) AdManager.rewardVideoCache.get(7102L).get(0);
        // When GDT's 500 beats ADX's bid, the ADX price of 400 becomes highestLossPrice in GDT's
        // win notice.
        assertEquals(List.of("win {highestLossPrice=400.0, expectCostPrice=500}"), gdt.gdtAd.notices);
        List<String> events = reported(app, 7101);
        events.addAll(reported(app, 7102));
        // GDT's loss in slot 7101 is logged with an empty unit id.
        assertTrue(events.toString(), events.contains("third_bidding_loss gdt  0") && events.contains("third_bidding_win gdt bid-gdt-72@500 0"));
        // Mixing an ADX bid into the round must not log ad_bidding_error.
        assertFalse(events.toString(), events.toString().contains("ad_bidding_error"));
    }

    @Test
    public void kuaishouBidAboveTheOthersWinsAndHearsItsWin() throws Exception {
        AdManager.getInstance().preLoadWfVideoAd(0, List.of(7103L), true); // position id 71450: eCPM 450
        run(() -> AdManager.rewardVideoCache.get(7103L) != null);
        GdtRewardVideoAd ks = (GdtRewardVideoAd) AdManager.rewardVideoCache.get(7103L).get(0);
        assertEquals("ks 71450 450", ad(ks.getAdInfo()) + " " + ks.getAdInfo().ecpm);
        // The Kuaishou ad receives its own 450 as bidEcpm and the best losing price, 300, as
        // highestLossPrice.
        assertEquals(List.of(450L, 300L), List.of(ks.ksRewardVideoAd.bidEcpm, ks.ksRewardVideoAd.highestLossPrice));
    }

    @Test
    public void adxBidsNamingANetworkAndAdxFailuresTopUpThroughThatNetwork() throws Exception {
        assertEquals(List.of("gdt fd-gdt-2@25"), serial("feed", 8001)); // bid __sdk__gdt
        assertEquals(List.of("tt dr-tt-2@15"), serial("draw", 8002)); // no bid: tt
        AdManager.getInstance().preLoadWfVideoAd(0, List.of(8003L), false); // bid __sdk__tt: next layer
        run(() -> AdManager.rewardVideoCache.get(8003L) != null);
        assertEquals("tt rw-tt-8@45", ad(AdManager.rewardVideoCache.get(8003L).get(0).getAdInfo()));
        // Collects the slot id of every bid request, so the test checks that each slot made
        // exactly one bid, in this order.
        List<Long> asked = new ArrayList<>();
        for (JSONObject request : server.requests()) {
            if ("/bid".equals(request.getString("path"))) {
                asked.add(request.getLong("slotId"));
            }
        }
        assertEquals(List.of(8001L, 8002L, 8003L), asked);
    }

    @Test
    public void failedRoundsRetryUpToTheLimitAndADroppingUnitIsReplaced() throws Exception {
        AdManager.getInstance().preLoadWfVideoAd(0, List.of(9001L), false);
        run(() -> AdManager.rewardVideoCache.get(9001L) != null);
        assertEquals("gdt rw-3@70", ad(AdManager.rewardVideoCache.get(9001L).get(0).getAdInfo()));
        List<String> gdt = new ArrayList<>();
        for (String event : reported(app, 9001)) {
            if (event.startsWith("ad_request gdt")) {
                gdt.add(event);
            }
        }
        // rty_cn counts the rounds, 0, 1 and 2, and each round asks a different unit until rw-3@70
        // fills on the second retry.
        assertEquals(List.of("ad_request gdt rw-nofill-1 0", "ad_request gdt rw-nofill-2 1", "ad_request gdt rw-3@70 2"), gdt);

        AdManager.getInstance().preloadInteractionAdWf(new UnionAdSlot.Builder().setSlotId(2002).build());
        // Slot 2002 never fills. The test waits until its retry count reaches 2 with no retry
        // running, then idles four more seconds so any extra round would show up.
        run(() -> Integer.valueOf(2).equals(AdManager.retryCount.get(2002L)) && !AdManager.retryRunning.get(2002L));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Six requests in total across the first round and its two retries.
        assertEquals(6, reported(app, 2002).stream().filter(e -> e.startsWith("ad_request")).count());
    }

    @Test
    public void aUnitSkippedAsAlreadyCachedCountsNoDrop() throws Exception {
        AdManager.getInstance().preLoadWfVideoAd(0, List.of(9101L), false);
        run(() -> AdManager.rewardVideoCache.get(9101L) != null);
        // Asking the already cached unit again must not count as a drop, so getUnitId still maps
        // the unit to its own id afterwards.
        AdManager.getInstance().preLoadWfVideoAd(0, List.of(9101L), false); // asks the cached unit again, as do both retries
        run(() -> Integer.valueOf(2).equals(AdManager.retryCount.get(9101L)) && !AdManager.retryRunning.get(9101L));
        assertEquals("rw-91@80", AdDropManager.getUnitId("rw-91@80"));
    }

    @Test
    public void aDroppingUnitStepsThroughEveryReplacementThenItsOwnId() throws Exception {
        List<String> ids = new ArrayList<>();
        // Five calls step through the four replacements in order and then come back to the unit's
        // own id.
        for (int i = 0; i < 5; i++) {
            ids.add(AdDropManager.getUnitId("rw-92")); // dpCnt 1: each request moves on
        }
        assertEquals(List.of("rw-92-a", "rw-92-b", "rw-92-c", "rw-92-d", "rw-92"), ids);
    }

    @Test
    public void baiduInterstitialAndFeedHearTheirLossWithoutAWinner() throws Exception {
        List<UnionInteractionAd> interstitials = new CopyOnWriteArrayList<>();
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(2001).build();
        // The unit id is set on the slot directly, so the Baidu manager loads it without a
        // waterfall.
        slot.setUnitId("ia-ssp-1@40");
        BaiduSspAdManager.loadInteractionAd(slot, new UnionInteractionAd.UnionInteractionAdListener() {
            public void onLoad(List<UnionInteractionAd> ads) { interstitials.addAll(ads); }
            public void onError(int code, String msg) { }
        }, null, "", true);
        run(() -> !interstitials.isEmpty());
        // A loss notice with a null winner must still set biddingFailInfo on the ad.
        BaiduSspAdManager.sendLossNotification(2001, null, interstitials.get(0));
        assertTrue(interstitials.get(0).getBdExpressInterstitialAd().biddingFailInfo != null);
        List<UnionFeedAd> feeds = new CopyOnWriteArrayList<>();
        UnionAdSlot feedSlot = new UnionAdSlot.Builder().setSlotId(2001).build();
        feedSlot.setUnitId("fd-ssp-1@30");
        BaiduSspAdManager.loadFeedAd(feedSlot, new UnionFeedAd.UnionFeedAdListener() {
            public void onLoad(List<UnionFeedAd> ads) { feeds.addAll(ads); }
            public void onError(int code, String msg) { }
        }, null, "", true);
        run(() -> !feeds.isEmpty());
        BaiduSspAdManager.sendLossNotification(2001, null, feeds.get(0));
        assertTrue(feeds.get(0).getSspFeedAd().biddingFailInfo != null);
        List<String> events = reported(app, 2001);
        // One loss is logged for the interstitial and one for the feed ad, both under slot 2001.
        assertEquals(events.toString(), 2, events.stream().filter(e -> e.startsWith("third_bidding_loss ssp")).count());
    }
}
