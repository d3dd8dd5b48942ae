/*
 * Loads one feed ad into a stored slot, choosing among the gdt, ssp and tt helpers by the adType
 * string. For gdt and ssp, slot type 1 picks one load call and every other slot type picks the
 * express call. loadFallback sets a flag and retries on gdt or tt only, never ssp. The event
 * callbacks are empty, and onAdEvent returns false.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.gdt.BaiduSspAdManager;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.ToutiaoAdHelper;

import java.util.List;

public final class FeedAdapter implements AdAdapter {
   private UnionAdSlot slot;
   private UnionFeedAd.UnionFeedAdListener listener;
   /**
    * Set only by loadFallback and never reset, so isFallbackUsed stays true afterwards.
    */
   private boolean fallbackUsed;

   public FeedAdapter(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener) {
      this.slot = slot;
      this.listener = listener;
   }

   @Override
   public final void loadFallback(String posId) {
      this.fallbackUsed = true;
      // "tt" in any case gives "__sdk__gdt", and every other posId, null included, gives
      // "__sdk__tt"; the ssp branch is reached only through a direct loadAd call.
      this.loadAd("tt".equalsIgnoreCase(posId) ? "__sdk__gdt" : "__sdk__tt", posId);
   }

   @Override
   public final void loadAd(String adType, String posId) {
      // A null slot or listener makes the call a no-op.
      if (this.slot != null && this.listener != null) {
         // message is built but never logged
         new StringBuilder("信息流广告位 ").append(this.slot.getSlotId()).append(" 用 ").append(adType)
               .append(" 补余");
         // This changes the caller's slot: the count is forced to 1 and the unit id is replaced in
         // every branch.
         this.slot.setAdCount(1);
         if ("__sdk__gdt".equals(adType)) {
            // The app id is set only here; the ssp and tt branches keep the slot's existing app
            // id.
            this.slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            this.slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.slot.getSlotId(), "gdt"));
            // Slot type 1 uses the template load; any other value, such as 0 or 2, uses the
            // express load.
            if (this.slot.getSlotType() == 1) {
               GdtAdHelper.loadTemplateFeedAd(this.slot, this.listener, null, "");
            } else {
               GdtAdHelper.loadExpressFeedAd(this.slot, this.listener, null, "", false);
            }
         } else if ("__sdk__ssp".equals(adType)) {
            this.slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.slot.getSlotId(), "ssp"));
            if (this.slot.getSlotType() == 1) {
               // Unlike the gdt calls, the ssp calls receive posId instead of an empty string.
               BaiduSspAdManager.loadFeedAd(this.slot, this.listener, null, posId, false);
            } else {
               BaiduSspAdManager.loadExpressFeedAd(this.slot, this.listener, null, posId, false);
            }
         } else {
            // Every unmatched adType, "__sdk__tt" included, ends here, and this path ignores the
            // slot type.
            this.slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.slot.getSlotId(), "tt"));
            ToutiaoAdHelper.loadFeedAd(this.slot, this.listener, null, posId, false);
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
