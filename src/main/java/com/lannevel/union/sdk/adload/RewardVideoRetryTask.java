/*
 * Decides whether a video retry may start for one slot and, if so, reruns that slot's waterfall
 * through AdManager.loadVideoWaterfall. It reads the slot's So list from BiddingErrorReporter and
 * stops unless the first entry has a unit id. Next it checks the shared AdManager.retryRunning and
 * AdManager.retryCount maps, both keyed by slotKey. To start, it raises the flag, bumps the count,
 * stamps the count on the slot and builds a fresh wfList. The reward and full-screen listeners
 * each lower the flag, report the retry and pass the outcome to onVideoRetryDone.
 */
package com.lannevel.union.sdk.adload;

import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.report.AdReporter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Retries the waterfall load for one slot. A per-slot running flag keeps one retry in flight, and
 * a per-slot count caps retries at maxRetry.
 */
final class RewardVideoRetryTask implements Runnable {
    final long slotKey;
    final UnionAdSlot slot;
    final AdManager manager;
    /**
     * The stored count is compared against this with strict less-than, so it is the number of
     * retries allowed; 0 or less blocks every retry.
     */
    final int maxRetry;

    RewardVideoRetryTask(AdManager manager, UnionAdSlot slot, long slotKey, int maxRetry) {
        this.manager = manager;
        this.slot = slot;
        this.slotKey = slotKey;
        this.maxRetry = maxRetry;
    }

