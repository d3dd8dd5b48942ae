/*
 * Loads an interstitial fallback. loadFallback marks the fallback used, chooses gdt when the used
 * channel was tt and tt otherwise, and hands that code id to loadAd. loadAd sets an ad count of 1
 * and resolves the app id and unit id for the chosen channel. It then calls that channel's
 * interstitial loader with a null adapter, and the callback methods do nothing.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.gdt.BaiduSspAdManager;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.ToutiaoAdHelper;

import java.util.List;

/**
 * 插屏 兜底广告
 */
public final class InteractionLoader implements AdAdapter {

    private UnionAdSlot adSlot;
    private UnionInteractionAd.UnionInteractionAdListener listener;
    /**
     * Set on the first loadFallback and never cleared, so isFallbackUsed is true after one call
     * even when loadAd returned without loading.
     */
    private boolean fallbackUsed;

    public InteractionLoader(UnionAdSlot adSlot, UnionInteractionAd.UnionInteractionAdListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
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
        return fallbackUsed;
    }

    @Override
    public void loadFallback(String usedChannel) {
        fallbackUsed = true;

        String codeId;
        // Case-insensitive; null or any other value maps to tt. loadFallback therefore only ever
        // yields gdt or tt, and the ssp branch is reached only by calling loadAd directly.
        if ("tt".equalsIgnoreCase(usedChannel))
            codeId = "__sdk__gdt";
        else
            codeId = "__sdk__tt";
        loadAd(codeId, usedChannel);
    }

    @Override
    public void loadAd(String codeId, String usedChannel) {
        if(adSlot == null || listener == null)
            return;
        // the message is built but never logged
        new StringBuilder("信息流广告位 ").append(adSlot.getSlotId()).append(" 用 ").append(codeId).append(" 补余");
        adSlot.setAdCount(1);
        if("__sdk__gdt".equals(codeId)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtAdHelper.loadInterstitialAd(adSlot, listener, null, usedChannel, false);
        } else if ("__sdk__ssp".equals(codeId)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp"));
            BaiduSspAdManager.loadInteractionAd(adSlot, listener, null, usedChannel, false);
        } else if ("__sdk__tt".equals(codeId)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            ToutiaoAdHelper.loadInteractionAd(adSlot, listener, null, usedChannel, false);
        } else {
            // Unrecognized codes load tt too, but they also take the slot type from the adx
            // manager and keep the current app id.
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            adSlot.setSlotType(AdTool.getAdTool().getAdxManager().getSlotType(adSlot.getSlotId(), "tt"));
            ToutiaoAdHelper.loadInteractionAd(adSlot, listener, null, usedChannel, false);
        }
    }

    @Override
    public void onRewardVideoLoaded(List<String> loadedChannel, UnionRewardVideoAd ad) {
        return;
    }
}
