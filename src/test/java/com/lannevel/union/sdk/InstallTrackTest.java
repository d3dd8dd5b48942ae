/*
 * Loads a tt draw-video ad and four reward-video ads against a local AdxServer and TokenServer,
 * then sends package-added broadcasts and checks the click, download and install reports that
 * ReportEngine logs for each ad. Both servers are created inside the test body and stopped in
 * tearDown. Before each action the test records how many reports exist and compares only the
 * reports logged after it, so earlier events never leak into a later assertion.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.g.is.ReportEngine;
import com.g.is.ReportEngineTest;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxSdkTest;
import com.lannevel.adx.server.AdxServer;
import com.lannevel.union.sdk.adload.BiddingErrorReporter;
import com.lannevel.union.sdk.waterfall.DrawVideoWaterfall;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import confme.TokenServer;

/** Download ads of two networks, loaded and shown by the SDK, then their apps installed (made-up config union/h13-install.json). */
@RunWith(RobolectricTestRunner.class)
public class InstallTrackTest {
    /**
     * The Robolectric application used for ReportEngine, both SDK inits and the broadcasts, so the
     * logs read back belong to the same context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AdxServer server;
    private TokenServer tokenServer;

    @After
    public void tearDown() {
        // These fields are assigned in the test itself rather than in a @Before method.
        server.stop();
        tokenServer.stop();
    }

    /** "event source" of each click, download and install report from the given one on. */
    private List<String> reports(int from) throws Exception {
        // Keeps only events whose name is ad_installed or starts with ad_click or ad_download, so
        // load, show and request events never reach the slice below.
        List<String> out = new ArrayList<>();
        for (JSONObject log : ReportEngineTest.logs(app)) {
            if (log.getString("event_name").matches("ad_(click.*|download.*|installed)")) {
                out.add(log.getString("event_name") + " " + log.optString("source"));
            }
        }
        // Math.min keeps a start past the end from throwing and gives an empty list instead; for
        // example, from=5 with 3 entries gives subList(3, 3).
        return out.subList(Math.min(from, out.size()), out.size());
    }

    private void install(String packageName) {
        // Sends the system package-added broadcast with the name as a package: URI, then idles the
        // main looper so registered receivers run before the caller reads reports.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadedAppsReportTheirInstallOnce() throws Exception {
        tokenServer = ReportEngineTest.startTokenServer();
        // ReportEngine is set up before either SDK starts, so reports from the loads and shows
        // below are logged.
        ReportEngine.init(app, ReportEngineTest.config());
        try (InputStream in = getClass().getResourceAsStream("/union/h13-install.json")) {
            server = new AdxServer(0, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The ADX SDK is pointed at the local server's address before the union SDK starts with
        // one app id per network source.
        AdTool.getAdTool().init(app, server.address(), false);
        AdUnionTool.getAdTool().init(app, Map.of("tt", "5001", "ssp", "b77", "gdt", "1110", "op", "3001", "smb", "8&k"), false, null);
        // Waits until slot 3302's settings have arrived from the server; the reward loop below
        // loads slot 3302 first.
        AdxSdkTest.await(() -> AdTool.getAdTool().getAdxManager().getSlotSetting(3302) != null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // tt draw video: a tap on the title, the download confirmed, the app downloaded
        AtomicReference<List<UnionDrawVideoAd>> loaded = new AtomicReference<>();
        AtomicReference<View> rendered = new AtomicReference<>();
        // Builds the draw waterfall for slot 3301 from the layers BiddingErrorReporter derives for
        // that slot, and starts it with loadFallback("").
        new DrawVideoWaterfall(new UnionAdSlot.Builder().setSlotId(3301).setSlotType(1).setScene(1).build(),
                BiddingErrorReporter.buildWfList(3301, BiddingErrorReporter.getWfSoList(3301)), new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            public void onLoad(List<UnionDrawVideoAd> ads) { loaded.set(ads); }
            public void onError(int code, String msg) { }
        }).loadFallback("");
        AdxSdkTest.await(() -> loaded.get() != null);
        UnionDrawVideoAd draw = loaded.get().get(0);
        draw.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
            public void onAdShow(View view, int type) { }
            public void onAdClick(View view, int type) { }
            public void onRenderFail(View view, String msg, int code) { }
            public void onRenderSuccess(View view, float w, float h) { rendered.set(view); }
        });
        activity.setContentView(rendered.get());
        draw.render();
        // Advances the main looper's clock by four seconds so render callbacks and the SDK's
        // timers can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Reports logged before the title tap are excluded from the comparison.
        int before = reports(0).size();
        // The tap opens a confirmation dialog, and its positive button is pressed to confirm the
        // download.
        rendered.get().findViewById(R.id.layoutTitle).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An unrelated package must produce no report, and installing the downloaded package twice
        // must still produce only one ad_installed.
        install("com.other.app");
        install("dr-tt-download");
        install("dr-tt-download");
        assertEquals(List.of("ad_download_start tt", "ad_download_finished tt", "ad_installed tt"), reports(before));
        draw.release();

        // ssp, gdt, op and smb reward videos: the app ad's download bar clicked while it plays
        for (String[] slot : new String[][]{{"3302", "rw-ssp-download", "ad_download_start ssp"}, {"3303", "rw-gdt-download", "ad_click_once gdt"},
                {"3304", "rw-op-download", "ad_click_once op"}, {"3305", "rw-smb-download", "ad_click_once smb"}}) {
            // Each row holds a slot id, the package to install, and the event expected between the
            // click and the install.
            UnionRewardVideoAd reward = VideoShowTest.loadReward(Long.parseLong(slot[0]));
            reward.setRewardAdInteractionListener(VideoShowTest.recorder(new ArrayList<>()));
            before = reports(0).size();
            reward.showRewardVideoAd(activity);
            // Gives the playing ad two seconds of looper time before the install broadcast.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            install(slot[1]);
            // The substring keeps the leading space: "ad_click_once gdt" gives " gdt", so the
            // expected list becomes "ad_click gdt", "ad_click_once gdt" and "ad_installed gdt".
            String source = slot[2].substring(slot[2].indexOf(' '));
            assertEquals(List.of("ad_click" + source, slot[2], "ad_installed" + source), reports(before));
        }
    }
}
