/*
 * Loads rewarded-video waterfall layers and works with the other loaders of a round through a
 * shared CyclicBarrier and the counters in AdLoadParams. loadFallback, also reached through loadAd
 * and onAdError, first waits at the barrier and records a failure. It stops if any fill was
 * recorded; otherwise it takes the head layer under a lock, copies its settings into the slot and
 * dispatches by network id. onAdLoaded caches the ad, waits, and calls onLoad once fills plus
 * failures reach req_count. onAdEvent records drops and, once the list is empty, waits and may
 * call onError. Every barrier wait is submitted to the executor, so callback threads do not block.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdLoadParams;
import com.lannevel.union.sdk.adload.AdDropManager;
import com.lannevel.union.sdk.adload.AdManager;
import com.lannevel.union.sdk.gdt.AdLoader;
import com.lannevel.union.sdk.gdt.BaiduSspAdManager;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.KsAdAdapter;
import com.lannevel.union.sdk.gdt.NoahAdLoader;
import com.lannevel.union.sdk.gdt.OppoRewardVideoManager;
import com.lannevel.union.sdk.gdt.SigmobAdapter;
import com.lannevel.union.sdk.gdt.ToutiaoAdHelper;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 激励视频广告瀑布流滚动 滚动完之后loadAd 走普通激励视频广告流程
 */
public final class WaterfallRewardVideoBackupAd implements AdAdapter {

    /**
     * Shared by every layer and overwritten with the settings of each layer dispatched.
     */
    UnionAdSlot slot;
    /**
     * Carries the round's shared counters and the reward listener. errorCount rises on fills and
     * shows; requestCount rises before failure waits and is reset to 0 when a layer is dispatched
     * or onError fires.
     */
    AdLoadParams adParams;
    /**
     * Head-first; layers are removed one per dispatch.
     */
    List<AdSetting.Data.As.Wf.So> adList;

    /**
     * May be null. In that case loadFallback, onAdLoaded, awaitBarrier and onAdEvent skip their
     * waits.
     */
    CyclicBarrier barrier;

    private ExecutorService executor;
    /** Serves every instance made without a pool; its idle threads end after a minute. */
    private static final ExecutorService SHARED_EXECUTOR = Executors.newCachedThreadPool(new NamedThreadFactory("union_ad"));


    Handler mainHandler;
    /**
     * Counts dispatched layers and is only incremented.
     */
    int requestIndex = 0;

    /**
     * Used only in log messages.
     */
    int waitCount;

    /**
     * 支持外部传入 executor，为空时使用默认线程池
     */
    public WaterfallRewardVideoBackupAd(UnionAdSlot slot, AdLoadParams adParams, List<AdSetting.Data.As.Wf.So> adList, CyclicBarrier barrier, ExecutorService executor) {
        // Any exception here is caught and ignored. Example: a null slot throws at the log line
        // after every field is already set, and the instance is still built.
        try {
            this.slot = slot;
            this.adParams = adParams;
            mainHandler = new Handler(Looper.getMainLooper());
            this.barrier = barrier;
            this.executor = executor;
            if (executor == null) {
                // Without a supplied executor, the class's shared pool serves all barrier waits and
                // layer loads of this instance.
                this.executor = SHARED_EXECUTOR;
            }
            this.adList = adList;
            BLogger.d("UAD_LOG", "WaterfullRewardVideoAdBackup obj:" + this.hashCode() + "size=" + slot.getReq_count());
        } catch (Exception e) {

        }

    }

