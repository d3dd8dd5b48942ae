/*
 * Serves feed-ad fallbacks from a waterfall list, using up one entry per loadFallback call. Each
 * call submits a task to an executor obtained for the slot id. The task reads and removes the head
 * entry and writes its sort position, valid time and cpm, a fetch start time and an ad count of 1
 * into the shared adSlot. It then sets the unit id and the channel's app id and dispatches to that
 * channel's feed loader with this object as adapter, choosing template or express by slot type for
 * gdt and ssp. isFallbackUsed is true when the list is empty or a needed reference is null. loadAd
 * loads by code id with a null adapter.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.gdt.AdLoader;
import com.lannevel.union.sdk.gdt.BaiduSspAdManager;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.KsAdAdapter;
import com.lannevel.union.sdk.gdt.NoahAdLoader;
import com.lannevel.union.sdk.gdt.ToutiaoAdHelper;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;

/**
 * 信息流 兜底广告
 */
public final class FeedWaterfall implements AdAdapter {

    UnionAdSlot adSlot;
    UnionFeedAd.UnionFeedAdListener listener;
    /**
     * Package-private and shared with the submitted tasks; each task removes the head entry.
     */
    List<AdSetting.Data.As.Wf.So> waterfallList;
    private Handler handler;
    boolean autoLoad;

    public FeedWaterfall(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> waterfallList, UnionFeedAd.UnionFeedAdListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
        this.waterfallList = waterfallList;
        autoLoad = true;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onAdLoaded(Object data) {

    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdError(String errMsg) {

    }

    @Override
    public boolean onAdEvent(int type, String msg) {
        return false;
    }

    @Override
    public boolean isFallbackUsed() {
        if (adSlot == null || listener == null || waterfallList == null || waterfallList.size() == 0)
            return true;
        return false;
    }

    @Override
    public void loadFallback(final String usedChannel) {
        if (adSlot == null || listener == null || waterfallList == null || waterfallList.size() == 0)
            return;
        // Only the null and empty check runs on the caller's thread. Reading and removing the head
        // entry, and every loader call, happen inside the submitted task.
        ExecutorServiceFactory.getThreadPool(adSlot.getSlotId(), 1)
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        BLogger.d("UAD_FEED_LOG", "信息流瀑布流串行请求列表长度： " + waterfallList.size());
                        final String id = waterfallList.get(0).getId();
                        final String si = waterfallList.get(0).getSi();
                        BLogger.d("UAD_FEED_LOG", "瀑布流信息流广告位 " + adSlot.getSlotId() + " 用 " + id + " 补余");

                        // Each attempt requests one ad; loadAd does the same.
                        adSlot.setAdCount(1);
                        adSlot.setWf_sort(waterfallList.get(0).getPos() + "");
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(waterfallList.get(0).getVt());
                        adSlot.setStartFetchTime(System.currentTimeMillis());
                        adSlot.setCpm(waterfallList.get(0).getCpm());
                        // The entry is used up before its load starts, so a later loadFallback
                        // moves to the next entry whatever this one's result.
                        waterfallList.remove(0);

                        adSlot.setUnitId(si);
                        // Ids other than gdt, tt, ks, ssp, noah and adx set the unit and app fields
                        // but load nothing.
                        if ("gdt".equals(id)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                            // Slot type 1 picks the template loader and any other value the
                            // express one; the ssp branch below makes the same split.
                            if (adSlot.getSlotType() == 1) {
                                GdtAdHelper.loadTemplateFeedAd(adSlot, listener, FeedWaterfall.this, usedChannel);
                            } else {
                                GdtAdHelper.loadExpressFeedAd(adSlot, listener, FeedWaterfall.this, usedChannel, autoLoad);
                            }
                        } else if ("tt".equals(id)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                            // tt, ks and noah receive an empty channel string, while gdt and ssp
                            // get usedChannel.
                            ToutiaoAdHelper.loadFeedAd(adSlot, listener, FeedWaterfall.this, "", autoLoad);
                        } else if ("ks".equals(id)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                            KsAdAdapter.loadFeedAd(adSlot, listener, FeedWaterfall.this, "", autoLoad);
                        } else if ("ssp".equals(id)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                            if (adSlot.getSlotType() == 1) {
                                BaiduSspAdManager.loadFeedAd(adSlot, listener, FeedWaterfall.this, usedChannel, autoLoad);
                            } else {
                                BaiduSspAdManager.loadExpressFeedAd(adSlot, listener, FeedWaterfall.this, usedChannel, autoLoad);
                            }
                        } else if ("noah".equals(id)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                            NoahAdLoader.loadFeedAd(adSlot, listener, FeedWaterfall.this, "", autoLoad);
                        } else if ("adx".equals(id)) {
                            // The adx branch leaves the app id unchanged and passes neither
                            // channel nor autoLoad.
                            AdLoader.loadFeed(adSlot, listener, FeedWaterfall.this);
                        }
                    }
                });
    }

    @Override
    public void loadAd(String codeId, String usedChannel) {
        if (adSlot == null || listener == null)
            return;
        BLogger.d("UAD_FEED_LOG", "信息流广告位 " + adSlot.getSlotId() + " 用 " + codeId + " 补余");
        adSlot.setAdCount(1);
        // On this path only the gdt branch sets an app id. Codes other than __sdk__gdt and
        // __sdk__ssp load tt with usedChannel, and each loader gets a null adapter.
        if ("__sdk__gdt".equals(codeId)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            if (adSlot.getSlotType() == 1)
                GdtAdHelper.loadTemplateFeedAd(adSlot, listener, null, "");
            else
                GdtAdHelper.loadExpressFeedAd(adSlot, listener, null, "", true);
        } else if ("__sdk__ssp".equals(codeId)) {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp"));
            if (adSlot.getSlotType() == 1)
                BaiduSspAdManager.loadFeedAd(adSlot, listener, null, "", true);
            else
                BaiduSspAdManager.loadExpressFeedAd(adSlot, listener, null, "", true);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            ToutiaoAdHelper.loadFeedAd(adSlot, listener, null, usedChannel, true);
        }
    }

    @Override
    public void onRewardVideoLoaded(List<String> loadedChannel, UnionRewardVideoAd ad) {
        return;
    }
}
