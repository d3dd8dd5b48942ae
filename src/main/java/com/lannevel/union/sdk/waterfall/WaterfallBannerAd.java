/*
 * Walks a list of banner waterfall layers one layer per call. loadFallback runs on a pool obtained
 * for the slot id. It copies the head layer's settings into the shared slot, removes that layer
 * and hands the slot, the listener and this adapter to the gdt banner helper or the Toutiao banner
 * helper. loadAd skips the list and loads a fill-in banner with a unit id looked up for the slot.
 * isFallbackUsed turns true once no layers remain, and the ad callbacks here do nothing.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.ToutiaoAdHelper;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;
import java.util.Vector;

/**
 * banner广告瀑布流滚动
 */
public final class WaterfallBannerAd implements AdAdapter {

    /**
     * Shared by every layer: each loadFallback call overwrites its count, sort, switch, valid
     * time, fetch time, cpm and unit id before the helper call.
     */
    UnionAdSlot slot;
    UnionBannerAd.UnionBannerAdListener listener;
    /**
     * Head-first order; each loadFallback call reads and removes only element 0.
     */
    Vector<AdSetting.Data.As.Wf.So> adList;


    private Handler mainHandler;

    /**
     * Passed unchanged to both banner helpers; set true in the constructor and not changed in the
     * shown code.
     */
    boolean allowFallback;

    public WaterfallBannerAd (UnionAdSlot slot, Vector<AdSetting.Data.As.Wf.So> adList, UnionBannerAd.UnionBannerAdListener listener) {
        this.slot = slot;
        this.listener = listener;
        this.adList = adList;
        allowFallback = true;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onAdShown () {
    }

    @Override
    public final void onAdError (String msg) {
    }

    @Override
    public final void onAdLoaded (Object ad) {
    }

    @Override
    public final void onRewardVideoLoaded (List<String> sdkList, UnionRewardVideoAd ad) {

    }

    @Override
    public final void loadFallback (final String tag) {
        // Returns without telling the listener, so an exhausted list ends the waterfall quietly.
        if (slot == null || listener == null || adList == null || adList.size() == 0) {
            return;
        }

        // The head layer is read and removed inside the task, not at call time.
        ExecutorServiceFactory.getThreadPool(slot.getSlotId(), 1).submit(new Runnable() {
            @Override
            public final void run () {

                BLogger.d("UAD_BANNER_LOG", (slot.getRty_cn() > 0 ? "重试 " : "") + "banner场景瀑布流请求列表长度： " + adList.size());

                // Only the network id and si of the head are used for routing; any id other than
                // "gdt" goes to Toutiao.
                String type = adList.get(0).getId();
                String unitId = adList.get(0).getSi();

                BLogger.d("UAD_BANNER_LOG", Thread.currentThread().getName() + " banner场景瀑布流广告位 " + slot.getSlotId() + " 下一层：" + type + " unitId:" + unitId + " sort:" + adList.get(0).getPos() + " obj:" + WaterfallBannerAd.this.hashCode());
                // Every slot setting is copied before remove(0), which drops the only reference to
                // the layer. Example: [gdt pos 1, tt pos 2] requests gdt with wf_sort "1" and
                // leaves only tt.
                slot.setAdCount(1);
                slot.setWf_sort("" + adList.get(0).getPos());
                slot.setWf_switch("1");
                slot.setValid_time(adList.get(0).getVt());
                slot.setStartFetchTime(System.currentTimeMillis());
                slot.setCpm(adList.get(0).getCpm());
                //移除下一层，然后再去请求，这样就能防止死循环，依次类推
                adList.remove(0);

                // unitId was saved in a local before the removal, so it still names the layer
                // being requested.
                slot.setUnitId(unitId);
                if ("gdt".equals(type)) {
                    //广点通
                    GdtAdHelper.loadBannerAd(slot, listener, WaterfallBannerAd.this, tag, allowFallback);
                } else {
                    // tt 及其他类型都走头条
                    ToutiaoAdHelper.loadBannerAd(slot, listener, WaterfallBannerAd.this, tag, allowFallback);
                }
            }
        });


    }

    @Override
    public final void loadAd (String idType, String tag) {
        if (slot == null || listener == null) {
            return;
        }

        // Fill-in path: adList is not read or changed here.
        BLogger.d("UAD_BANNER_LOG", "banner广告位 " + slot.getSlotId() + " 用 " + idType + " 补余");

        slot.setAdCount(1);

        // Only the exact id "__sdk__gdt" also sets the gdt app id. Other ids take the "tt" unit
        // without touching the app id. Both pass a null adapter and fallback true; gdt gets an
        // empty tag.
        if ("__sdk__gdt".equals(idType)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            //获取广告位ID
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            //广点通
            GdtAdHelper.loadBannerAd(slot, listener, null, "", true);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            ToutiaoAdHelper.loadBannerAd(slot, listener, null, tag, true);

        }


    }

    @Override
    public final boolean isFallbackUsed () {
        // True exactly when loadFallback would return at its guard without loading.
        boolean flag = false;
        if (slot == null || listener == null || adList == null || adList.size() == 0) {
            flag = true;
        }
        return flag;
    }

    @Override
    public final boolean onAdEvent (int errorCode, String errorMsg) {
        // Always false.
        return false;
    }
}