    @Override
    public final void onAdShown() {
        try {
            // Recorded as a fill before the wait, so a loadFallback task released by the same
            // barrier sees errorCount above 0 and loads no further layer.
            adParams.errorCount.incrementAndGet();
            executor.submit(new Runnable() {
                @Override
                public final void run() {
                    try {
                        waitCount++;
                        BLogger.e("UAD_LOG", slot.getUnitId() + " await瀑布流缓存成功等待ing slotId=" + slot.getSlotId() + " waitCount=" + waitCount + " mAtomicInteger=" + adParams.errorCount.get());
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

    @Override
    public final void onAdError(String msg) {
        // A layer error moves straight to the next layer, with the message used as the tag.
        loadFallback(msg);
    }

    /**
     * Joins the barrier as one failed party with no callback afterwards. loadFallback uses it when
     * the list empties between its guard and its lock.
     */
    final void awaitBarrier() {
        if (barrier != null) {
            try {
                executor.submit(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            waitCount++;
                            BLogger.d("UAD_LOG", "await1瀑布流截断等待ing或者最后一层瀑布流请求" + " slotId=" + slot.getSlotId() + " unitId=" + slot.getUnitId() + " waitCount=" + waitCount);
                            // requestCount is null-checked only here; other paths call it
                            // directly.
                            if (adParams.requestCount != null) {
                                adParams.requestCount.incrementAndGet();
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
    public final void onAdLoaded(Object ad) {
        try {
            // A fill resets the drop count of the unit that filled.
            AdDropManager.resetDropCount(slot.getUnitId());
            // Caching happens on the calling thread, before any wait.
            AdManager.cacheRewardVideo(slot.getSlotId(), (UnionRewardVideoAd) ad);
            executor.submit(new Runnable() {
                @Override
                public final void run() {
                    try {
                        waitCount++;
                        BLogger.e("UAD_LOG", slot.getUnitId() + " await瀑布流缓存成功等待ing slotId=" + slot.getSlotId() + " waitCount=" + waitCount + " mAtomicInteger=" + adParams.errorCount.get());
                        // The increment comes before the wait, so every party released by the same
                        // trip sees this fill.
                        adParams.errorCount.incrementAndGet();
                        if (barrier != null) {
                            barrier.await();
                        }
                        BLogger.e("UAD_LOG", "unionAdParams.fillAtomicInteger.get()=" + adParams.errorCount.get() + " unionAdParams.errorAtomicInteger.get()=" + adParams.requestCount.get());
                        // After the barrier trips (at once without one), onLoad fires only when
                        // errorCount plus requestCount reaches getReq_count(). For example,
                        // req_count 3 with one fill and two failures gives 1 + 2 = 3. Here
                        // errorCount is bumped on fill and requestCount on failure.
                        if (adParams.rewardListener != null && adParams.errorCount.get() + adParams.requestCount.get() >= slot.getReq_count()) {
                            adParams.rewardListener.onLoad((UnionRewardVideoAd) ad);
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

    @Override
    public final void onRewardVideoLoaded(List<String> sdkList, UnionRewardVideoAd ad) {

    }

    @Override
    public final void loadFallback(final String tag) {
        // An empty list returns without joining the barrier; isFallbackUsed and onAdEvent handle
        // the empty case.
        if (slot == null || adParams.rewardListener == null || adList == null || adList.size() == 0) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public final void run() {
                // Each call, including the first one from loadAd, counts as one failed party and
                // waits for the others first.
                if (barrier != null){
                    try {
                        waitCount++;
                        BLogger.e("UAD_LOG", slot.getUnitId() + " await瀑布流缓存失败等待ing " + Thread.currentThread().getName() + "：" + slot.getSlotId() + " awaitCount=" + waitCount);
                        adParams.requestCount.incrementAndGet();
                        barrier.await();
                        BLogger.e("UAD_LOG", "onBackupList unionAdParams.fillAtomicInteger.get()=" + adParams.errorCount.get() + " unionAdParams.errorAtomicInteger.get()=" + adParams.requestCount.get());
                        // Any fill in the round stops this waterfall. If await throws, the
                        // exception is caught and the next layer is still loaded.
                        if (adParams.errorCount.get() > 0) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String idType;
                String unitId;
                // The head is read and removed under the barrier lock (the list's without a
                // barrier). This stops two runs on the pool from taking the same layer.
                synchronized (barrier != null ? barrier : adList) {
                    // The list may have emptied between the guard and this lock. The party still
                    // joins the barrier, so the others are not left short of a party.
                    if (adList.size() <= 0) {
                        awaitBarrier();
                        return;
                    }
                    idType = adList.get(0).getId();
                    unitId = adList.get(0).getSi();
                    String placementId = adList.get(0).getPi();
                    String logflag = "";
                    String prefix = "";
                    // The branch order decides only the log tag: a retry not flagged as other
                    // comes first, then bidding, high, other, then the serial case.
                    if (slot.getRty_cn() > 0 && !slot.isOtherAD()) {
                        prefix = "瀑布流重试请求长度： ";
                        logflag = "UAD_WF_RETRY_LOG";
                        BLogger.d(logflag, prefix + adList.size());
                    } else if (slot.isBidding()) {
                        // bidding 统一打上 4 的log
                        prefix = "瀑布流04场景请求列表长度： ";
                        logflag = "UAD_FOUR";
                        BLogger.d(logflag, prefix + adList.size());
                    } else if (slot.isHigh()) {
                        // high 统一打上 5 的log
                        prefix = "瀑布流05场景请求列表长度： ";
                        logflag = "UAD_FIVE_RETRY";
                        BLogger.d(logflag, prefix + adList.size());
                    } else if (slot.isOtherAD()) {
                        logflag = "UAD_THIRD";
                        BLogger.d(logflag, (slot.getRty_cn() > 0 ? "重试 " : "") + "06场景瀑布流请求列表长度： " + adList.size());
                    } else {
                        prefix = "瀑布流串行请求列表长度： ";
                        logflag = "UAD_WF_LOG";
                        BLogger.d(logflag, prefix + adList.size() + " mAtomicInteger.get()=" + adParams.errorCount.get());
                    }

                    requestIndex++;
                    BLogger.d("UAD_WF_RETRY_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + slot.getSlotId() + " 下一层：" + idType + " unitId:" + unitId + " sort:" + adList.get(0).getPos() + " obj:" + WaterfallRewardVideoBackupAd.this.hashCode());
                    slot.setAdCount(1);
                    slot.setWf_sort("" + adList.get(0).getPos());
                    slot.setWf_switch("1");
                    slot.setValid_time(adList.get(0).getVt());
                    slot.setStartFetchTime(System.currentTimeMillis());
                    slot.setCpm(adList.get(0).getCpm());
                    //加入pi
                    slot.setPlacementId(placementId);
                    // rpm is copied only for adx or ctest layers whose rpm is non-empty and not
                    // "0". Otherwise the slot keeps its earlier rpm; for example, rpm "0" leaves
                    // it unchanged.
                    if (("adx".equalsIgnoreCase(idType) || "ctest".equalsIgnoreCase(idType)) && !"0".equals(adList.get(0).getRpm()) && !TextUtils.isEmpty(adList.get(0).getRpm())) {
                        slot.setRpm(adList.get(0).getRpm());
                    }
                    //移除下一层，然后再去请求，这样就能防止死循环，依次类推
                    adList.remove(0);
                }

                // Clears the failures counted while waiting, so counting toward req_count starts
                // again from this dispatch.
                adParams.requestCount.set(0);

                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }

                // The configured si is resolved through AdDropManager.getUnitId instead of being
                // set directly.
                slot.setUnitId(AdDropManager.getUnitId(unitId));

                // Ids match exactly here, while the rpm check above ignores case. An unknown id
                // loads through Toutiao with the tt app id. Only the adx/ctest branch passes this
                // object and the listener directly; adSource is set only for gdt.
                if ("tt".equals(idType)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));

                    ToutiaoAdHelper.loadRewardVideoAd(slot, adParams);
                } else if ("gdt".equals(idType)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    adParams.adSource = tag;
                    //广点通
                    GdtAdHelper.loadRewardVideoAd(slot, adParams);
                } else if ("ssp".equals(idType)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    BaiduSspAdManager.loadRewardVideo(slot, adParams);
                } else if ("ks".equals(idType)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdAdapter.loadRewardVideoAd(slot, adParams);
                } else if ("op".equals(idType)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
                    OppoRewardVideoManager.loadRewardVideo(slot, adParams);
                } else if ("adx".equals(idType) || "ctest".equals(idType)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("adx"));
                    AdLoader.loadRewardVideo(slot, idType, adParams.rewardListener, WaterfallRewardVideoBackupAd.this, adParams.bidding);
                } else if ("noah".equals(idType)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                    NoahAdLoader.loadRewardVideoAd(slot, adParams);
                } else if ("smb".equals(idType)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                    SigmobAdapter.loadRewardVideoAd(slot, adParams);
                } else {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));

                    ToutiaoAdHelper.loadRewardVideoAd(slot, adParams);
                }
            }
        });

    }

    @Override
    public final void loadAd(String idType, String tag) {
        // idType is ignored; loading always starts from the head of the list.
        loadFallback(tag);

    }

    @Override
    public final boolean isFallbackUsed() {
        // With no barrier and an empty list, onAdEvent(-1) records a drop and returns, and true
        // tells the caller to report the failure itself.
        boolean flag = false;
        // An empty list counts this waterfall as failed through onAdEvent, which sends the round's
        // single onError; with a barrier the caller is told to fall back (a no-op) rather than
        // call its listener itself.
        if (slot == null || adParams.rewardListener == null) {
            flag = true;
        } else if (adList == null || adList.size() == 0) {
            flag = barrier == null;
            onAdEvent(-1, "waterfall exhausted");
        }
        return flag;
    }


    @Override
    public final boolean onAdEvent(final int errorCode, final String errorMsg) {
        // Returns true even when slot or listener is missing, with nothing recorded.
        if (slot != null && adParams.rewardListener != null) {
            // A failed layer counts one drop of its unit, kept in prefs for the unit's replacement;
            // 60007 (unit already cached, same material, cut by a higher cached price) is no drop.
            if (errorCode != 60007) {
                AdDropManager.handleDropCount(slot.getUnitId());
                AdDropManager.saveDropCounts();
            }
            // Layers remain, so false tells the caller to keep going.
            if (adList != null && adList.size() != 0) {
                return false;
            }

            // Without a barrier, only the drop count is recorded here.
            if (barrier != null){
                try {
                    executor.submit(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                waitCount++;
                                // Counted before the wait, so after the trip the count includes
                                // every exhausted party.
                                adParams.requestCount.incrementAndGet();
                                barrier.await();
                                BLogger.d("UAD_LOG", "isCallError 瀑布流截断等待ing或者最后一层瀑布流请求" + " slotId=" + slot.getSlotId() + " unitId=" + slot.getUnitId() + " waitCount=" + waitCount + " callbackCount=" + adParams.requestCount.get());

                                if (adParams.rewardListener != null) {
                                    // Only one released party at a time checks and resets.
                                    // Example: req_count 2 with two parties exhausted: the first
                                    // sees 2, resets to 0 and calls onError; the second sees 0, so
                                    // onError fires once.
                                    synchronized (barrier) {
                                        // 所有请求都失败后回调onError
                                        if (adParams.requestCount.get() >= slot.getReq_count()) {
                                            adParams.requestCount.set(0);
                                            BLogger.e("UAD_LOG",slot.getSlotId() + " 瀑布流请求无填充，执行onError回调 errorCode=" + errorCode + " errorMsg=" + errorMsg);
                                            adParams.rewardListener.onError(errorCode, errorMsg);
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
        }
        return true;
    }


}
