/*
 * Holds every format's per-slot ad cache as public static maps and starts the loads that fill
 * them. Each preload reads the slot's waterfall layers. With layers, it runs a waterfall object.
 * Without them, it asks ADX and tops up through a fallback adapter, except splash, which does
 * nothing. Video slots can also run a bidding round that collects fills until a FinishTimer ends,
 * caches the highest ecpm, and sends win or loss notices. Failed video and interstitial loads are
 * retried on the main thread after RETRY_DELAY_MS. retrySlots keeps each slot's configuration for
 * those retries, and retryCount and retryRunning track the attempts.
 */
package com.lannevel.union.sdk.adload;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdLoadParams;
import com.lannevel.union.sdk.gdt.AdLoader;
import com.lannevel.union.sdk.gdt.BaiduSspAdManager;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.KsAdAdapter;
import com.lannevel.union.sdk.gdt.OppoRewardVideoManager;
import com.lannevel.union.sdk.gdt.SigmobAdapter;
import com.lannevel.union.sdk.gdt.ToutiaoAdHelper;
import com.lannevel.union.sdk.utils.FullComparatorSort;
import com.lannevel.union.sdk.utils.NamedThreadFactory;
import com.lannevel.union.sdk.waterfall.AdAdapter;
import com.lannevel.union.sdk.waterfall.BannerAdapter;
import com.lannevel.union.sdk.waterfall.DrawVideoCycle;
import com.lannevel.union.sdk.waterfall.DrawVideoWaterfall;
import com.lannevel.union.sdk.waterfall.FeedAdapter;
import com.lannevel.union.sdk.waterfall.FeedWaterfall;
import com.lannevel.union.sdk.waterfall.InteractionLoader;
import com.lannevel.union.sdk.waterfall.InteractionWaterfall;
import com.lannevel.union.sdk.waterfall.RewardWaterfall;
import com.lannevel.union.sdk.waterfall.SplashWaterfall;
import com.lannevel.union.sdk.waterfall.WaterFullScreenVideoAdBackup;
import com.lannevel.union.sdk.waterfall.WaterfallBannerAd;
import com.lannevel.union.sdk.waterfall.WaterfallRewardVideoBackupAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Owns the per-slot ad caches and starts the waterfall and bidding rounds that fill them.
 */
public final class AdManager {
    private static final AdManager instance = new AdManager();
    /**
     * Caps the interstitial retry attempts counted in retryCount. The same value is also handed to
     * each RewardVideoRetryTask.
     */
    static final int MAX_RETRY = 2;
    static final long RETRY_DELAY_MS = 3000;
    /**
     * Length of the FinishTimer window during which bidding fills are accepted.
     */
    static final long BIDDING_TIMEOUT_MS = 5000;
    /**
     * Upper bound on parallel lanes per video waterfall. For example, 5 layers give 2 lanes, 1
     * layer gives 1, and 0 layers still give 1.
     */
    static final int DEFAULT_LANES = 2;

    /**
     * Each map goes from slot id to a CopyOnWriteArrayList created on first insert. Readers such
     * as AdCacheManager therefore iterate a snapshot while loads keep appending.
     */
    public static final Map<Long, List<UnionSplashAd>> splashCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionInteractionAd>> interactionCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionInteractionAd>> biddingInteractionCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionRewardVideoAd>> rewardVideoCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionDrawVideoAd>> drawCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFeedAd>> feedCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionBannerAd>> bannerCache = new ConcurrentHashMap<>();
    /**
     * Retry attempts per slot. An entry is removed whenever a fill arrives, so the next failure
     * starts counting again from 1.
     */
    public static final Map<Long, Integer> retryCount = new ConcurrentHashMap<>();
    /**
     * Set to true when an interstitial retry is posted; while it is true, further retries for that
     * slot are refused.
     */
    public static final Map<Long, Boolean> retryRunning = new ConcurrentHashMap<>();
    /** Reward type handed to onRewardVerify: 2 when set, else 1. */
    public static volatile boolean alternateRewardType;
    public static volatile boolean rewardVerified;

