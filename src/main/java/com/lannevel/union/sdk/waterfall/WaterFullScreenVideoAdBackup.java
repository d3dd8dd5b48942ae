/*
 * Requests one slot's ad waterfall level by level, and coordinates several loaders that share a
 * CyclicBarrier and the counters in AdLoadParams. loadFallback takes the head of waterfallList
 * under a lock, copies its settings into adSlot and drops it. It then hands the slot to a network
 * helper chosen by the level's vat and id, unless cached ads already beat that level's cpm. Each
 * outcome callback counts itself, in errorCount for a load or show and in requestCount for a
 * failure, and then waits at the barrier on the executor. Once the barrier trips, onAdLoaded sends
 * onLoad when loads and failures reach req_count, onAdEvent sends a single onError when failures
 * alone reach it, and a loadFallback waiter stops if any load was counted.
 */
package com.lannevel.union.sdk.waterfall;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdLoadParams;
import com.lannevel.union.sdk.adload.AdCacheManager;
import com.lannevel.union.sdk.gdt.BaiduSspAdManager;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.KsAdAdapter;
import com.lannevel.union.sdk.gdt.SigmobAdapter;
import com.lannevel.union.sdk.gdt.ToutiaoAdHelper;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 瀑布流全屏视频
 */
public final class WaterFullScreenVideoAdBackup implements AdAdapter {

    private static final String TAG = "UAD_LOG";

    /**
     * slot信息
     */
    UnionAdSlot adSlot;
    /**
     * Shared round state: it holds the full-screen listener and adSource, plus two counters.
     * errorCount is raised by loads and shows. requestCount is raised by failure arrivals and
     * reset to 0 before each new request.
     */
    AdLoadParams unionAdParams;
    /**
     * Levels in request order. Only the head is ever read, and loadFallback removes it once it is
     * taken, so the list shrinks by one per request. Without a barrier, the list also serves as
     * the lock.
     */
    List<AdSetting.Data.As.Wf.So> waterfallList;
    /**
     * Counts this instance's barrier arrivals and is only read by the log lines.
     */
    int waitCount = 0;
    /**
     * 各层回调共用的同步屏障
     */
    CyclicBarrier barrier;
    /**
     * Runs every task that may block in barrier.await, plus the network request that loadFallback
     * starts afterwards.
     */
    private ExecutorService executor;
    /** Serves every instance made without a pool; its idle threads end after a minute. */
    private static final ExecutorService SHARED_EXECUTOR = Executors.newCachedThreadPool(new NamedThreadFactory("union_ad"));

    /**
     * 已请求的瀑布流层数
     */
    int requestIndex = 0;

    /**
     * 构造器
     *
     * @param adSlot       slot参数
     * @param waterfallList 瀑布流顺序
     * @param barrier       同步屏障
     * @param executor      ExecutorService
     */
    public WaterFullScreenVideoAdBackup(UnionAdSlot adSlot, AdLoadParams unionAdParams,
                                        List<AdSetting.Data.As.Wf.So> waterfallList,
                                        CyclicBarrier barrier, ExecutorService executor) {
        // All fields are assigned before the log call. An exception there, such as one from a null
        // adSlot, is swallowed and leaves the fields set.
        try {
            this.unionAdParams = unionAdParams;
            this.adSlot = adSlot;
            this.barrier = barrier;
            this.executor = executor;
            // Every barrier wait runs on this executor, so callers are never blocked. Without a
            // supplied pool, the class's shared pool is used.
            if (this.executor == null){
                this.executor = SHARED_EXECUTOR;
            }
            this.waterfallList = waterfallList;
            BLogger.d(TAG, "WaterFullScreenVideoAdBackup obj:" + this.hashCode() + "size=" + adSlot.getReq_count());
        } catch (Exception ignored) {

        }
    }

