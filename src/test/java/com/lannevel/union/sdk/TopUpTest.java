/*
 * Covers the app log written at SDK start, top-ups for feed, draw, banner and interaction slots
 * without layers, a retry filled once the ADX server returns bids, and a dropped unit whose
 * replacement list is empty. setUp reads h14-adapters.json, starts the TokenServer, ReportEngine
 * and an AdxServer, starts both SDKs, and waits for slot 3101's settings; tearDown stops both
 * servers. Slot events are compared as "event source unit rty" strings built by
 * UnionLoadJobsTest.reported.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.g.is.ReportEngine;
import com.g.is.ReportEngineTest;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxSdkTest;
import com.lannevel.adx.server.AdxServer;
import com.lannevel.union.sdk.adload.AdManager;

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
import java.util.List;
import java.util.Map;

import confme.TokenServer;

/**
 * Issue 11: the app log at the SDK's start, the top-ups of slots without waterfall layers, and the
 * retry and unit-drop error paths; made-up config in union/h14-adapters.json (slots 31xx, 32xx).
 */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so the retry test can rebuild the server from it with different bids.
     */
    private String config;
    /**
     * aRetryThatAdxFillsIsCached replaces this server, so tearDown stops the replacement.
     */
    private AdxServer server;
    private TokenServer tokenServer;

    @Before
    public void setUp() throws Exception {
        try (InputStream in = TopUpTest.class.getResourceAsStream("/union/h14-adapters.json")) {
            config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        tokenServer = ReportEngineTest.startTokenServer();
        ReportEngine.init(app, ReportEngineTest.config());
        server = new AdxServer(0, config);
        AdTool.getAdTool().init(app, server.address(), false);
        AdUnionTool.getAdTool().init(app, Map.of("gdt", "1110", "tt", "5001", "ks", "90009"), false, null);
        AdxSdkTest.await(() -> AdTool.getAdTool().getAdxManager().getSlotSetting(3101) != null);
    }

    @After
    public void tearDown() {
        server.stop();
        tokenServer.stop();
    }

    /** The slot's reported events ("event source unit rty") once they hold the given one. */
    private List<String> reportedOnce(long slotId, String event) throws Exception {
        // Polls at most 30 times, advancing the looper 100 ms each time; each reported call also
        // sleeps 300 ms of real time. The last list is returned even if the event never appears,
        // so callers still assert that it is there.
        List<String> events = UnionLoadJobsTest.reported(app, slotId);
        for (int i = 0; i < 30 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            events = UnionLoadJobsTest.reported(app, slotId);
        }
        return events;
    }

    @Test
    public void sdkStartStartsTheAppLogWithItsAppId() throws Exception {
        // A second init on top of setUp's, with only the "mea" network, whose start must be
        // logged.
        AdUnionTool.getAdTool().init(app, Map.of("mea", "4401"), false, null);
        // Gives the init report time to be logged before the logs are read.
        Thread.sleep(300);
        boolean started = false;
        for (JSONObject log : ReportEngineTest.logs(app)) {
            // The |= keeps started true once any log matches the event, the source "mea" and
            // success "1".
            started |= "ad_sdk_init".equals(log.optString("event_name")) && "mea".equals(log.optString("source"))
                    && "1".equals(log.optString("success"));
        }
        assertTrue(started);
    }

    @Test
    public void feedAndDrawSlotsWithoutLayersTopUpThroughTheAdxBidsNetworkOrAfterAnAdxFailure() throws Exception {
        AdManager.getInstance().preloadFeedWf(new UnionAdSlot.Builder().setSlotId(3101).build()); // bid __sdk__gdt
        AdManager.getInstance().preloadDrawAdWf(new UnionAdSlot.Builder().setSlotId(3102).build()); // no bid: tt, then gdt
        assertTrue(reportedOnce(3101, "ad_load_success gdt fd-gdt-31@12 0").contains("ad_load_success gdt fd-gdt-31@12 0"));
        List<String> draw = reportedOnce(3102, "ad_load_success gdt dr-gdt-32@9 0");
        assertTrue(draw.toString(), draw.contains("ad_request tt dr-tt-nofill 0") && draw.contains("ad_load_success gdt dr-gdt-32@9 0"));
        // Exactly two bid requests, one per slot, so the draw slot's move from tt to gdt makes no
        // second bid.
        assertEquals(2, server.requests().stream().filter(r -> "/bid".equals(r.optString("path"))).count());
    }

    @Test
    public void bannerAndInteractionSlotsWithoutLayersTopUpThroughTt() throws Exception {
        AdManager.getInstance().preloadBannerWf(new UnionAdSlot.Builder().setSlotId(3103).build());
        AdManager.getInstance().preloadInteractionAdWf(new UnionAdSlot.Builder().setSlotId(3104).build());
        // The interaction slot is checked through its cache; the banner slot is checked through
        // its reported events.
        UnionLoadJobsTest.run(() -> AdManager.interactionCache.get(3104L) != null);
        assertEquals("tt ia-tt-34@7", AdManager.interactionCache.get(3104L).get(0).getAdInfo().adSource + " "
                + AdManager.interactionCache.get(3104L).get(0).getAdInfo().unitId);
        assertTrue(reportedOnce(3103, "ad_load_success tt bn-tt-33@8 0").contains("ad_load_success tt bn-tt-33@8 0"));
    }

    @Test
    public void aRetryThatAdxFillsIsCached() throws Exception {
        AdManager.getInstance().preLoadWfVideoAd(0, List.of(3201L), false); // no bid yet: the round fails
        // Waits until the first round's bid has reached the server, then sleeps so that round can
        // fail before the server goes away.
        AdxSdkTest.await(() -> server.requests().stream().anyMatch(r -> "/bid".equals(r.optString("path"))));
        Thread.sleep(300);
        // Takes the port after the last colon of the address, e.g. ":5123" gives 5123, so the SDK,
        // already set to that address, reaches the new server.
        int port = Integer.parseInt(server.address().substring(server.address().lastIndexOf(':') + 1));
        server.stop();
        JSONObject later = new JSONObject(config);
        // The new server serves the same config with its "bids" object replaced by "laterBids".
        server = new AdxServer(port, later.put("bids", later.getJSONObject("laterBids")).toString());
        UnionLoadJobsTest.run(() -> AdManager.rewardVideoCache.get(3201L) != null);
        // The retry filled from ADX itself rather than from a network adapter.
        assertEquals("adx", AdManager.rewardVideoCache.get(3201L).get(0).getAdInfo().adSource);
    }

    @Test
    public void aDroppedUnitWithAnEmptyReplacementListStillLoads() throws Exception {
        AdManager.getInstance().preLoadWfVideoAd(0, List.of(3202L), false);
        UnionLoadJobsTest.run(() -> AdManager.rewardVideoCache.get(3202L) != null);
        // The cached ad carries the dropped unit's own id, because the replacement list is empty.
        assertEquals("rw-drop-32@5", AdManager.rewardVideoCache.get(3202L).get(0).getAdInfo().unitId);
    }
}