    /**
     * Retries, the bidding timer and the bidding requests are all posted through this main-looper
     * handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs one BiddingCacheTask per interstitial bidding source.
     */
    private final ExecutorService biddingPool = Executors.newCachedThreadPool(new NamedThreadFactory("union_bidding"));
    /**
     * Last slot configuration per slot id, read back by the retry callbacks to rebuild the
     * request.
     */
    private final Map<Long, UnionAdSlot> retrySlots = new ConcurrentHashMap<>();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    public static void cacheRewardVideo(long slotId, UnionRewardVideoAd ad) {
        // computeIfAbsent is atomic on ConcurrentHashMap, so concurrent first inserts share one
        // list. Reward ads stay in arrival order and are not sorted.
        rewardVideoCache.computeIfAbsent(slotId, id -> new CopyOnWriteArrayList<>()).add(ad);
    }

    static void cacheFullScreenVideo(long slotId, UnionFullScreenVideoAd ad) {
        List<UnionFullScreenVideoAd> list = fullScreenCache.computeIfAbsent(slotId, id -> new CopyOnWriteArrayList<>());
        list.add(ad);
        // The list is re-sorted after every insert, so readers that take entry 0 always get
        // FullComparatorSort's first choice.
        Collections.sort(list, new FullComparatorSort());
    }

