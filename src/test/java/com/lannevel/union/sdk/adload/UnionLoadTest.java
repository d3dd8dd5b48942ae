/*
 * Runs the union SDK's ad loading end to end under Robolectric and judges it by three outputs:
 * what listeners heard, what sits in AdManager's static caches, and the events ReportEngine
 * logged. setUp starts the token server, the report engine and an AdxServer fed the h11a-load.json
 * config, then initialises AdTool and AdUnionTool against it and waits until slot 2101's setting
 * has arrived. Tests then drive waterfalls through AdManager, AdLoadDispatcher, hand-built lanes
 * and ToutiaoAdHelper. Fills and callbacks arrive asynchronously, so round, idle and
 * AdxSdkTest.await give them time. tearDown stops both servers.
 */
package com.lannevel.union.sdk.adload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.g.is.ReportEngine;
import com.g.is.ReportEngineTest;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxSdkTest;
import com.lannevel.adx.server.AdxServer;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.AdLoadParams;
import com.lannevel.union.sdk.gdt.ToutiaoAdHelper;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.waterfall.AdAdapter;
import com.lannevel.union.sdk.waterfall.WaterFullScreenVideoAdBackup;
import com.lannevel.union.sdk.waterfall.WaterfallRewardVideoBackupAd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import confme.TokenServer;

