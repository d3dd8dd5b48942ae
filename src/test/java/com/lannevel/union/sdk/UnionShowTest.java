/*
 * Robolectric tests that load union SDK ads for many slots and then drive each one through render,
 * show, click, close and refill. Ads come from AdManager's static preload caches, from a waterfall
 * object called directly, or from AdLoader. setUp brings up reporting, an AdxServer that serves
 * the JSON config, and both SDKs, then empties the caches. Each test loops over slot ids, clears
 * the shared `seen` list before attaching listeners, and advances the main looper with idle so
 * that delayed callbacks fire. Each test checks the callback words recorded in `seen` and the
 * ReportEngine event names logged after a snapshot index.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.g.is.ReportEngine;
import com.g.is.ReportEngineTest;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxSdkTest;
import com.lannevel.adx.server.AdxServer;
import com.kwad.sdk.api.KsFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.lannevel.union.sdk.ad.DrawVideoAdImpl;
import com.lannevel.union.sdk.adload.AdManager;
import com.lannevel.union.sdk.adload.BiddingErrorReporter;
import com.lannevel.union.sdk.gdt.AdLoader;
import com.lannevel.union.sdk.waterfall.DrawVideoWaterfall;
import com.lannevel.union.sdk.waterfall.WaterfallBannerAd;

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
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import confme.TokenServer;

/** The union SDK's ads loaded through its own loaders on the stand-in networks, then shown (made-up config in union/h12b-show.json). */
@RunWith(RobolectricTestRunner.class)
public class UnionShowTest {
    /**
     * The same application is handed to ReportEngine, AdTool and AdUnionTool, and
     * `ReportEngineTest.logs(app)` reads the events back from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by every listener in a test and cleared just before each ad's listener is attached,
     * so any error words recorded during loading are wiped before the assertions.
     */
    private final List<String> seen = new ArrayList<>();
    private AdxServer server;
    private TokenServer tokenServer;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Reporting is initialised before either SDK, so events from config fetching and loading
        // land in the log that `events()` reads.
        tokenServer = ReportEngineTest.startTokenServer();
        ReportEngine.init(app, ReportEngineTest.config());
        try (InputStream in = getClass().getResourceAsStream("/union/h12b-show.json")) {
            // The whole config resource is read as UTF-8 and served by the AdxServer, whose
            // address is then handed to AdTool.
            server = new AdxServer(0, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        AdTool.getAdTool().init(app, server.address(), false);
        AdUnionTool.getAdTool().init(app, Map.of("gdt", "1110", "tt", "5001", "ks", "90009", "ssp", "7007", "smb", "8&k"), false, null);
        // Blocks until AdTool's manager reports the splash timeout configured for these tests, so
        // no preload starts before the fetched settings are in place.
        AdxSdkTest.await(() -> AdTool.getAdTool().getAdxManager().getSplashTimeout() == 4000);
        // These caches are static and outlive a test, so an ad cached by an earlier test could
        // otherwise satisfy the `containsKey` waits below.
        AdManager.interactionCache.clear();
        AdManager.splashCache.clear();
        AdManager.feedCache.clear();
        // A fully set-up activity supplies the context for containers and the window that ad views
        // are attached to via setContentView.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        tokenServer.stop();
    }

    /**
     * Returns the event names of every logged report in order; callers slice it from a size taken
     * before a show, so only that show's events are compared.
     */
    private List<String> events() throws Exception {
        List<String> names = new ArrayList<>();
        for (JSONObject log : ReportEngineTest.logs(app)) {
            names.add(log.getString("event_name"));
        }
        return names;
    }

    /**
     * Moves Robolectric's paused main-looper clock forward and runs every posted or delayed task
     * that falls due, which is how show, close and countdown callbacks get a chance to fire.
     */
    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void interactionAdsShowCloseAndRefill() throws Exception {
        for (long slotId = 1401; slotId <= 1404; slotId++) {
            // A final copy for the await lambdas; the loop variable itself changes.
            final long id = slotId;
            AdManager.getInstance().preloadInteractionAdWf(new UnionAdSlot.Builder().setSlotId(id).build());
            AdxSdkTest.await(() -> AdManager.interactionCache.containsKey(id));
            // The ad is taken out of the cache as a caller would take it, so a non-empty list
            // afterwards can only come from a refill.
            UnionInteractionAd ad = AdManager.interactionCache.get(id).remove(0);
            seen.clear();
            ad.setInteractionListener(new UnionInteractionAd.InteractionListener() {
                public void onAdClick(View view) { seen.add("click"); }
                public void onAdShow(View view) { seen.add("show"); }
                public void onAdClose() { seen.add("close"); }
                public void onRenderFail(View view, String msg, int code) { seen.add("fail"); }
                public void onRenderSuccess(View view, float w, float h) { seen.add("render"); }
            });
            int before = events().size();
            ad.render();
            // Three seconds are enough for each interaction ad here to show and then close by
            // itself; no render callback is expected, so `seen` must read exactly show then close.
            idle(3);
            // The ad's source is the failure message, so a mismatch names the network.
            assertEquals(ad.getSource(), List.of("show", "close"), seen);
            List<String> shown = events().subList(before, events().size());
            // Exactly one close report per ad: a duplicate close event would fail here even if the
            // listener saw one close.
            assertEquals(shown.toString(), 1, Collections.frequency(shown, "ad_close"));
            // Networks report the show under either event name, so either one is accepted.
            assertTrue(shown.contains("ad_show") || shown.contains("ad_exposure"));
            AdxSdkTest.await(() -> !AdManager.interactionCache.get(id).isEmpty()); // the close refilled the slot
        }
    }

    @Test
    public void splashAdsShowIntoAContainerAndEnd() throws Exception {
        for (long slotId = 1501; slotId <= 1506; slotId++) { // gdt, tt, ks, ssp, smb, noah
            final long id = slotId;
            AdManager.getInstance().preloadSplashWf(new UnionAdSlot.Builder().setSlotId(id).build());
            AdxSdkTest.await(() -> AdManager.splashCache.containsKey(id));
            UnionSplashAd ad = AdManager.splashCache.get(id).remove(0);
            seen.clear();
            ad.setInteractionListener(new UnionSplashAd.InteractionListener() {
                public void onAdClick(View view) { seen.add("click"); }
                public void onAdShow(View view) { seen.add("show"); }
                public void onAdSkip() { seen.add("skip"); }
                public void onAdTimeOver() { seen.add("timeover"); }
            });
            // A fresh container for each slot is made the content view so that the splash view is
            // attached to a window when it is shown.
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            int before = events().size();
            ad.showSplashAd(container);
            idle(1);
            // The splash must add exactly one child; that child is what gets tapped next.
            assertEquals(1, container.getChildCount());
            // The time-over callback has already fired during the one-second idle, so it is
            // recorded before the click.
            container.getChildAt(0).performClick();
            assertEquals("slot " + id, id <= 1502 ? List.of("show", "timeover", "click") : List.of("show", "timeover"), seen); // gdt, tt views take taps
            List<String> shown = events().subList(before, events().size());
            assertTrue(shown.toString(), shown.contains("ad_show") || shown.contains("ad_exposure"));
            List<JSONObject> logs = ReportEngineTest.logs(app);
            // The last report must carry the network name for the slot; for example, slot 1503
            // gives index 1503 − 1501 = 2, which is "ks".
            assertEquals("slot " + id, List.of("gdt", "tt", "ks", "ssp", "smb", "noah").get((int) (id - 1501)), logs.get(logs.size() - 1).optString("source"));
        }
        // Across all six splash slots, only the two whose views take taps (1501 and 1502) produce
        // click reports.
        assertEquals(2, Collections.frequency(events(), "ad_click"));
    }

    @Test
    public void bannerAndFeedViewsShowClickAndClose() throws Exception {
        // Banners skip AdManager's cache and are loaded by a WaterfallBannerAd built from the
        // slot's waterfall list.
        for (long id : new long[]{1601, 1602}) { // gdt, tt
            // Set from the load callback; the await polls it until the list arrives.
            AtomicReference<List<UnionBannerAd>> loaded = new AtomicReference<>();
            new WaterfallBannerAd(new UnionAdSlot.Builder().setSlotId(id).build(), new Vector<>(BiddingErrorReporter.getWfSoList(id)), new UnionBannerAd.UnionBannerAdListener() {
                public void onLoad(List<UnionBannerAd> ads) { loaded.set(ads); }
                public void onError(int code, String msg) { seen.add("error " + msg); }
            }).loadFallback("");
            AdxSdkTest.await(() -> loaded.get() != null);
            UnionBannerAd banner = loaded.get().get(0);
            seen.clear();
            banner.setInteractionListener(new UnionBannerAd.InteractionListener() {
                public void onAdShow() { seen.add("show"); }
                public void onAdClick() { seen.add("click"); }
                public void onAdClose() { seen.add("close"); }
            });
            // The banner view becomes the content view, and one second of idle lets its show
            // callback run before the tap.
            View view = banner.getBannerView();
            activity.setContentView(view);
            idle(1);
            view.performClick();
            // Only the 1601 banner has a close button as its first child; 1602 gets no close, so
            // its expected list stops at click.
            if (id == 1601) {
                ((ViewGroup) view).getChildAt(0).performClick(); // the GDT banner's close button
            }
            assertEquals("slot " + id, id == 1601 ? List.of("show", "click", "close") : List.of("show", "click"), seen);
        }
        // Over both banners, the click and close reports must come in the order click, close (both
        // 1601), then click (1602); other event names are filtered out.
        assertEquals(List.of("ad_click", "ad_close", "ad_click"), events().stream().filter(e -> e.equals("ad_click") || e.equals("ad_close")).collect(Collectors.toList()));
        for (long slotId = 1701; slotId <= 1704; slotId++) { // gdt, tt, ks, ssp: preloaded, shown in a container, refilled
            final long id = slotId;
            AdManager.getInstance().preloadFeedWf(new UnionAdSlot.Builder().setSlotId(id).build());
            // The key alone is not enough, because the slot's list can exist while it is still
            // empty.
            AdxSdkTest.await(() -> AdManager.feedCache.containsKey(id) && !AdManager.feedCache.get(id).isEmpty());
            UnionFeedAd feed = AdManager.feedCache.get(id).remove(0);
            seen.clear();
            feed.setInteractionListener(new UnionFeedAd.InteractionListener() {
                public void onAdShow(View v) { seen.add("show"); }
                public void onAdClick(View v) { seen.add("click"); }
            });
            // The GDT close and the ssp self-close both come through this callback as "dislike".
            feed.setDislikeCallback((position, value, enforce) -> seen.add("dislike"));
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            int before = events().size();
            // Each feed exposes exactly one network-specific object, so the branches try gdt, tt
            // and ks in turn and fall back to ssp. The tt and ssp views must be rendered before
            // their express view is fetched. The ks view only arrives through the render callback,
            // and a failed render records "fail", which breaks the assertion.
            if (feed.getGdtExpressFeedAd() != null) {
                container.addView(feed.getGdtExpressFeedAd());
            } else if (feed.getTtNativeExpressAd() != null) {
                feed.getTtNativeExpressAd().render();
                container.addView(feed.getTtNativeExpressAd().getExpressAdView());
            } else if (feed.getKsFeedAd() != null) {
                feed.getKsFeedAd().render(activity, new KsFeedAd.AdRenderListener() {
                    public void onAdRenderSuccess(View view) { container.addView(view); }
                    public void onAdRenderFailed(int code, String msg) { seen.add("fail"); }
                });
            } else {
                feed.getSspExpressFeedAd().render(activity);
                container.addView(feed.getSspExpressFeedAd().getExpressAdView());
            }
            // The idle lets the ks render callback add its view and lets show callbacks run before
            // the first child is tapped.
            idle(1);
            container.getChildAt(0).performClick();
            if (id == 1701) {
                ((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick(); // the GDT template's close button
            }
            assertEquals("slot " + id, id == 1701 ? List.of("show", "click", "dislike") : id == 1704 ? List.of("show", "dislike", "click") : List.of("show", "click"), seen); // the ssp stand-in closes after its show
            List<String> all = events();
            List<String> shown = all.subList(before, all.size());
            // The slice after `before` is appended to the message, so a failure lists what this
            // slot actually reported.
            assertTrue("slot " + id + shown, shown.contains("ad_exposure") && shown.contains("ad_click"));
            AdxSdkTest.await(() -> !AdManager.feedCache.get(id).isEmpty()); // the show refilled the slot
        }
    }

    @Test
    public void adxAndSelfRenderedFeedsReachTheCaller() throws Exception {
        AdManager.getInstance().preloadFeedWf(new UnionAdSlot.Builder().setSlotId(1705).setSlotType(1).build()); // tt self-rendered
        AdManager.getInstance().preloadFeedWf(new UnionAdSlot.Builder().setSlotId(1706).setSlotType(1).build()); // gdt self-rendered
        AdManager.getInstance().preloadFeedWf(new UnionAdSlot.Builder().setSlotId(1707).build()); // no layers: the ADX bid
        // All three slots load at once, and the await waits until every one of them has a cache
        // entry.
        AdxSdkTest.await(() -> AdManager.feedCache.keySet().containsAll(List.of(1705L, 1706L, 1707L)));
        // Each slot must yield a feed from the expected network: asking a feed for another
        // network's object gives nothing to read a title from.
        assertEquals("fd-tt-2", AdManager.feedCache.get(1705L).get(0).getTtFeedAd().getTitle());
        assertEquals("fd-gdt-2", AdManager.feedCache.get(1706L).get(0).getGdtFeedAd().getTitle());
        assertEquals("Garden", AdManager.feedCache.get(1707L).get(0).getAdxFeedAd().getTitle());
    }

    @Test
    public void drawVideosPlayAndTheirDownloadAdsAskBeforeDownloading() throws Exception {
        // Registers a 3000 ms duration for this video URL with the MediaPlayer shadow, so playback
        // starts and completes within the four-second idle below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:9/v/d9.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AtomicReference<View> rendered = new AtomicReference<>();
        // tt and gdt download ads, ks, adx (scene 1 shows the title bar), then tt's detail card, released at once
        for (long[] slotScene : new long[][]{{1801, 1}, {1803, 1}, {1802, 1}, {1804, 1}, {1801, 0}}) {
            // Each pair holds a slot id and the scene passed to the slot; 1801 appears twice, once
            // with each scene.
            long id = slotScene[0];
            AtomicReference<List<UnionDrawVideoAd>> loaded = new AtomicReference<>();
            UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(id).setSlotType(1).setScene((int) slotScene[1]).build();
            UnionDrawVideoAd.UnionDrawVideoAdListener listener = new UnionDrawVideoAd.UnionDrawVideoAdListener() {
                public void onLoad(List<UnionDrawVideoAd> ads) { loaded.set(ads); }
                public void onError(int code, String msg) { seen.add("error " + msg); }
            };
            // Slot 1804 loads through AdLoader directly; the others load through a
            // DrawVideoWaterfall built from the slot's waterfall list.
            if (id == 1804) {
                AdLoader.loadDrawVideo(slot, listener, null);
            } else {
                new DrawVideoWaterfall(slot, BiddingErrorReporter.buildWfList(id, BiddingErrorReporter.getWfSoList(id)), listener).loadFallback("");
            }
            AdxSdkTest.await(() -> loaded.get() != null);
            UnionDrawVideoAd draw = loaded.get().get(0);
            seen.clear();
            draw.setVideoListener(new UnionDrawVideoAd.VideoListener() {
                public void onVideoLoad() { }
                public void onVideoError(int code, int extra) { seen.add("error"); }
                public void onVideoAdStartPlay() { seen.add("start"); }
                public void onVideoAdPaused() { seen.add("pause"); }
                public void onVideoAdContinuePlay() { seen.add("resume"); }
                public void onProgressUpdate(long current, long duration) { }
                public void onVideoAdComplete() { seen.add("complete"); }
            });
            draw.setCustomItemClickListener(new UnionDrawVideoAd.CustomItemClickListener() {
                public void onDownload() { seen.add("download"); }
                public void onCancel() { seen.add("cancel"); }
                public void onTitleClick(int type) { seen.add("title"); }
            });
            draw.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
                public void onAdShow(View view, int type) { seen.add("show"); }
                public void onAdClick(View view, int type) { seen.add("click"); }
                public void onRenderFail(View view, String msg, int code) { seen.add("fail"); }
                public void onRenderSuccess(View view, float w, float h) { rendered.set(view); seen.add("render"); }
            });
            activity.setContentView(rendered.get());
            draw.render();
            // Scene 0 is released right after render; six seconds of idle must then add nothing
            // after "render", proving that release cancelled everything still pending.
            if (slotScene[1] == 0) {
                draw.release(); // drops the detail card's animation and pending steps with the view
                idle(6);
                assertEquals(List.of("render"), seen);
                continue;
            }
            idle(4);
            // The 1804 ad reports no show callback, so its list skips "show".
            assertEquals(draw.getSource(), id == 1804 ? List.of("render", "start", "complete") : List.of("render", "show", "start", "complete"), seen);
            // For the two download ads, tapping the title bar opens an AlertDialog, and its
            // positive button confirms the download.
            if (id == 1801 || id == 1803) {
                int before = events().size();
                rendered.get().findViewById(R.id.layoutTitle).performClick();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                idle(1);
                List<String> sent = events().subList(before, events().size());
                if (id == 1801) { // the download listener reports start and finish
                    // The offset 4 skips the four playback words (render, show, start, complete)
                    // recorded before the tap.
                    assertEquals(List.of("title", "download"), seen.subList(4, seen.size()));
                    assertEquals(List.of("ad_download_start", "ad_download_finished"), sent);
                } else { // the action label follows the download to the installed app
                    assertEquals(List.of("title", "click", "download"), seen.subList(4, seen.size()));
                    assertEquals(List.of("ad_click"), sent);
                    assertEquals(activity.getString(R.string.draw_ad_action_open), ((TextView) rendered.get().findViewById(R.id.ad_action)).getText().toString());
                }
            }
            // Each ad is released and destroyed before the next slot, so its playback and timers
            // stop before the content view is replaced.
            draw.release();
            draw.destroy();
        }
    }

    @Test
    public void aTtDrawCountdownPausedWithItsVideoGoesOnWhenItResumes() throws Exception {
        AtomicReference<List<UnionDrawVideoAd>> loaded = new AtomicReference<>();
        // Same tt draw slot as before, in scene 1, so the countdown view is present.
        new DrawVideoWaterfall(new UnionAdSlot.Builder().setSlotId(1801).setSlotType(1).setScene(1).build(),
                BiddingErrorReporter.buildWfList(1801, BiddingErrorReporter.getWfSoList(1801)), new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            public void onLoad(List<UnionDrawVideoAd> ads) { loaded.set(ads); }
            public void onError(int code, String msg) { seen.add("error " + msg); }
        }).loadFallback("");
        AdxSdkTest.await(() -> loaded.get() != null);
        UnionDrawVideoAd draw = loaded.get().get(0);
        AtomicReference<View> rendered = new AtomicReference<>();
        draw.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
            public void onAdShow(View view, int type) { }
            public void onAdClick(View view, int type) { }
            public void onRenderFail(View view, String msg, int code) { }
            public void onRenderSuccess(View view, float w, float h) { rendered.set(view); }
        });
        activity.setContentView(rendered.get());
        draw.render();
        idle(2); // the video started: its 15 s count down
        // Reflection reaches the private TTFeedAd held by the draw ad and the video listener
        // registered on it, so pause and resume can be driven without real playback.
        Field adField = DrawVideoAdImpl.class.getDeclaredField("ttFeedAd");
        adField.setAccessible(true);
        TTFeedAd ad = (TTFeedAd) adField.get(draw);
        Field listenerField = TTFeedAd.class.getDeclaredField("videoListener");
        listenerField.setAccessible(true);
        TTFeedAd.VideoAdListener video = (TTFeedAd.VideoAdListener) listenerField.get(ad);
        TextView time = rendered.get().findViewById(R.id.ad_video_time);
        // While paused, the countdown text must stay frozen across three seconds of looper time.
        video.onVideoAdPaused(ad);
        String paused = time.getText().toString();
        idle(3);
        assertEquals(paused, time.getText().toString());
        video.onVideoAdContinuePlay(ad);
        idle(3);
        // The text has the form of a number followed by "s", so stripping "s" gives the seconds
        // left; if it was frozen at "13s", three seconds after resuming it must read below 13.
        int left = Integer.parseInt(time.getText().toString().replace("s", ""));
        assertTrue(paused + " then " + left, left < Integer.parseInt(paused.replace("s", "")));
        draw.release();
    }
}
