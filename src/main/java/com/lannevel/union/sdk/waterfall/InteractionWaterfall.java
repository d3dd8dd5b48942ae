/*
 * Runs an interstitial waterfall one entry at a time. Each loadFallback call takes the first
 * remaining entry, copies its sort position, validity time, fetch start, slot type and cpm onto
 * the shared slot, removes it, and then starts the loader that matches its id. The head entry is
 * read and removed inside a task submitted to an executor, and the loader call itself is posted to
 * the main looper. Loaders receive this instance as their adapter, so they can call loadFallback
 * again to move on to the next entry. loadAd is a separate one-shot path that takes its unit id
 * from the adx manager.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.gdt.BaiduSspAdManager;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.KsAdAdapter;
import com.lannevel.union.sdk.gdt.ToutiaoAdHelper;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;

/**
 * 插屏瀑布流串行
 */
public final class InteractionWaterfall implements AdAdapter {

    /**
     * Remaining entries in try order, consumed from the front. The constructor keeps the caller's
     * list object, so every removal also shows in the caller's list.
     */
    List<AdSetting.Data.As.Wf.So> waterfallList;

    UnionAdSlot slot;
    UnionInteractionAd.UnionInteractionAdListener listener;
    /**
     * Only the constructor assigns this, so it is always true here; it is forwarded to the
     * loaders.
     */
    boolean pending;

    /**
     * Posts loader calls to the main thread once the executor task has prepared the slot.
     */
    Handler handler;

    public InteractionWaterfall(final UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> sdkList, UnionInteractionAd.UnionInteractionAdListener listener) {
        this.slot = slot;
        this.listener = listener;
        this.waterfallList = sdkList;
        pending = true;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The callbacks below do nothing in this class; loads start only from loadFallback and loadAd.
     */
    @Override
    public void onAdError(final String sdk) {

    }

    @Override
    public void onAdLoaded(final Object ad) {

    }

    @Override
    public boolean onAdEvent(int code, String message) {
        return false;
    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void loadFallback(final String sdk) {
        if (slot != null &&
                listener != null &&
                waterfallList != null && waterfallList.size() != 0) {

            BLogger.d("UAD_LOG","插屏瀑布流串行请求列表长度： " + waterfallList.size());

            // The head entry is read and removed inside the submitted task, not on the calling
            // thread.
            ExecutorServiceFactory.getThreadPool(6).submit(new Runnable() {
                @Override
                public void run() {
                    final String id = waterfallList.get(0).getId();
                    final String si = waterfallList.get(0).getSi();
                    BLogger.d("UAD_LOG","瀑布流插屏广告位 " + si + " 用 " + id + " 补余");
                    slot.setAdCount(1);
                    slot.setWf_sort("" + waterfallList.get(0).getPos());
                    slot.setWf_switch("1");
                    slot.setValid_time(waterfallList.get(0).getVt());
                    slot.setStartFetchTime(System.currentTimeMillis());
                    slot.setSlotType(waterfallList.get(0).getSt());
                    slot.setCpm(waterfallList.get(0).getCpm());
                    // The entry is removed before its load starts, so the next loadFallback call
                    // moves on. Example: with two entries left, this call uses the first and
                    // leaves one.
                    waterfallList.remove(0);
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The unit id is the entry's si value, not a lookup in the adx manager
                            // as in loadAd.
                            slot.setUnitId(si);
                            // An id other than gdt, ssp, tt or ks matches no branch, so nothing
                            // loads, yet the entry has already been consumed.
                            if ("gdt".equals(id)) {
                                slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                                GdtAdHelper.loadInterstitialAd(slot, listener, InteractionWaterfall.this, sdk, pending);
                            } else if ("ssp".equals(id)) {
                                slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                                BaiduSspAdManager.loadInteractionAd(slot, listener, InteractionWaterfall.this, sdk, pending);
                            } else if ("tt".equals(id)) {
                                slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                                // The tt and ks loaders get an empty source string, while the gdt
                                // and ssp loaders get the sdk passed to loadFallback.
                                ToutiaoAdHelper.loadInteractionAd(slot, listener, InteractionWaterfall.this, "", pending);
                            } else if ("ks".equals(id)) {
                                slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                                KsAdAdapter.loadInteractionAd(slot, listener, InteractionWaterfall.this, "", pending);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void loadAd(String sdk, String extra) {
        if (slot != null && listener != null) {
            BLogger.d("UAD_LOG","插屏广告位 " + slot.getSlotId() + " 用 " + sdk + " 补余");
            slot.setAdCount(1);
            // Only the gdt branch sets the app id, so the other branches keep whatever app id the
            // slot already holds. Any other sdk value, including null, falls through to tt. Null
            // is passed as the adapter.
            if ("__sdk__gdt".equals(sdk)) {
                slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
                GdtAdHelper.loadInterstitialAd(slot, listener, null, "", true);
            } else if ("__sdk__ks".equals(sdk)) {
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
                KsAdAdapter.loadInteractionAd(slot, listener, null, "", true);
            } else if ("__sdk__ssp".equals(sdk)) {
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
                BaiduSspAdManager.loadInteractionAd(slot, listener, null, "", true);
            }  else {
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
                ToutiaoAdHelper.loadInteractionAd(slot, listener, null, "", pending);
            }

        }
    }

    @Override
    public void onRewardVideoLoaded(List<String> sdkList, UnionRewardVideoAd rewardVideoAd) {

    }

    @Override
    public boolean isFallbackUsed() {
        // Returns true when nothing more can be tried: the slot or listener is missing, or the
        // list is null or empty.
        if (slot == null ||
                listener == null ||
                waterfallList == null ||
                waterfallList.size() == 0) {
            return true;
        }
        return false;
    }
}