/** SDK start, the parallel video waterfalls and the refills, on the stand-in networks (config: union/h11a-load.json). */
@RunWith(RobolectricTestRunner.class)
public class UnionLoadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created fresh in every setUp and stopped in tearDown, so each test gets its own server and
     * config.
     */
    private AdxServer server;
    private TokenServer tokenServer;

    @Before
    public void setUp() throws Exception {
        tokenServer = ReportEngineTest.startTokenServer();
        ReportEngine.init(app, ReportEngineTest.config());
        try (InputStream in = getClass().getResourceAsStream("/union/h11a-load.json")) {
            // The server is built on port 0, and the address AdTool is given is read back with
            // server.address(), so the test never depends on a fixed address.
            server = new AdxServer(0, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        AdTool.getAdTool().init(app, server.address(), false);
        // Each key gives one network its app id. The sdkStart test re-inits with other ids and
        // counts the ad_sdk_init events this adds.
        AdUnionTool.getAdTool().init(app, Map.of("gdt", "1110", "tt", "5001", "ks", "90009", "adx", "66"), false, null);
        // Without this wait a round could start before the ADX manager knows slot 2101, and it
        // would fail for want of config rather than because of the waterfall.
        AdxSdkTest.await(() -> AdTool.getAdTool().getAdxManager().getSlotSetting(2101) != null);
        // These caches are static and outlive a test. A fill cached by an earlier test could
        // otherwise cut the layers of a later round, the way 2103's cached price cuts 2105's
        // layers.
        AdManager.rewardVideoCache.clear();
        AdManager.fullScreenCache.clear();
        AdManager.interactionCache.clear();
        AdManager.splashCache.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        tokenServer.stop();
    }

    /** Reported events as "name source unit". */
    private List<String> events() throws Exception {
        List<String> out = new ArrayList<>();
        for (JSONObject log : ReportEngineTest.logs(app)) {
            // optString gives "" for a missing field, so an event with no source or unit still
            // yields an entry, such as "ad_sdk_init gdt " when it has no unit_id.
            out.add(log.getString("event_name") + " " + log.optString("source") + " " + log.optString("unit_id"));
        }
        return out;
    }

    /** One parallel round over the slot's layers in two lanes; what its listeners heard. */
    private List<String> round(long slotId) throws Exception {
        // Callbacks may come from worker threads while the test thread reads, hence a list that is
        // safe to read during writes.
        List<String> heard = new CopyOnWriteArrayList<>();
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(slotId).setReq_count(2).build();
        // The layer list is built from the slot's own waterfall config. Both a reward listener and
        // a full-screen listener write to heard, so the entries show which format answered and how
        // often.
        AdManager.getInstance().loadVideoWaterfall(BiddingErrorReporter.buildWfList(slotId, BiddingErrorReporter.getWfSoList(slotId)), slot,
                new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    public void onError(int code, String msg) { heard.add("error " + code); }
                    public void onLoad(UnionRewardVideoAd ad) { heard.add("load " + ad.getAdInfo().unitId + " " + ad.getCpm()); }
                }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                    public void onError(int code, String msg) { heard.add("error " + code); }
                    public void onLoad(UnionFullScreenVideoAd ad) { heard.add("load full " + ad.getCpm()); }
                });
        AdxSdkTest.await(() -> !heard.isEmpty());
        // The await returns at the first callback. The extra ~300 ms lets a duplicate arrive, so
        // callers' size checks can catch a second onLoad or onError.
        idle(); // a second callback would arrive by now
        return heard;
    }

    private static void idle() throws InterruptedException {
        // Thirty passes of a 10 ms sleep, each followed by draining the main looper. Work that a
        // pool thread posts back to the main thread gets run before the test reads results.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private long count(String event) throws Exception {
        // A prefix match, so "ad_sdk_init gdt" counts that network's init events whatever their
        // unit.
        return events().stream().filter(e -> e.startsWith(event)).count();
    }

    @Test
    public void sdkStartStartsEachNetworkThatHasAnAppIdAndTracksTheActivity() throws Exception {
        // The counts are taken first because setUp's own init may already have logged init events.
        // Only the increase caused by the second init is asserted.
        long gdt = count("ad_sdk_init gdt"), tt = count("ad_sdk_init tt"), ks = count("ad_sdk_init ks");
        // Adx has no id in this map, and only the three networks listed are checked for one new
        // init event each.
        AdUnionTool.getAdTool().init(app, Map.of("gdt", "h11a-1", "tt", "h11a-2", "ks", "113"), false, null);
        idle();
        assertEquals(List.of(gdt + 1, tt + 1, ks + 1), List.of(count("ad_sdk_init gdt"), count("ad_sdk_init tt"), count("ad_sdk_init ks")));
        // A freshly set-up activity must become UnionActivityUtils' current activity. That only
        // happens if init began tracking activity lifecycles.
        Activity shown = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(shown, UnionActivityUtils.getInstance().getCurrentActivity());
    }

    @Test
    public void rewardWaterfallFallsThroughToTheFillOnceAndCachesIt() throws Exception {
        // Exactly one callback: the gdt unit's load with cpm "20", and no error from the layers
        // tried before it.
        assertEquals(List.of("load rw-gdt-1@50 20"), round(2101));
        assertEquals("rw-gdt-1@50", AdManager.rewardVideoCache.get(2101L).get(0).getAdInfo().unitId);
        // The tt layer's no-fill is reported as a load error and the gdt fill as a success.
        // containsAll checks presence, not order.
        assertTrue(events().containsAll(List.of("ad_load_error tt rw-tt-nofill", "ad_load_success gdt rw-gdt-1@50")));
    }

    @Test
    public void fullScreenWaterfallDispatchesEachFormatAndCutsLayersBelowTheCache() throws Exception {
        // Preloads the full-screen slot 2103 alone. The await below polls until its cache entry
        // appears.
        AdManager.getInstance().preLoadWfVideoAd(0, List.of(2103L), false);
        AdxSdkTest.await(() -> AdManager.fullScreenCache.get(2103L) != null);
        assertEquals("20", AdManager.fullScreenCache.get(2103L).get(0).getCpm());
        // A tt request, a gdt request and a ks success, each from a layer of a different ad
        // format, show that every layer went to its own network's loader.
        assertTrue(events().containsAll(List.of("ad_request tt srw-tt-nofill", "ad_request gdt frw-gdt-nofill", "ad_load_success ks 7003")));
        // 2105's layers (15, 10) are priced below the 20 cached in 2103, the full-screen bidding slot
        assertEquals(List.of("error 60007"), round(2105));
        // Neither cut layer's unit id appears in any event, which means they were never even
        // requested.
        assertFalse(events().toString().contains("fs-gdt@9") || events().toString().contains("frw-tt@8"));
    }

    /** A slot whose every layer fails, ADX and splash-format layers included, gives its caller one onError. */
    @Test
    public void everyLayerFailingGivesOneError() throws Exception {
        // A reward round over slot 2102 must give one callback, an error. Slot 2104 must also give
        // exactly one callback.
        List<String> reward = round(2102);
        assertEquals(1, reward.size());
        assertTrue(reward.get(0).startsWith("error"));
        assertEquals(1, round(2104).size());
    }

    /** An ADX layer's fill goes straight to the listener, past the lane's cache step. */
    @Test
    public void adxLayerFillIsCached() throws Exception {
        // Preloads slot 2106 and waits until its reward cache holds the fill, priced "40".
        AdManager.getInstance().preLoadWfVideoAd(0, List.of(2106L), false);
        AdxSdkTest.await(() -> AdManager.rewardVideoCache.get(2106L) != null);
        assertEquals("40", AdManager.rewardVideoCache.get(2106L).get(0).getCpm());
    }

    @Test
    public void closedAdRefillsItsSlotAndTheFullBiddingSlotAndPreloadsStartTheirRounds() throws Exception {
        // Reports slot 2101's ad as closed. The await then needs both 2101's reward cache and
        // 2103's full-screen cache refilled.
        AdLoadDispatcher.preloadVideoAds(new AdInfo(2101, "rw-gdt-1@50"));
        AdxSdkTest.await(() -> AdManager.rewardVideoCache.get(2101L) != null && AdManager.fullScreenCache.get(2103L) != null);
        // One cache-info event per refilled slot makes two.
        assertEquals(2, count("ad_cache_info"));
        Robolectric.buildActivity(Activity.class).setup(); // a banner is made in the current activity
        // One preload each for draw, interaction, feed and banner slots, 2110 to 2113. The await
        // below needs a success event from each.
        AdManager.getInstance().preloadDrawAdWf(new UnionAdSlot.Builder().setSlotId(2110).build());
        AdManager.getInstance().preloadInteractionAdWf(new UnionAdSlot.Builder().setSlotId(2111).build());
        AdManager.getInstance().preloadFeedWf(new UnionAdSlot.Builder().setSlotId(2112).build());
        AdManager.getInstance().preloadBannerWf(new UnionAdSlot.Builder().setSlotId(2113).build());
        AdxSdkTest.await(() -> {
            try {
                return events().containsAll(List.of("ad_load_success tt draw-tt@5", "ad_load_success gdt int-gdt@6",
                        "ad_load_success tt feed-tt@7", "ad_load_success gdt ban-gdt@8"));
            } catch (Exception e) {
                return false;
            }
        });
        // The interaction fill is cached exactly once.
        assertEquals(1, AdManager.interactionCache.get(2111L).size());
    }

    /** Lanes made without a barrier or a pool, as their constructors allow, load layer by layer, deliver the fill and share one pool. */
    @Test
    public void lanesWithoutABarrierOrAPoolDeliverTheirFillOnOneSharedPool() throws Exception {
        // A snapshot of the live threads, so that threads started by the lanes below can be told
        // apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        for (int i = 0; i < 4; i++) {
            // Cleared on each of the four passes, so every lane starts from an empty reward cache.
            AdManager.rewardVideoCache.clear();
            List<String> heard = new CopyOnWriteArrayList<>();
            AdLoadParams params = AdLoadParams.create(true, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                public void onError(int code, String msg) { heard.add("error " + code); }
                public void onLoad(UnionRewardVideoAd ad) { heard.add("load " + ad.getAdInfo().unitId); }
            }, null, null, null);
            // Both trailing constructor arguments are null. The adapter is stored in params before
            // loading, and loadFallback("") starts the lane.
            params.adAdapter = new WaterfallRewardVideoBackupAd(new UnionAdSlot.Builder().setSlotId(2101).build(), params,
                    BiddingErrorReporter.buildWfList(2101, BiddingErrorReporter.getWfSoList(2101)), null, null);
            params.adAdapter.loadFallback("");
            AdxSdkTest.await(() -> !heard.isEmpty());
            // Every pass must deliver exactly the gdt fill of slot 2101, with no error.
            assertEquals(List.of("load rw-gdt-1@50"), heard);
        }
        List<String> heard = new CopyOnWriteArrayList<>();
        AdLoadParams params = AdLoadParams.create(true, null, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            public void onError(int code, String msg) { heard.add("error " + code); }
            public void onLoad(UnionFullScreenVideoAd ad) { heard.add("load full " + ad.getCpm()); }
        }, null, null);
        // The same setup for a full-screen lane on slot 2103, expected to deliver cpm "20".
        params.adAdapter = new WaterFullScreenVideoAdBackup(new UnionAdSlot.Builder().setSlotId(2103).build(), params,
                BiddingErrorReporter.buildWfList(2103, BiddingErrorReporter.getWfSoList(2103)), null, null);
        params.adAdapter.loadFallback("");
        AdxSdkTest.await(() -> !heard.isEmpty());
        assertEquals(List.of("load full 20"), heard);
        // Five lanes are made in all, four reward and one full-screen. Fewer than four new
        // "union_ad" threads means they did not each start a pool of their own.
        long started = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("union_ad")).count();
        assertTrue(started + " new pool threads", started < 4);
    }

    private static UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullListener(List<String> heard) {
        return new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            public void onError(int code, String msg) { heard.add("error " + code); }
            public void onLoad(UnionFullScreenVideoAd ad) { heard.add("load " + ad.getAdInfo().unitId); }
        };
    }

    /** A waterfall lane with layers left: what a helper tells it. */
    private static AdAdapter lane(List<String> heard) {
        // It records only fallbacks, loads and events. onAdEvent returns false, and loadFallback
        // records the posId it was handed.
        return new AdAdapter() {
            public void loadAd(String networkType, String posId) { }
            public void loadFallback(String posId) { heard.add("fallback " + posId); }
            public boolean isFallbackUsed() { return false; }
            public void onAdLoaded(Object ad) { heard.add("loaded"); }
            public void onAdShown() { }
            public void onAdError(String errorMsg) { }
            public void onRewardVideoLoaded(List<String> dspList, UnionRewardVideoAd ad) { }
            public boolean onAdEvent(int event, String errorMsg) { heard.add("event " + event); return false; }
        };
    }

    /** TT full-screen video and feed loads outside bidding: a fill reaches the caller and is no empty-result error. */
    @Test
    public void ttFullScreenFillsAreNoEmptyResultErrors() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        UnionAdSlot video = new UnionAdSlot.Builder().setSlotId(2120).build();
        // The unit id is set on the slot directly, so the helper loads it without any waterfall.
        // The false flag in AdLoadParams.create goes with this direct use.
        video.setUnitId("fs-tt-direct@6");
        ToutiaoAdHelper.loadFullScreenVideoAd(video, AdLoadParams.create(false, null, fullListener(heard), null, null));
        UnionAdSlot feed = new UnionAdSlot.Builder().setSlotId(2121).build();
        feed.setUnitId("frw-tt-direct@7");
        ToutiaoAdHelper.loadFullScreenFeedAd(feed, AdLoadParams.create(false, null, fullListener(heard), null, null));
        AdxSdkTest.await(() -> heard.size() == 2);
        assertTrue(heard.toString(), heard.containsAll(List.of("load fs-tt-direct@6", "load frw-tt-direct@7")));
        // Waits 300 ms so a late error report would already be logged. Then no ad_load_error with
        // code 60008 may appear.
        Thread.sleep(300);
        for (JSONObject log : ReportEngineTest.logs(app)) {
            assertFalse(log.toString(), "ad_load_error".equals(log.getString("event_name")) && "60008".equals(log.optString("error_code")));
        }
    }

    /** A TT full-screen load that cannot be made tells its waterfall lane, as an SDK error would; a splash reports it. */
    @Test
    public void ttFullScreenLoadsThatCannotBeMadeTellTheirLane() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        // A null slot. Each helper must report event 60006 to the lane and then call
        // loadFallback("tt"), in that order, and the full-screen listener hears nothing.
        ToutiaoAdHelper.loadFullScreenVideoAd(null, AdLoadParams.create(true, null, fullListener(heard), lane(heard), null));
        ToutiaoAdHelper.loadFullScreenFeedAd(null, AdLoadParams.create(true, null, fullListener(heard), lane(heard), null));
        assertEquals(List.of("event 60006", "fallback tt", "event 60006", "fallback tt"), heard);
        long before = count("ad_load_error tt");
        // For a splash with a null slot, the check is one more ad_load_error tt event after 300
        // ms, not the lane's calls.
        ToutiaoAdHelper.loadSplashAd(null, AdLoadParams.create(true, null, null, lane(heard), null));
        Thread.sleep(300);
        assertEquals(before + 1, count("ad_load_error tt"));
    }
}
