/*
 * Rotates draw-video fallback loads across three channels. Each loadFallback call maps the channel
 * that was just used to the next one: tt goes to gdt, gdt to ks, and ks or anything else to tt. It
 * passes that code id to loadAd, which sets the unit id on the shared adSlot (and the app id for
 * gdt) and then calls that channel's loader with this object as adapter. isFallbackUsed turns true
 * from the second loadFallback call on, and the callback methods do nothing.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.KsAdAdapter;
import com.lannevel.union.sdk.gdt.ToutiaoAdHelper;

import java.util.List;

/**
 * Draw 视频信息流 兜底广告
 */
public final class DrawVideoCycle implements AdAdapter {

    private UnionAdSlot adSlot;
    private UnionDrawVideoAd.UnionDrawVideoAdListener listener;
    private boolean fallbackUsed;
    /**
     * Number of loadFallback calls so far; it is never reset.
     */
    private int loadCount;

    public DrawVideoCycle(UnionAdSlot adSlot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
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
        // Counted before loadAd's null check, so a call that loads nothing still counts: the first
        // call gives 1 and leaves the flag false, and the second gives 2 and sets it.
        loadCount++;
        if (loadCount >= 2)
            fallbackUsed = true;

        String codeId;
        // Case-insensitive match; a null usedChannel fails every test and gets tt.
        if ("tt".equalsIgnoreCase(usedChannel))
            codeId = "__sdk__gdt";
        else if ("gdt".equalsIgnoreCase(usedChannel))
            codeId = "__sdk__ks";
        else if ("ks".equalsIgnoreCase(usedChannel))
            codeId = "__sdk__tt";
        else
            codeId = "__sdk__tt";

        loadAd(codeId, usedChannel);
    }

    @Override
    public void loadAd(String codeId, String usedChannel) {
        if (adSlot == null || listener == null)
            return;
        // the message is built but never logged
        new StringBuilder("draw广告位 ").append(adSlot.getSlotId()).append(" 用 ").append(codeId).append(" 补余");
        // Code ids match exactly here, and any other id takes the tt branch. The gdt branch alone
        // overwrites the app id.
        if ("__sdk__gdt".equals(codeId)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtAdHelper.loadDrawVideoAd(adSlot, this, listener, usedChannel, false);
        } else if ("__sdk__ks".equals(codeId)) {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks"));
            KsAdAdapter.loadDrawVideoAd(adSlot, this, listener, usedChannel, false);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            ToutiaoAdHelper.loadDrawVideoAd(adSlot, this, listener, usedChannel, false);
        }
    }

    @Override
    public void onRewardVideoLoaded(List<String> loadedChannel, UnionRewardVideoAd ad) {
        return;
    }
}