    /**
     * 判断已缓存广告的最高cpm是否高于当前瀑布流层级
     *
     * @param slot 参数
     * @return 高于当前层级
     */
    static boolean isBeatenByBidding(UnionAdSlot slot) {
        try {
            // A negative bidding slot id means there is no bidding slot, so the level is never
            // treated as beaten.
            long fullBiddingSlotId = AdTool.getAdTool().getAdxManager().getFullBiddingSlotId();
            if (fullBiddingSlotId < 0) {
                return false;
            }
            // The maximum starts at 0, so with nothing cached the result stays 0 and cannot beat a
            // level whose cpm is 0 or more. For example, cached cpms of 3.0 and 5.5 and a splash
            // cpm of 4.0 give 5.5, which beats a level cpm of "5.0".
            double maxCpm = 0;
            List<Long> slotIdBuff = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
            for (int i = 0; i < slotIdBuff.size(); i++) {
                double cpm = AdCacheManager.getCachedCpm(slotIdBuff.get(i));
                if (cpm > maxCpm) {
                    maxCpm = cpm;
                }
            }
            // The splash bidding slot's cached cpm also counts toward the maximum.
            maxCpm = Math.max(AdCacheManager.getCachedCpm(AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId()), maxCpm);
            if (maxCpm > Double.parseDouble(slot.getCpm())) {
                BLogger.d("UAD_SPLASH_LOG", slot.getSlotId() + " 场景已缓存广告max cpm=" + maxCpm + " 当前瀑布流层级 cpm=" + slot.getCpm());
                return true;
            }
        } catch (Exception ignored) {

        }
        // An exception, for example a level cpm string that does not parse as a double, ends here
        // as false, so the waterfall keeps requesting.
        return false;
    }