    @Override
    public final void run() {
        List<AdSetting.Data.As.Wf.So> wfSoList = BiddingErrorReporter.getWfSoList(this.slot.getSlotId());
        boolean hasWaterfall = false;
        // A null or empty list, or a first entry with an empty si, ends the run silently, with
        // neither map touched and nothing logged.
        if (!(wfSoList == null || wfSoList.size() == 0)) {
            if (!TextUtils.isEmpty(wfSoList.get(0).getSi())) {
                hasWaterfall = true;
            }
        }
        if (!hasWaterfall) {
            return;
        }
        // The running check comes before the count check, so a run turned away because a retry is
        // in flight uses up none of the allowance.
        if (AdManager.retryRunning.containsKey(this.slotKey) && AdManager.retryRunning.get(this.slotKey) != null && AdManager.retryRunning.get(this.slotKey).booleanValue()) {
            BLogger.d("UAD_WF_RETRY_LOG", "重试请求正在执行，return");
        } else if (!AdManager.retryCount.containsKey(this.slotKey) || AdManager.retryCount.get(this.slotKey) == null || AdManager.retryCount.get(this.slotKey).intValue() < this.maxRetry) {
            // The flag is raised before the load is sent, and only the listener callbacks below
            // set it back to false.
            AdManager.retryRunning.put(this.slotKey, true);
            if (!AdManager.retryCount.containsKey(this.slotKey)) {
                AdManager.retryCount.put(this.slotKey, 1);
            } else {
                AdManager.retryCount.put(this.slotKey, AdManager.retryCount.get(this.slotKey).intValue() + 1);
            }
            // The slot is stamped with the new count before it is handed to the waterfall load.
            this.slot.setRty_cn(AdManager.retryCount.get(this.slotKey).intValue());
            // The list is built from the same So list that passed the check above.
            CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> wfList = BiddingErrorReporter.buildWfList(this.slot.getSlotId(), wfSoList);
            BLogger.d("UAD_WF_RETRY_LOG", "重试 slotId=" + this.slot.getSlotId() + " 重试次数=" + AdManager.retryCount.get(this.slotKey) + " wfList.size= " + wfList.size());
            // Only one of these two listeners is expected to fire. Each lowers the flag, reports
            // the slot and passes onVideoRetryDone either "-1" on error or the ad's wfSort.
            this.manager.loadVideoWaterfall(wfList, this.slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                @Override
                public final void onError(int code, String msg) {
                    // The flag is lowered even though the attempt failed, so a later run may
                    // start; "-1" is passed in place of a wfSort because nothing loaded.
                    AdManager.retryRunning.put(RewardVideoRetryTask.this.slotKey, false);
                    BLogger.e("UAD_WF_RETRY_LOG", "slotId=" + RewardVideoRetryTask.this.slotKey + " 第" + AdManager.retryCount.get(RewardVideoRetryTask.this.slotKey) + "次重试 缓存激励视频失败: " + msg);
                    AdReporter.reportRetry(RewardVideoRetryTask.this.slot);
                    RewardVideoRetryTask.this.manager.onVideoRetryDone(RewardVideoRetryTask.this.slot.getSlotId(), "-1");
                }

                @Override
                public final void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
                    // An exception here is only logged, and every step after the failing one is
                    // skipped, including onVideoRetryDone.
                    try {
                        // an ADX layer's fill reaches this listener without passing the lane's cache step
                        if (unionRewardVideoAd.getAdInfo() != null && ("adx".equals(unionRewardVideoAd.getAdInfo().adSource) || "ctest".equals(unionRewardVideoAd.getAdInfo().adSource))) {
                            AdManager.cacheRewardVideo(RewardVideoRetryTask.this.slot.getSlotId(), unionRewardVideoAd);
                        }
                        // Only ads from the two named sources are cached by this listener, and the
                        // flag is lowered only after that caching step.
                        AdManager.retryRunning.put(RewardVideoRetryTask.this.slotKey, false);
                        AdReporter.reportRetry(RewardVideoRetryTask.this.slot);
                        BLogger.e("UAD_RETRY_LOG", Thread.currentThread().getName() + " 重试 slotId=" + RewardVideoRetryTask.this.slot.getSlotId() + " 缓存激励视频成功 cpm=" + unionRewardVideoAd.getCpm() + " wfSort=" + unionRewardVideoAd.getWfSort() + " unitId=" + unionRewardVideoAd.getAdInfo().unitId);
                        BLogger.d("UAD_WF_RETRY_LOG", "第" + AdManager.retryCount.get(RewardVideoRetryTask.this.slotKey) + "次重试成功 瀑布流激励视频缓存广告位 " + RewardVideoRetryTask.this.slot.getSlotId() + " 缓存大小 " + AdManager.rewardVideoCache.get(RewardVideoRetryTask.this.slot.getSlotId()).size());
                        RewardVideoRetryTask.this.manager.onVideoRetryDone(RewardVideoRetryTask.this.slot.getSlotId(), unionRewardVideoAd.getWfSort());
                    } catch (Exception e) {
                        BLogger.e("UAD_WF_RETRY_LOG", "第" + AdManager.retryCount.get(RewardVideoRetryTask.this.slotKey) + "次重试 激励视频缓存异常: " + e.getMessage());
                    }
                }
            }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                @Override
                public final void onError(int code, String msg) {
                    // This mirrors the reward error path: the flag is lowered, the retry is
                    // reported and "-1" goes to onVideoRetryDone.
                    AdManager.retryRunning.put(RewardVideoRetryTask.this.slotKey, false);
                    BLogger.e("UAD_WF_RETRY_LOG", "slotId=" + RewardVideoRetryTask.this.slotKey + " 第" + AdManager.retryCount.get(RewardVideoRetryTask.this.slotKey) + "次重试 缓存全屏视频失败: " + msg);
                    AdReporter.reportRetry(RewardVideoRetryTask.this.slot);
                    RewardVideoRetryTask.this.manager.onVideoRetryDone(RewardVideoRetryTask.this.slot.getSlotId(), "-1");
                }

                @Override
                public final void onLoad(UnionFullScreenVideoAd unionFullScreenVideoAd) {
                    try {
                        AdManager.retryRunning.put(RewardVideoRetryTask.this.slotKey, false);
                        AdReporter.reportRetry(RewardVideoRetryTask.this.slot);
                        BLogger.e("UAD_WF_RETRY_LOG", "第" + AdManager.retryCount.get(RewardVideoRetryTask.this.slotKey) + "次重试 缓存全屏视频成功 cpm=" + unionFullScreenVideoAd.getCpm());
                        // Unlike the reward path, every loaded full-screen ad is cached here
                        // whatever its source, and the flag was already lowered before caching.
                        AdManager.cacheFullScreenVideo(RewardVideoRetryTask.this.slot.getSlotId(), unionFullScreenVideoAd);
                        BLogger.d("UAD_WF_RETRY_LOG", "第" + AdManager.retryCount.get(RewardVideoRetryTask.this.slotKey) + "次重试 瀑布流全屏视频缓存广告位 " + RewardVideoRetryTask.this.slot.getSlotId() + " 缓存大小 " + AdManager.fullScreenCache.get(RewardVideoRetryTask.this.slot.getSlotId()).size());
                        RewardVideoRetryTask.this.manager.onVideoRetryDone(RewardVideoRetryTask.this.slot.getSlotId(), unionFullScreenVideoAd.getWfSort());
                        // wfSoList is the list read at the start of run and captured by this
                        // listener, so the size logged is that list's, not the size of the built
                        // wfList.
                        BLogger.d("UAD_WF_RETRY_LOG", "第" + AdManager.retryCount.get(RewardVideoRetryTask.this.slotKey) + "次重试 wfSoList.size= " + wfSoList.size());
                    } catch (Exception e) {
                        BLogger.e("UAD_WF_RETRY_LOG", "第" + AdManager.retryCount.get(RewardVideoRetryTask.this.slotKey) + "次重试 全屏视频缓存异常: " + e.getMessage());
                    }
                }
            });
        } else {
            // This is reached only when the flag is not raised and the stored count is at or above
            // maxRetry.
            BLogger.d("UAD_WF_RETRY_LOG", this.slotKey + "重试请求次数超过" + this.maxRetry + ", return");
        }
    }
}
