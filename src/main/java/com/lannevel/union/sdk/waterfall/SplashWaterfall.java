/*
 * Runs a splash waterfall one entry at a time. loadFallback takes the first remaining entry,
 * writes its sort position, validity time, fetch start and cpm onto the shared slot, removes it,
 * and posts a load to the main looper through the loader that matches its id. Loaders receive this
 * instance as their adapter, along with the stored timeout and pending flag, so they can call
 * loadFallback again for the next entry. loadAd is a one-shot path that takes its unit id from the
 * adx manager, and isFallbackUsed becomes true once the list runs out.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.gdt.BaiduSspAdManager;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.KsAdAdapter;
import com.lannevel.union.sdk.gdt.NoahAdLoader;
import com.lannevel.union.sdk.gdt.SigmobAdapter;
import com.lannevel.union.sdk.gdt.ToutiaoAdHelper;

import java.util.List;

public final class SplashWaterfall implements AdAdapter {

    /**
     * Entries still to try, consumed from the front; the constructor keeps the caller's list, so
     * removals also show in the caller's list.
     */
    private List<AdSetting.Data.As.Wf.So> waterfallList;

    UnionAdSlot slot;
    UnionSplashAd.UnionSplashAdListener listener;
    /**
     * Only the constructor assigns this, so it is always true; it is forwarded to the loaders.
     */
    boolean pending;
    /**
     * Passed unchanged to each loader that accepts a timeout; the ks splash loader takes none.
     */
    long timeout;

    private Handler handler;

    public SplashWaterfall(final UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> sdkList, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        this.slot = slot;
        this.listener = listener;
        this.waterfallList = sdkList;
        pending = true;
        this.timeout = timeout;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * These callbacks do nothing here; the list only advances through loadFallback.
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

            BLogger.d("UAD_SPLASH_LOG","开屏瀑布流串行请求列表长度： " + waterfallList.size());

            // The entry is read and removed synchronously before the post, so two quick calls take
            // two different entries.
            final String id = waterfallList.get(0).getId();
            final String si = waterfallList.get(0).getSi();
            BLogger.d("UAD_SPLASH_LOG","瀑布流开屏广告位 " + slot.getSlotId() + " 用 " + id + " 补余 unitId=" + si);
            slot.setAdCount(1);
            slot.setWf_sort("" + waterfallList.get(0).getPos());
            slot.setWf_switch("1");
            slot.setValid_time(waterfallList.get(0).getVt());
            slot.setStartFetchTime(System.currentTimeMillis());
            slot.setCpm(waterfallList.get(0).getCpm());
            // Example: with entries [gdt, ks], the first call loads gdt and leaves [ks]. The next
            // call loads ks and empties the list, after which isFallbackUsed returns true.
            waterfallList.remove(0);
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Every branch uses the entry's si value as the unit id.
                    slot.setUnitId(si);
                    // Ids outside gdt, tt, ks, noah, ssp and smb load nothing, although the entry
                    // has already been removed.
                    if ("gdt".equals(id)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                        GdtAdHelper.loadZoomOutSplashAd(slot, listener, SplashWaterfall.this, sdk, timeout,pending);
                    } else if ("tt".equals(id)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                        ToutiaoAdHelper.loadSplashAdWithTimeout(slot, listener, SplashWaterfall.this, sdk, timeout,pending);
                    } else if ("ks".equals(id)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                        KsAdAdapter.loadSplashAd(slot, listener, SplashWaterfall.this, sdk,pending);
                    } else if ("noah".equals(id)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                        NoahAdLoader.loadSplashAd(slot, listener, SplashWaterfall.this,sdk, timeout,pending);
                    } else if ("ssp".equals(id)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                        BaiduSspAdManager.loadSplashAd(slot, listener, SplashWaterfall.this,sdk, timeout,pending);
                    } else if ("smb".equals(id)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                        SigmobAdapter.loadSplashAd(slot, listener, SplashWaterfall.this,sdk, timeout,pending);
                    }
                }
            });
        }
    }

    @Override
    public void loadAd(String sdk, String extra) {
        if (slot != null && listener != null) {
            BLogger.d("UAD_LOG","开屏广告位 " + slot.getSlotId() + " 用 " + sdk + " 补余");
            slot.setAdCount(1);
            // Any sdk value other than "__sdk__gdt" or "__sdk__ks", including null, loads from tt,
            // and only the gdt branch sets the app id. Null is passed as the adapter, and extra is
            // passed as the source.
            if ("__sdk__gdt".equals(sdk)) {
                slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
                GdtAdHelper.loadZoomOutSplashAd(slot, listener, null, extra, timeout,pending);
            } else if ("__sdk__ks".equals(sdk)) {
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
                KsAdAdapter.loadSplashAd(slot, listener,null, extra,pending);
            } else {
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
                ToutiaoAdHelper.loadSplashAdWithTimeout(slot, listener, null, extra, timeout,pending);
            }

        }
    }

    @Override
    public void onRewardVideoLoaded(List<String> sdkList, UnionRewardVideoAd rewardVideoAd) {

    }

    @Override
    public boolean isFallbackUsed() {
        // Returns true when no further entry can be tried: the slot or listener is missing, or the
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
