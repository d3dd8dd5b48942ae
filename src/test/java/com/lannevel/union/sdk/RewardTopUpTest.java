/*
 * Loads reward slot 3401, which has no waterfall layers, against a local AdxServer, and checks
 * that the top-up follows the networks the ADX response names rather than the unit's own ks entry.
 * The servers are stopped in the finally block, so both shut down even when an assertion fails.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.g.is.ReportEngine;
import com.g.is.ReportEngineTest;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxSdkTest;
import com.lannevel.adx.server.AdxServer;
import com.lannevel.union.sdk.adload.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import confme.TokenServer;

/**
 * Issue 11: a reward slot without waterfall layers tops up through RewardWaterfall; made-up config
 * in union/h15-reward-topup.json (slot 3401).
 */
@RunWith(RobolectricTestRunner.class)
public class RewardTopUpTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aRewardSlotWithoutLayersTopsUpThroughTheAdxBidsBackupList() throws Exception {
        String config;
        // The JSON config is read before any server starts, because AdxServer takes it as a
        // string.
        try (InputStream in = RewardTopUpTest.class.getResourceAsStream("/union/h15-reward-topup.json")) {
            config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        TokenServer tokenServer = ReportEngineTest.startTokenServer();
        ReportEngine.init(app, ReportEngineTest.config());
        AdxServer server = new AdxServer(0, config);
        try {
            AdTool.getAdTool().init(app, server.address(), false);
            AdUnionTool.getAdTool().init(app, Map.of("gdt", "1110", "tt", "5001", "ks", "90009"), false, null);
            // Preloading is only meaningful once slot 3401's settings have arrived from the
            // server.
            AdxSdkTest.await(() -> AdTool.getAdTool().getAdxManager().getSlotSetting(3401) != null);
            // ADX bids no ad but names tt (no fill), then gdt: its list replaces the unit's configured ks
            AdManager.getInstance().preLoadWfVideoAd(0, List.of(3401L), false);
            // Drives the main looper until the reward cache holds an entry for the slot.
            UnionLoadJobsTest.run(() -> AdManager.rewardVideoCache.get(3401L) != null);
            List<String> events = UnionLoadJobsTest.reported(app, 3401);
            // The spaces around ks match only the source field of an "event source unit rty"
            // string, so a unit id that merely contains "ks" cannot trip the check.
            assertTrue(events.toString(), events.contains("ad_request tt rw-tt-33-nofill 0")
                    && events.stream().noneMatch(e -> e.contains(" ks ")));
            List<UnionRewardVideoAd> cached = AdManager.rewardVideoCache.get(3401L);
            // Exactly one ad is cached, and it comes from gdt, the network named after tt failed
            // to fill.
            assertEquals(1, cached.size());
            assertEquals("gdt rw-gdt-33@15", cached.get(0).getAdInfo().adSource + " " + cached.get(0).getAdInfo().unitId);
        } finally {
            server.stop();
            tokenServer.stop();
        }
    }
}
