/*
 * Serves draw-video fallbacks from a configured waterfall list, using up one entry per
 * loadFallback call. Each call copies the head entry's sort position, valid time and cpm, plus a
 * fetch start time, into the shared adSlot, then removes the entry. It then posts a runnable to a
 * main-looper handler, which sets the unit id and calls the loader that matches the entry's
 * channel id, with this object as adapter. isFallbackUsed is true under the same null-or-empty
 * condition that makes loadFallback return early. loadAd is a separate path that looks the unit id
 * up per channel and passes a null adapter.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.gdt.AdLoader;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.KsAdAdapter;
import com.lannevel.union.sdk.gdt.ToutiaoAdHelper;

import java.util.List;

/**
 * Draw 视频信息流 兜底广告
 */
public final class DrawVideoWaterfall implements AdAdapter {

    UnionAdSlot adSlot;
    UnionDrawVideoAd.UnionDrawVideoAdListener listener;
    /**
     * Stored by reference, not copied, and used up from the front: each loadFallback removes one
     * entry, so list order is attempt order.
     */
    private List<AdSetting.Data.As.Wf.So> waterfallList;
    private Handler handler;
    /**
     * Set true in the constructor and forwarded as the last argument to the gdt, tt and ks
     * loaders.
     */
    boolean autoLoad;

    public DrawVideoWaterfall(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> waterfallList, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
        this.waterfallList = waterfallList;
        autoLoad = true;
        // Bound to the main looper, so posted loads run on the main thread whatever thread calls
        // loadFallback.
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
        // Same condition as the guard in loadFallback, so this is true exactly when the next
        // loadFallback would return without loading.
        if (adSlot == null || listener == null || waterfallList == null || waterfallList.size() == 0)
            return true;
        return false;
    }

    @Override
    public void loadFallback(String usedChannel) {
        if (adSlot == null || listener == null || waterfallList == null || waterfallList.size() == 0)
            return;
        BLogger.d("UAD_LOG", "draw瀑布流串行请求列表长度： " + waterfallList.size());
        // Head values are read into finals before remove(0) so the posted runnable keeps them; for
        // a list [tt/A, gdt/B], the first call loads tt with unit A and leaves [gdt/B].
        final String id = waterfallList.get(0).getId();
        final String si = waterfallList.get(0).getSi();
        BLogger.d("UAD_LOG", "瀑布流draw广告位 " + si + " 用 " + id + " 补余");
        adSlot.setWf_sort(waterfallList.get(0).getPos() + "");
        adSlot.setWf_switch("1");
        adSlot.setValid_time(waterfallList.get(0).getVt());
        // Taken on the calling thread before the post, so the runnable's wait in the queue falls
        // inside the fetch interval.
        adSlot.setStartFetchTime(System.currentTimeMillis());
        adSlot.setCpm(waterfallList.get(0).getCpm());
        waterfallList.remove(0);

        if (handler == null)
            handler = new Handler(Looper.getMainLooper());

        // The network load runs on the main looper. Ids other than gdt, tt, ks and adx set the unit
        // id and load nothing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The unit id comes straight from the entry's si, and no app id is set on this
                // path.
                adSlot.setUnitId(si);
                if ("gdt".equals(id)) {
                    GdtAdHelper.loadDrawVideoAd(adSlot, DrawVideoWaterfall.this, listener, usedChannel, autoLoad);
                } else if ("tt".equals(id)) {
                    ToutiaoAdHelper.loadDrawVideoAd(adSlot,  DrawVideoWaterfall.this, listener, usedChannel, autoLoad);
                } else if ("ks".equals(id)) {
                    KsAdAdapter.loadDrawVideoAd(adSlot, DrawVideoWaterfall.this, listener, "", autoLoad);
                } else if ("adx".equals(id)) {
                    AdLoader.loadDrawVideo(adSlot, listener, DrawVideoWaterfall.this);
                }
            }
        });
    }

    @Override
    public void loadAd(String codeId, String usedChannel) {
        if (adSlot == null || listener == null)
            return;
        BLogger.d("UAD_LOG", "draw广告位 " + adSlot.getSlotId() + " 用 " + codeId + " 补余");
        // Direct path that does not touch the list: the unit id is looked up for the slot, the
        // adapter passed is null, and usedChannel reaches only the tt loader.
        if ("__sdk__gdt".equals(codeId)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtAdHelper.loadDrawVideoAd(adSlot, null, listener, "", true);
        } else if ("__sdk__ks".equals(codeId)) {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks"));
            KsAdAdapter.loadDrawVideoAd(adSlot, null, listener, "", true);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            ToutiaoAdHelper.loadDrawVideoAd(adSlot, null, listener, usedChannel, true);
        }
    }

    @Override
    public void onRewardVideoLoaded(List<String> loadedChannel, UnionRewardVideoAd ad) {
        return;
    }
}