    /**
     * Starts a waterfall round for each slot id (reward or full-screen by the layers' format) and,
     * when bidding, one bidding request per configured bidding source.
     */
    public void preLoadWfVideoAd(int type, List<Long> slotIds, boolean bidding) {
        // A null or empty id list starts nothing at all, not even bidding.
        if (slotIds == null || slotIds.isEmpty()) {
            return;
        }
        // One counter serves the whole call. It is built from the first slot with the total slot
        // count, and each slot's load callback runs it once.
        CompletionCounterTask counter = null;
        for (Long id : slotIds) {
            List<AdSetting.Data.As.Wf.So> layers = BiddingErrorReporter.getWfSoList(id);
            UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(id)
                    .setReq_count(Math.max(1, Math.min(DEFAULT_LANES, layers == null ? 0 : layers.size()))).build();
            slot.setSlotType(type);
            if (counter == null) {
                counter = new CompletionCounterTask(this, slot, slotIds.size());
            }
            final CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> wfList = BiddingErrorReporter.buildWfList(id, layers);
            // An empty list means the slot has no usable layers, so the waterfall call goes down
            // the ADX path in loadVideoWaterfall.
            final boolean topUp = wfList.isEmpty();
            // A slot with no layers and bidding enabled skips the waterfall, so only its bidding
            // round fills it. Without bidding, even an empty list is loaded.
            if (!topUp || !bidding) {
                BLogger.d("UAD_WF_LOG", "preload slotId=" + id + " layers=" + wfList.size());
                final CompletionCounterTask done = counter;
                // The waterfall gets a copy, so whatever its lanes change leaves the slot that the
                // listeners and retries capture untouched.
                loadVideoWaterfall(wfList, copy(slot), new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        // A failure both schedules a video retry and counts the slot as done, so
                        // the counter still advances.
                        scheduleVideoRetry(slot);
                        done.run();
                    }

                    @Override
                    public void onLoad(UnionRewardVideoAd ad) {
                        // an ADX layer's fill and a top-up's fill reach this listener without passing the lane's cache step
                        String source = ad.getAdInfo() == null ? null : ad.getAdInfo().adSource;
                        if (topUp || "adx".equals(source) || "ctest".equals(source)) {
                            cacheRewardVideo(slot.getSlotId(), ad);
                        }
                        // A fill clears the retry count, so the next failure starts again from the
                        // first attempt.
                        retryCount.remove(slot.getSlotId());
                        done.run();
                    }
                }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        scheduleVideoRetry(slot);
                        done.run();
                    }

                    @Override
                    public void onLoad(UnionFullScreenVideoAd ad) {
                        // Full-screen fills are always cached here and sorted on insert.
                        cacheFullScreenVideo(slot.getSlotId(), ad);
                        retryCount.remove(slot.getSlotId());
                        done.run();
                    }
                });
            }
            // Bidding runs alongside the waterfall and does not wait for it.
            if (bidding) {
                startVideoBidding(slot);
            }
        }
    }

    /**
     * One parallel round over the layers: slot.getReq_count() lanes share the list, the barrier and
     * the counters; each lane gets its own params so the helpers call back into that lane.
     */
    void loadVideoWaterfall(CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> wfList, UnionAdSlot slot,
                            UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                            UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        if (wfList == null || wfList.isEmpty()) {
            // a slot without layers asks ADX; its bid's backup list or a failure tops up through RewardWaterfall
            AdLoadParams params = AdLoadParams.create(false, rewardListener, null, null, null);
            // RewardWaterfall gets the slot's ADX unit id and is used both as params.adAdapter and
            // as the adapter given to loadRewardVideo, so ADX results route through it. Only the
            // reward listener is wired, so this path never reports a full-screen ad.
            params.adAdapter = new RewardWaterfall(slot, params, AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "adx"));
            AdLoader.loadRewardVideo(slot, "adx", rewardListener, params.adAdapter, false);
            return;
        }
        // The first layer's format decides the whole round. For example, vat "frw" makes every
        // lane a full-screen lane.
        boolean full = isFullScreenFormat(wfList.get(0).getVat());
        int lanes = Math.max(1, slot.getReq_count());
        // The barrier has one party per lane, so a lane that awaits it is held until every lane
        // reaches it.
        CyclicBarrier barrier = new CyclicBarrier(lanes);
        // Each round creates its own pool.
        ExecutorService pool = Executors.newCachedThreadPool(new NamedThreadFactory("union_ad"));
        // These counters are shared by all lanes, so they total requests and errors across the
        // round rather than per lane.
        AtomicInteger requestCount = new AtomicInteger(0);
        AtomicInteger errorCount = new AtomicInteger(0);
        for (int i = 0; i < lanes; i++) {
            AdLoadParams.AdLoadParamsBuilder builder = new AdLoadParams.AdLoadParamsBuilder();
            builder.requestCount = requestCount;
            builder.errorCount = errorCount;
            builder.bidding = true;
            // Exactly one listener is set per lane and the other stays null, so a lane reports
            // only in its round's format.
            builder.rewardListener = full ? null : rewardListener;
            builder.fullScreenListener = full ? fullScreenListener : null;
            AdLoadParams params = builder.build();
            // Each lane mutates its own slot copy, while the layer list, barrier and pool stay
            // shared.
            UnionAdSlot laneSlot = copy(slot);
            AdAdapter lane = full ? new WaterFullScreenVideoAdBackup(laneSlot, params, wfList, barrier, pool)
                    : new WaterfallRewardVideoBackupAd(laneSlot, params, wfList, barrier, pool);
            params.adAdapter = lane;
            // loadFallback("") starts the lane walking the shared layer list.
            lane.loadFallback("");
        }
    }

    void scheduleVideoRetry(UnionAdSlot slot) {
        // Overwriting the stored slot lets onVideoRetryDone reschedule with the most recent
        // configuration.
        retrySlots.put(slot.getSlotId(), slot);
        // The task gets its own copy, the id and MAX_RETRY, and runs on the main thread 3000 ms
        // later.
        mainHandler.postDelayed(new RewardVideoRetryTask(this, copy(slot), slot.getSlotId(), MAX_RETRY), RETRY_DELAY_MS);
    }

    /** Outcome of a video retry: "-1" asks for the next retry, a fill resets the count. */
    void onVideoRetryDone(long slotId, String wfSort) {
        UnionAdSlot slot = retrySlots.get(slotId);
        // "-1" with a known slot schedules another retry. "-1" for an unknown slot is dropped, and
        // any other value clears the count.
        if ("-1".equals(wfSort) && slot != null) {
            scheduleVideoRetry(slot);
        } else if (!"-1".equals(wfSort)) {
            retryCount.remove(slotId);
        }
    }

    /** Outcome of an interstitial load: "-1" retries the waterfall up to MAX_RETRY times. */
    void onInteractionRetryDone(long slotId, String wfSort) {
        final UnionAdSlot slot = retrySlots.get(slotId);
        if (!"-1".equals(wfSort)) {
            retryCount.remove(slotId);
            return;
        }
        Integer count = retryCount.get(slotId);
        // A retry is refused for an unknown slot, for a slot whose retry is already posted, or for
        // a slot that has reached MAX_RETRY. For example, a count of null gives attempt 1, a count
        // of 1 gives 2, and a count of 2 stops.
        if (slot == null || Boolean.TRUE.equals(retryRunning.get(slotId)) || (count != null && count >= MAX_RETRY)) {
            return;
        }
        final int attempt = count == null ? 1 : count + 1;
        retryCount.put(slotId, attempt);
        retryRunning.put(slotId, true);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UnionAdSlot retry = copy(slot);
                // rty_cn carries the attempt number into the retried waterfall.
                retry.setRty_cn(attempt);
                startInteractionWaterfall(retry);
            }
        }, RETRY_DELAY_MS);
    }

    public void preloadInteractionAdWf(UnionAdSlot slot) {
        if (slot == null) {
            return;
        }
        // Storing a copy keeps later changes the caller makes to its slot out of any retry.
        UnionAdSlot base = copy(slot);
        retrySlots.put(base.getSlotId(), base);
        // Another copy is made so the waterfall's changes never alter the stored base.
        startInteractionWaterfall(copy(base));
        List<AdSetting.Data.As.Wf.Bso> bsoList = bsoList(base.getSlotId());
        for (int i = 0; i < bsoList.size(); i++) {
            // One task per bidding source, all sharing the base slot and the list and told apart
            // by index i.
            biddingPool.submit(new BiddingCacheTask(this, base, bsoList, i));
        }
    }

    private void startInteractionWaterfall(UnionAdSlot slot) {
        List<AdSetting.Data.As.Wf.So> layers = BiddingErrorReporter.getWfSoList(slot.getSlotId());
        if (layers == null || layers.isEmpty()) {
            // Both the layerless InteractionLoader path and the waterfall path report through an
            // InteractionRetryListener built with the slot and its id.
            new InteractionLoader(slot, new InteractionRetryListener(this, slot, slot.getSlotId())).loadFallback("");
            return;
        }
        new InteractionWaterfall(slot, BiddingErrorReporter.buildWfList(slot.getSlotId(), layers),
                new InteractionRetryListener(this, slot, slot.getSlotId())).loadFallback("");
    }

    /** One bidding interstitial request to the network named by source. */
    static void loadBiddingInteraction(UnionAdSlot slot, String source, UnionInteractionAd.UnionInteractionAdListener listener, AdAdapter adapter) {
        // The app id for the source and the fetch start time are written into the slot, so callers
        // pass a slot they own.
        slot.setAppId(AdUnionTool.getAdTool().getAppId(source));
        slot.setStartFetchTime(System.currentTimeMillis());
        if ("gdt".equalsIgnoreCase(source)) {
            GdtAdHelper.loadInterstitialAd(slot, listener, adapter, "", true);
        } else if ("ssp".equalsIgnoreCase(source)) {
            BaiduSspAdManager.loadInteractionAd(slot, listener, adapter, "", true);
        } else if ("ks".equalsIgnoreCase(source)) {
            KsAdAdapter.loadInteractionAd(slot, listener, adapter, "", true);
        } else if ("tt".equalsIgnoreCase(source)) {
            ToutiaoAdHelper.loadInteractionAd(slot, listener, adapter, "", true);
        } else if (listener != null) {
            // An unknown source fails at once with 60007. With a null listener, nothing is
            // reported at all.
            listener.onError(60007, "unsupported bidding source " + source);
        }
    }

    public void preloadSplashWf(UnionAdSlot slot) {
        // Without a slot or layers, splash preloads nothing; there is no ADX fallback as other
        // formats have.
        List<AdSetting.Data.As.Wf.So> layers = slot == null ? null : BiddingErrorReporter.getWfSoList(slot.getSlotId());
        if (layers == null || layers.isEmpty()) {
            return;
        }
        // The splash waterfall is bounded by the timeout read from the ADX manager.
        new SplashWaterfall(slot, BiddingErrorReporter.buildWfList(slot.getSlotId(), layers),
                new SplashCacheListener(this, slot), AdTool.getAdTool().getAdxManager().getSplashTimeout()).loadFallback("");
    }

    /** Appends a feed, draw or banner preload's ads to the slot's list. */
    private static <T> void cacheAll(Map<Long, List<T>> cache, long slotId, List<T> ads) {
        if (ads != null) {
            // A null list is ignored, and addAll appends the whole batch in a single copy-on-write
            // step.
            cache.computeIfAbsent(slotId, id -> new CopyOnWriteArrayList<>()).addAll(ads);
        }
    }

    public void preloadDrawAdWf(final UnionAdSlot slot) {
        // The ternary keeps the layer lookup safe before the null check below.
        List<AdSetting.Data.As.Wf.So> layers = slot == null ? null : BiddingErrorReporter.getWfSoList(slot.getSlotId());
        if (slot == null) {
            return;
        }
        UnionDrawVideoAd.UnionDrawVideoAdListener listener = new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onLoad(List<UnionDrawVideoAd> list) {
                BLogger.d("UAD_LOG", "draw preload slotId=" + slot.getSlotId() + " size=" + (list == null ? 0 : list.size()));
                cacheAll(drawCache, slot.getSlotId(), list);
            }

            @Override
            public void onError(int code, String msg) {
                BLogger.e("UAD_LOG", "draw preload slotId=" + slot.getSlotId() + " " + code + ":" + msg);
            }
        };
        // a slot without layers asks ADX; its bid's network or a failure tops up through DrawVideoCycle
        UnionAdSlot preloadSlot = copy(slot);
        if (layers == null || layers.isEmpty()) {
            AdLoader.loadDrawVideo(preloadSlot, listener, new DrawVideoCycle(preloadSlot, listener));
            return;
        }
        // The layer list is built from the original slot's id, but the waterfall runs on the copy.
        new DrawVideoWaterfall(preloadSlot, BiddingErrorReporter.buildWfList(slot.getSlotId(), layers), listener).loadFallback("");
    }

    public void preloadFeedWf(final UnionAdSlot slot) {
        List<AdSetting.Data.As.Wf.So> layers = slot == null ? null : BiddingErrorReporter.getWfSoList(slot.getSlotId());
        if (slot == null) {
            return;
        }
        UnionFeedAd.UnionFeedAdListener listener = new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onLoad(List<UnionFeedAd> list) {
                BLogger.d("UAD_FEED_LOG", "feed preload slotId=" + slot.getSlotId() + " size=" + (list == null ? 0 : list.size()));
                cacheAll(feedCache, slot.getSlotId(), list);
            }

            @Override
            public void onError(int code, String msg) {
                BLogger.e("UAD_FEED_LOG", "feed preload slotId=" + slot.getSlotId() + " " + code + ":" + msg);
            }
        };
        // a slot without layers asks ADX; its bid's network or a failure tops up through FeedAdapter
        UnionAdSlot preloadSlot = copy(slot);
        if (layers == null || layers.isEmpty()) {
            // The feed top-up mirrors the draw path: the loader and FeedAdapter share the same
            // slot copy.
            AdLoader.loadFeed(preloadSlot, listener, new FeedAdapter(preloadSlot, listener));
            return;
        }
        new FeedWaterfall(preloadSlot, BiddingErrorReporter.buildWfList(slot.getSlotId(), layers), listener).loadFallback("");
    }

    public void preloadBannerWf(final UnionAdSlot slot) {
        List<AdSetting.Data.As.Wf.So> layers = slot == null ? null : BiddingErrorReporter.getWfSoList(slot.getSlotId());
        if (slot == null) {
            return;
        }
        UnionBannerAd.UnionBannerAdListener listener = new UnionBannerAd.UnionBannerAdListener() {
            @Override
            public void onLoad(List<UnionBannerAd> list) {
                BLogger.d("UAD_BANNER_LOG", "banner preload slotId=" + slot.getSlotId() + " size=" + (list == null ? 0 : list.size()));
                cacheAll(bannerCache, slot.getSlotId(), list);
            }

            @Override
            public void onError(int code, String msg) {
                BLogger.e("UAD_BANNER_LOG", "banner preload slotId=" + slot.getSlotId() + " " + code + ":" + msg);
            }
        };
        // a slot without layers tops up through BannerAdapter (no ADX banner request exists)
        if (layers == null || layers.isEmpty()) {
            new BannerAdapter(copy(slot), listener).loadFallback("");
            return;
        }
        // Banner wraps the raw layers in a Vector instead of going through buildWfList.
        new WaterfallBannerAd(copy(slot), new Vector<>(layers), listener).loadFallback("");
    }

    /**
     * One bidding request per bidding source of the slot; of the fills that arrive before the
     * round's FinishTimer ends, the highest price is cached, and each network hears its win or loss.
     */
    private void startVideoBidding(final UnionAdSlot slot) {
        final List<AdSetting.Data.As.Wf.Bso> bsoList = bsoList(slot.getSlotId());
        if (bsoList.isEmpty()) {
            return;
        }
        // Cleared when the timer finishes; fills that arrive later are discarded.
        final AtomicBoolean open = new AtomicBoolean(true);
        // A concurrent list is used because network callbacks may add fills from other threads.
        final List<Object> fills = new CopyOnWriteArrayList<>();
        final BiddingAdManager manager = BiddingAdManager.getInstance();
        // The timer is created and started on the main thread before any request goes out, so the
        // window covers every request.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The timer is stored in the shared BiddingAdManager singleton's field, so a later
                // round replaces the reference.
                manager.countDownTimer = new FinishTimer(manager, BIDDING_TIMEOUT_MS, new BiddingAdManager.TimerCallback() {
                    @Override
                    public void onFinish() {
                        // The flag is closed before ranking, so onLoad stops adding while
                        // endBiddingRound reads the fills.
                        open.set(false);
                        BLogger.d("UAD_BIDDING_LOG", "bidding round over slotId=" + slot.getSlotId());
                        endBiddingRound(slot.getSlotId(), fills);
                    }
                });
                manager.countDownTimer.start();
                for (AdSetting.Data.As.Wf.Bso bso : bsoList) {
                    // Each source gets its own slot copy and both listeners; whichever format the
                    // network returns decides which listener fires.
                    BiddingAdManager.loadBiddingAd(copy(slot), bso, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                        @Override
                        public void onError(int code, String msg) {
                            // Errors are only logged, and the source is simply absent from the
                            // fills.
                            BLogger.e("UAD_BIDDING_LOG", "bidding reward error " + code + ":" + msg);
                        }

                        @Override
                        public void onLoad(UnionRewardVideoAd ad) {
                            if (open.get()) {
                                fills.add(ad);
                            }
                        }
                    }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                        @Override
                        public void onError(int code, String msg) {
                            BLogger.e("UAD_BIDDING_LOG", "bidding full error " + code + ":" + msg);
                        }

                        @Override
                        public void onLoad(UnionFullScreenVideoAd ad) {
                            if (open.get()) {
                                fills.add(ad);
                            }
                        }
                    });
                }
            }
        });
    }

    /** Caches the highest-priced fill; the winner hears its win and each other fill its loss. */
    static void endBiddingRound(long slotId, List<Object> fills) {
        // With no fills, nothing is cached and no notices are sent.
        if (fills.isEmpty()) {
            return;
        }
        // The sort runs on a copy, in descending ecpm. For example, ecpm values of 300, 500 and
        // 200 rank 500 first and 300 as runner-up.
        List<Object> ranked = new ArrayList<>(fills);
        Collections.sort(ranked, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                return Integer.compare(AdCacheManager.infoOf(b).ecpm, AdCacheManager.infoOf(a).ecpm);
            }
        });
        Object winner = ranked.get(0);
        // The winner's type picks the cache: a reward ad goes to the reward cache, anything else
        // is cast to full-screen.
        if (winner instanceof UnionRewardVideoAd) {
            cacheRewardVideo(slotId, (UnionRewardVideoAd) winner);
        } else {
            cacheFullScreenVideo(slotId, (UnionFullScreenVideoAd) winner);
        }
        // The win notice carries the runner-up, or null when only one ad filled.
        sendBiddingNotice(true, slotId, winner, ranked.size() > 1 ? ranked.get(1) : null);
        // Every other fill gets a loss notice with the winner passed as first.
        for (int i = 1; i < ranked.size(); i++) {
            sendBiddingNotice(false, slotId, winner, ranked.get(i));
        }
    }

    /** A win goes to first (second is the runner-up), a loss to second (first is the winner). */
    private static void sendBiddingNotice(boolean win, long slotId, Object first, Object second) {
        // The network is picked from the ad being told: the winner's source for a win, the loser's
        // for a loss. An unrecognised source gets no notice.
        String source = AdCacheManager.infoOf(win ? first : second).adSource;
        if ("gdt".equals(source)) {
            if (win) GdtAdHelper.sendBiddingWin(slotId, first, second); else GdtAdHelper.sendBiddingLoss(slotId, first, second);
        } else if ("tt".equals(source)) {
            if (win) ToutiaoAdHelper.sendWinNotification(slotId, first, second); else ToutiaoAdHelper.sendLossNotification(slotId, first, second);
        } else if ("ks".equals(source)) {
            if (win) KsAdAdapter.sendWinNotification(slotId, first, second); else KsAdAdapter.sendLossNotification(slotId, first, second);
        } else if ("ssp".equals(source)) {
            if (win) BaiduSspAdManager.sendWinNotification(slotId, first, second); else BaiduSspAdManager.sendLossNotification(slotId, first, second);
        } else if ("smb".equals(source)) {
            if (win) SigmobAdapter.sendWinNotification(slotId, first, second); else SigmobAdapter.sendLossNotification(slotId, first, second);
        } else if ("op".equals(source)) {
            if (win) OppoRewardVideoManager.sendWinNotification(slotId, first, second); else OppoRewardVideoManager.sendLossNotification(slotId, first, second);
        }
    }

    static List<AdSetting.Data.As.Wf.Bso> bsoList(long slotId) {
        AdSetting.Data.As as = AdTool.getAdTool().getAdxManager().getSlotSetting(slotId);
        // If any level of the setting is missing, a fresh empty list is returned; otherwise the
        // configuration's own list is returned.
        if (as == null || as.getWf() == null || as.getWf().getBso() == null) {
            return new ArrayList<>();
        }
        return as.getWf().getBso();
    }

    static boolean isFullScreenFormat(String vat) {
        // These four vat codes mean full-screen; every other code, null included, means reward
        // video.
        return "fs".equalsIgnoreCase(vat) || "frw".equalsIgnoreCase(vat) || "srw".equalsIgnoreCase(vat) || "drw".equalsIgnoreCase(vat);
    }

    static UnionAdSlot copy(UnionAdSlot slot) {
        try {
            // A clone lets callers change the slot freely. If cloning fails, the same instance is
            // returned, and changes then reach the shared slot.
            return slot.clone();
        } catch (CloneNotSupportedException e) {
            return slot;
        }
    }
}
