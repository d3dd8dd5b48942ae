/*
 * Loads a single banner ad into a stored slot through one of two network helpers, using the gdt
 * helper only for "__sdk__gdt" and the tt helper for any other type. loadFallback sets a flag
 * before handing a network choice to loadAd. The event callbacks do nothing, and onAdEvent returns
 * false.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.ToutiaoAdHelper;

import java.util.List;

public final class BannerAdapter implements AdAdapter {
   private UnionAdSlot slot;
   private UnionBannerAd.UnionBannerAdListener listener;
   /**
    * Set only by loadFallback and never cleared, so once true it stays true for this adapter.
    */
   private boolean fallbackUsed;

   public BannerAdapter(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
      this.slot = slot;
      this.listener = listener;
   }

   @Override
   public final void loadFallback(String posId) {
      this.fallbackUsed = true;
      // A posId of "tt" in any letter case selects "__sdk__gdt"; any other value, null included,
      // selects "__sdk__tt". posId itself is passed on unchanged.
      this.loadAd("tt".equalsIgnoreCase(posId) ? "__sdk__gdt" : "__sdk__tt", posId);
   }

   @Override
   public final void loadAd(String networkType, String posId) {
      // With a null slot or listener, the method returns without loading anything.
      if (this.slot != null && this.listener != null) {
         // message is built but never logged
         new StringBuilder("banner广告位 ").append(this.slot.getSlotId()).append(" 用 ").append(networkType)
               .append(" 补余");
         // This writes into the slot given to the constructor, so its holder sees the new count
         // and the ids set below.
         this.slot.setAdCount(1);
         if ("__sdk__gdt".equals(networkType)) {
            // Only the gdt branch sets the app id; the tt branch keeps whatever app id the slot
            // already holds.
            this.slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            this.slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.slot.getSlotId(), "gdt"));
            GdtAdHelper.loadBannerAd(this.slot, this.listener, null, "", false);
         } else {
            this.slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.slot.getSlotId(), "tt"));
            ToutiaoAdHelper.loadBannerAd(this.slot, this.listener, null, posId, false);
         }

      }
   }

   @Override
   public final boolean isFallbackUsed() {
      return this.fallbackUsed;
   }

   @Override
   public final void onAdLoaded(Object ad) {
   }

   @Override
   public final void onAdShown() {
   }

   @Override
   public final void onAdError(String errorMsg) {
   }

   @Override
   public final boolean onAdEvent(int event, String errorMsg) {
      // Always reports the event as not handled.
      return false;
   }

   @Override
   public final void onRewardVideoLoaded(List<String> dspList, UnionRewardVideoAd unionRewardVideoAd) {
   }
}