    /**
     * 判断本场景已缓存广告的cpm是否高于当前瀑布流层级
     *
     * @param slot 参数
     * @return 高于当前层级
     */
    static boolean isBeatenByCpm(UnionAdSlot slot) {
        try {
            // Only the cache of this slot's own id is compared, unlike isBeatenByBidding, which
            // scans the bidding slots.
            double cpm = AdCacheManager.getCachedCpm(slot.getSlotId());
            if (cpm > Double.parseDouble(slot.getCpm())) {
                BLogger.d("UAD_FULL_LOG", slot.getSlotId() + " 场景已缓存广告: cpm=" + cpm + " 当前瀑布流层级 cpm=" + slot.getCpm());
                return true;
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    @Override
    public final void onAdLoaded(final Object ad) {
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The load is counted in errorCount before the wait. Every arrival happens
                        // before the trip, so each party released by the barrier sees the same
                        // totals when it decides between onLoad, onError and stopping.
                        waitCount++;
                        BLogger.e(TAG, adSlot.getUnitId() + " await瀑布流缓存成功等待ing slotId=" + adSlot.getSlotId() + " waitCount=" + waitCount + " mAtomicInteger=" + unionAdParams.errorCount.get());
                        unionAdParams.errorCount.incrementAndGet();
                        if (barrier != null) {
                            barrier.await();
                        }
                        BLogger.e(TAG, "unionAdParams.fillAtomicInteger.get()=" + unionAdParams.errorCount.get() + " unionAdParams.errorAtomicInteger.get()=" + unionAdParams.requestCount.get());
                        // onLoad fires only after the barrier trips (at once without one) and
                        // loads plus failures together reach req_count. With req_count 3, one
                        // load and two failures give 1 + 2 = 3 and it fires.
                        if (unionAdParams.fullScreenListener != null && (unionAdParams.errorCount.get() + unionAdParams.requestCount.get() >= adSlot.getReq_count())) {
                            // The ad is cast to UnionFullScreenVideoAd. Any other type throws
                            // ClassCastException, which is printed, and no onLoad is sent.
                            unionAdParams.fullScreenListener.onLoad((UnionFullScreenVideoAd) ad);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdReporter.reportError(e.getMessage());
        }
    }

    /**
     * Reward-video loads go unused here; the callback does nothing.
     */
    @Override
    public final void onRewardVideoLoaded(List<String> sdkList, UnionRewardVideoAd rewardVideoAd) {

    }

    @Override
    public final boolean isFallbackUsed() {
        if (adSlot != null && unionAdParams.fullScreenListener != null) {
            // An empty or null list means nothing is left to request. This party still arrives at
            // the barrier as a failure through onAdEvent, which sends the round's single onError,
            // so with a barrier the caller falls back (a no-op) instead of calling its listener.
            if (waterfallList == null || waterfallList.size() == 0) {
                onAdEvent(-1, "waterfall exhausted");
                return barrier == null;
            } else {
                return false;
            }
        } else {
            // With no slot or no full-screen listener, fallback is reported as used.
            return true;
        }
    }

    /**
     * 请求瀑布流的下一层
     */
    @Override
    public final void loadFallback(final String extraInfo) {
        // With no slot, no listener or an empty list, nothing is submitted, so this call adds no
        // barrier arrival at all.
        if (adSlot != null && unionAdParams.fullScreenListener != null) {
            if (waterfallList != null && waterfallList.size() != 0) {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (barrier != null) {
                            try {
                                waitCount++;
                                BLogger.e(TAG, adSlot.getUnitId() + " await瀑布流缓存失败等待ing " + Thread.currentThread().getName() + "：" + adSlot.getSlotId() + " awaitCount=" + waitCount);
                                // The coming request counts as a failure arrival for the round
                                // that is ending. The count is reset at the request itself.
                                unionAdParams.requestCount.incrementAndGet();
                                barrier.await();
                                BLogger.e(TAG, "onBackupList unionAdParams.fillAtomicInteger.get()=" + unionAdParams.errorCount.get() + " unionAdParams.errorAtomicInteger.get()=" + unionAdParams.requestCount.get());
                                // After the trip, any counted load means the round was filled, so
                                // no further level is requested.
                                if (unionAdParams.errorCount.get() > 0) {
                                    return;
                                }
                            } catch (Exception e) {
                                // If the wait throws, for example on a broken or interrupted
                                // barrier, the trace is printed and the next level is still
                                // requested.
                                e.printStackTrace();
                            }
                        }
                        String platForm;
                        String unitId;
                        String vat;
                        // The lock is the barrier, shared with onAdEvent, so instances that share
                        // one barrier take list heads and fire onError one at a time; without a
                        // barrier it is the shared list.
                        synchronized (barrier != null ? barrier : waterfallList) {
                            // The size is checked again under the lock, because another instance
                            // sharing the list may have drained it between the outer check and
                            // this point.
                            if (waterfallList.size() > 0) {
                                platForm = waterfallList.get(0).getId();
                                unitId = waterfallList.get(0).getSi();
                                String placementId = waterfallList.get(0).getPi();
                                vat = waterfallList.get(0).getVat();
                                // These branches only choose which log to write, by scene flag or
                                // vat. Changing their order alters nothing but logging.
                                if (adSlot.getRty_cn() > 0 && !adSlot.isOtherAD()) {
                                    BLogger.d("UAD_WF_RETRY_LOG", "瀑布流重试请求长度： " + waterfallList.size());
                                } else if (adSlot.isBidding()) {
                                    BLogger.d("UAD_FOUR", "瀑布流04场景请求列表长度： " + waterfallList.size());
                                } else if (adSlot.isHigh()) {
                                    BLogger.d("UAD_FIVE_RETRY", "瀑布流05场景请求列表长度： " + waterfallList.size());
                                } else if (adSlot.isOtherAD()) {
                                    BLogger.d("UAD_THIRD", (adSlot.getRty_cn() > 0 ? "重试 " : "") + "06场景瀑布流请求列表长度： " + waterfallList.size());
                                } else if ("frw".equalsIgnoreCase(vat)) {
                                    BLogger.d("UAD_FEED_LOG", "瀑布流08场景请求列表长度： " + waterfallList.size());
                                    BLogger.d("UAD_FEED_LOG", Thread.currentThread().getName() + "瀑布流信息流视频广告位 " + adSlot.getSlotId() + " 下一层：" + platForm +
                                            " unitId:" + unitId + " sort:" + waterfallList.get(0).getPos() + " obj:" + WaterFullScreenVideoAdBackup.this.hashCode());
                                } else {
                                    BLogger.d("UAD_WF_LOG", "瀑布流串行请求列表长度： " + waterfallList.size() + " mAtomicInteger.get()=" + unionAdParams.errorCount.get());
                                }
                                // Counts the levels this instance has taken; it is only ever
                                // incremented.
                                requestIndex++;
                                BLogger.d("UAD_WF_RETRY_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + platForm +
                                        " unitId:" + unitId + " sort:" + waterfallList.get(0).getPos() + " obj:" + WaterFullScreenVideoAdBackup.this.hashCode());
                                // The slot is configured from the head before it is removed. The
                                // cpm set here is the one the beaten check reads a few lines
                                // below.
                                adSlot.setAdCount(1);
                                adSlot.setWf_sort(waterfallList.get(0).getPos() + "");
                                adSlot.setWf_switch("1");
                                adSlot.setValid_time(waterfallList.get(0).getVt());
                                adSlot.setStartFetchTime(System.currentTimeMillis());
                                adSlot.setCpm(waterfallList.get(0).getCpm());
                                adSlot.setPlacementId(placementId);
                                // The rpm is copied only for adx or ctest levels whose rpm is
                                // non-empty and not "0". Otherwise the slot keeps whatever rpm it
                                // already had.
                                if (("adx".equalsIgnoreCase(platForm) || "ctest".equalsIgnoreCase(platForm)) && !"0".equals(waterfallList.get(0).getRpm()) && !TextUtils.isEmpty(waterfallList.get(0).getRpm())) {
                                    adSlot.setRpm(waterfallList.get(0).getRpm());
                                }
                                // The head is removed before the beaten check, so a level that is
                                // cut off is not offered again.
                                waterfallList.remove(0);
                                // Full scenes compare against their own cache; all other scenes
                                // compare against the bidding and splash caches.
                                boolean isBeaten = AdTool.getAdTool().getAdxManager().isFullScene(adSlot.getSlotId()) ? isBeatenByCpm(adSlot) : isBeatenByBidding(adSlot);
                                if (isBeaten) {
                                    BLogger.d("UAD_FULL_LOG", adSlot.getSlotId() + " 瀑布流被更高cpm截断请求");
                                    // Clearing the list makes onAdEvent take its empty-list path.
                                    // That path arrives at the barrier and later reports 60007
                                    // through onError once failures reach req_count.
                                    waterfallList.clear();
                                    onAdEvent(60007, "瀑布流被更高cpm截断请求");
                                    return;
                                }
                            } else {
                                // Nothing is left to take, so this party arrives as a failure.
                                // Unlike onAdEvent, awaitBarrier sends no onError itself.
                                awaitBarrier();
                                return;
                            }
                        }
                        // requestCount is reset before the network call, so failure arrivals for
                        // the new request count up from zero toward req_count.
                        unionAdParams.requestCount.set(0);
                        // vat picks the format: frw loads a feed ad, srw a splash ad, and any
                        // other value a full-screen video. Within each format the level id picks
                        // the helper, and an unknown id uses the ToutiaoAdHelper loader. The frw
                        // branch has no smb case, so an smb level there also goes to
                        // ToutiaoAdHelper.
                        if ("frw".equalsIgnoreCase(vat)) {
                            adSlot.setUnitId(unitId);
                            // adSource is written on the shared params just before the helper
                            // call, so it carries this request's extraInfo.
                            unionAdParams.adSource = extraInfo;
                            if ("tt".equals(platForm)) {
                                ToutiaoAdHelper.loadFullScreenFeedAd(adSlot, unionAdParams);
                            } else if ("gdt".equals(platForm)) {
                                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                                GdtAdHelper.loadFeedVideoAd(adSlot, unionAdParams);
                            } else if ("ssp".equals(platForm)) {
                                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                                BaiduSspAdManager.loadExpressFeedAdBySlot(adSlot, unionAdParams);
                            } else if ("ks".equals(platForm)) {
                                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                                KsAdAdapter.loadTemplateFeedAd(adSlot, unionAdParams);
                            } else {
                                ToutiaoAdHelper.loadFullScreenFeedAd(adSlot, unionAdParams);
                            }
                        } else if ("srw".equalsIgnoreCase(vat)) {
                            BLogger.d("UAD_SPLASH_LOG", adSlot.getSlotId() + " splashBackup:" + platForm + " unit:" + unitId + " extraInfo:" + extraInfo);
                            // As in the other branches, the unit id comes from the level. An app
                            // id is set only for non-tt platforms.
                            adSlot.setUnitId(unitId);
                            unionAdParams.adSource = extraInfo;
                            if ("tt".equals(platForm)) {
                                ToutiaoAdHelper.loadSplashAd(adSlot, unionAdParams);
                            } else if ("gdt".equals(platForm)) {
                                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                                GdtAdHelper.loadFullScreenSplashAd(adSlot, unionAdParams);
                            } else if ("ks".equals(platForm)) {
                                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                                KsAdAdapter.loadSplashAdWithListener(adSlot, unionAdParams);
                            } else if ("ssp".equals(platForm)) {
                                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                                BaiduSspAdManager.loadSplashAdBySlot(adSlot, unionAdParams);
                            } else if ("smb".equals(platForm)) {
                                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                                SigmobAdapter.loadFullSplashAd(adSlot, unionAdParams);
                            } else {
                                ToutiaoAdHelper.loadSplashAd(adSlot, unionAdParams);
                            }
                        } else {
                            adSlot.setUnitId(unitId);
                            unionAdParams.adSource = extraInfo;
                            if ("tt".equals(platForm)) {
                                ToutiaoAdHelper.loadFullScreenVideoAd(adSlot, unionAdParams);
                            } else if ("gdt".equals(platForm)) {
                                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                                GdtAdHelper.loadFullScreenVideoAd(adSlot, unionAdParams);
                            } else if ("ssp".equals(platForm)) {
                                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                                BaiduSspAdManager.loadFullScreenVideo(adSlot, unionAdParams);
                            } else if ("ks".equals(platForm)) {
                                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                                KsAdAdapter.loadFullScreenVideoAd(adSlot, unionAdParams);
                            } else if ("smb".equals(platForm)) {
                                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                                SigmobAdapter.loadFullScreenVideoAd(adSlot, unionAdParams);
                            } else {
                                ToutiaoAdHelper.loadFullScreenVideoAd(adSlot, unionAdParams);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public final void loadAd(final String networkType, final String posId) {

    }

    @Override
    public final boolean onAdEvent(final int errorCode, final String errorMsg) {
        if (adSlot != null && unionAdParams.fullScreenListener != null) {
            // Levels remain, so this returns false and adds no barrier arrival.
            if (waterfallList != null && waterfallList.size() != 0) {
                return false;
            } else {
                // Without a barrier, nothing is submitted and no onError is sent from here, yet
                // the method still returns true.
                if (barrier != null) {
                    try {
                        executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    waitCount++;
                                    // Counted before the wait, so the failure is visible to every
                                    // party once the barrier trips.
                                    unionAdParams.requestCount.incrementAndGet();
                                    barrier.await();
                                    BLogger.d(TAG, "isCallError 瀑布流截断等待ing或者最后一层瀑布流请求 slotId=" + adSlot.getSlotId() + " unitId=" + adSlot.getUnitId() + " waitCount=" + waitCount + " callbackCount=" + unionAdParams.requestCount.get());
                                    if (unionAdParams.fullScreenListener != null) {
                                        // This is the same lock loadFallback takes when a barrier
                                        // exists. Taking the list head and sending onError
                                        // therefore never overlap across instances that share the
                                        // barrier.
                                        synchronized (barrier) {
                                            // Resetting under the lock lets only the first
                                            // released party that sees the threshold send onError.
                                            // With req_count 2 and two failures, the first sees 2,
                                            // resets to 0 and reports; the second sees 0 and
                                            // skips.
                                            if (unionAdParams.requestCount.get() >= adSlot.getReq_count()) {
                                                unionAdParams.requestCount.set(0);
                                                BLogger.e(TAG, adSlot.getSlotId() + " 瀑布流请求无填充，执行onError回调 errorCode=" + errorCode + " errorMsg=" + errorMsg);
                                                unionAdParams.fullScreenListener.onError(errorCode, errorMsg);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        AdReporter.reportError(e.getMessage());
                    }
                }
                // True means the waterfall is exhausted, whether or not a barrier wait was queued.
                return true;
            }
        }
        // With no slot or no listener, nothing happens and the result is true.
        return true;
    }

    @Override
    public final void onAdError(final String errorMsg) {

    }

    /**
     * Adds a failure arrival with no listener call after the trip. requestCount is checked for
     * null before use, unlike in the other paths.
     */
    final void awaitBarrier() {
        if (barrier != null) {
            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            waitCount++;
                            BLogger.d(TAG, "await1瀑布流截断等待ing或者最后一层瀑布流请求 slotId=" + adSlot.getSlotId() + " unitId=" + adSlot.getUnitId() + " waitCount=" + waitCount);
                            if (unionAdParams.requestCount != null) {
                                unionAdParams.requestCount.incrementAndGet();
                            }
                            barrier.await();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                AdReporter.reportError(e.getMessage());
            }
        }
    }

    @Override
    public final void onAdShown() {
        try {
            // Here errorCount is raised on the caller's thread before the task is queued, whereas
            // onAdLoaded raises it inside the task.
            unionAdParams.errorCount.incrementAndGet();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        waitCount++;
                        BLogger.e(TAG, adSlot.getUnitId() + " await瀑布流缓存成功等待ing slotId=" + adSlot.getSlotId() + " waitCount=" + waitCount + " mAtomicInteger=" + unionAdParams.errorCount.get());
                        // Only arrives at the barrier; nothing is sent to the listener after the
                        // trip.
                        barrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdReporter.reportError(e.getMessage());
        }
    }
}
