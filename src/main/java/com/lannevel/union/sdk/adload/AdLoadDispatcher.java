/*
 * Routes an ad load to the network helper named by the source of an AdTypeInfo. Each of the four
 * load methods first copies the cpm, waterfall sort, valid time and a fetch start time from the
 * AdTypeInfo onto the UnionAdSlot. It then compares the source case-insensitively and calls one
 * network's loader with the slot and the AdLoadParams. A source that matches nothing, including
 * null, goes to the tt loader. preloadVideoAds instead gathers slot ids from the adx manager's
 * configuration, reports one list and preloads another.
 */
package com.lannevel.union.sdk.adload;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.AdLoadParams;
import com.lannevel.union.sdk.gdt.AdLoader;
import com.lannevel.union.sdk.gdt.BaiduSspAdManager;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.KsAdAdapter;
import com.lannevel.union.sdk.gdt.NoahAdLoader;
import com.lannevel.union.sdk.gdt.OppoRewardVideoManager;
import com.lannevel.union.sdk.gdt.SigmobAdapter;
import com.lannevel.union.sdk.gdt.ToutiaoAdHelper;
import com.lannevel.union.sdk.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public final class AdLoadDispatcher {

   /**
    * Loads a full-screen splash video; it marks the slot with is_fs "1" and matches gdt, tt, ssp,
    * ks and smb.
    */
   public static void loadFullSplashVideo(UnionAdSlot unionAdSlot, AdLoadParams adLoadParams, AdTypeInfo adTypeInfo) {
        String st = adTypeInfo.getSource();
        String si = adTypeInfo.getUnitId();
        // These slot fields are set before dispatch, so whichever loader runs reads the same
        // values from the slot.
        unionAdSlot.setCpm(adTypeInfo.getCpm());
        unionAdSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
        unionAdSlot.setValid_time(adTypeInfo.getValid_time());
        unionAdSlot.setIs_fs("1");
        unionAdSlot.setStartFetchTime(System.currentTimeMillis());

        BLogger.d("UAD_SPLASH_LOG", unionAdSlot.getSlotId() + "fetchFullSplashVideoAd:" + st + " unitId:" + si);
        // equalsIgnoreCase is called on the literal, so a null source simply fails every test and
        // reaches the final else.
        if ("gdt".equalsIgnoreCase(st)) {
            // Only gdt gets an app id set on the slot, read from AdUnionTool under the "gdt" key;
            // other networks receive only the unit id.
            unionAdSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            unionAdSlot.setUnitId(si);
            GdtAdHelper.loadFullScreenSplashAd(unionAdSlot, adLoadParams);

        } else if ("tt".equalsIgnoreCase(st)) {
            unionAdSlot.setUnitId(si);
            ToutiaoAdHelper.loadSplashAd(unionAdSlot, adLoadParams);

        } else if ("ssp".equalsIgnoreCase(st)) {
            unionAdSlot.setUnitId(si);
            BaiduSspAdManager.loadSplashAdBySlot(unionAdSlot, adLoadParams);

        } else if ("ks".equalsIgnoreCase(st)) {
            unionAdSlot.setUnitId(si);
            KsAdAdapter.loadSplashAdWithListener(unionAdSlot, adLoadParams);

        } else if ("smb".equalsIgnoreCase(st)) {
            unionAdSlot.setUnitId(si);
            SigmobAdapter.loadFullSplashAd(unionAdSlot, adLoadParams);

        } else {
            // unknown sources fall back to the tt loader
            unionAdSlot.setUnitId(si);
            ToutiaoAdHelper.loadSplashAd(unionAdSlot, adLoadParams);
        }
    }

    /**
     * Loads a rewarded video; unlike the other load methods it also copies the placement id and
     * does not set is_fs.
     */
    public static void loadRewardVideo(UnionAdSlot unionAdSlot, AdLoadParams adLoadParams, AdTypeInfo adTypeInfo) {
        String st = adTypeInfo.getSource();
        String si = adTypeInfo.getUnitId();
        unionAdSlot.setPlacementId(adTypeInfo.getPlacementId());
        unionAdSlot.setCpm(adTypeInfo.getCpm());
        unionAdSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
        unionAdSlot.setValid_time(adTypeInfo.getValid_time());
        unionAdSlot.setStartFetchTime(System.currentTimeMillis());
        // adx and ctest go to AdLoader, which takes the source name plus the reward listener,
        // adapter and bidding flag from adLoadParams. The unit id is not set on the slot in this
        // branch, and rpm is copied only here.
        if ("adx".equalsIgnoreCase(st)
                || "ctest".equalsIgnoreCase(st)) {
            unionAdSlot.setRpm(adTypeInfo.getRpm());
            AdLoader.loadRewardVideo(unionAdSlot, st, adLoadParams.rewardListener, adLoadParams.adAdapter, adLoadParams.bidding);
        } else if ("gdt".equalsIgnoreCase(st)) {
            unionAdSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            unionAdSlot.setUnitId(si);
            GdtAdHelper.loadRewardVideoAd(unionAdSlot, adLoadParams);

        } else if ("tt".equalsIgnoreCase(st)) {
            unionAdSlot.setUnitId(si);
            ToutiaoAdHelper.loadRewardVideoAd(unionAdSlot, adLoadParams);

        } else if ("ssp".equalsIgnoreCase(st)) {
            unionAdSlot.setUnitId(si);
            BaiduSspAdManager.loadRewardVideo(unionAdSlot, adLoadParams);

        } else if ("ks".equalsIgnoreCase(st)) {
            unionAdSlot.setUnitId(si);
            KsAdAdapter.loadRewardVideoAd(unionAdSlot, adLoadParams);

        } else if ("op".equalsIgnoreCase(st)) {
            unionAdSlot.setUnitId(si);
            OppoRewardVideoManager.loadRewardVideo(unionAdSlot, adLoadParams);

        } else if ("noah".equalsIgnoreCase(st)) {
            unionAdSlot.setUnitId(si);
            NoahAdLoader.loadRewardVideoAd(unionAdSlot, adLoadParams);

        } else if ("smb".equalsIgnoreCase(st)) {
            unionAdSlot.setUnitId(si);
            SigmobAdapter.loadRewardVideoAd(unionAdSlot, adLoadParams);

        } else {
            unionAdSlot.setUnitId(si);
            ToutiaoAdHelper.loadRewardVideoAd(unionAdSlot, adLoadParams);
        }
    }

   /**
    * Loads a full-screen feed video through each network's feed loader: gdt feed video, tt
    * full-screen feed, ssp express feed and ks template feed. smb is not matched here and falls
    * back to tt.
    */
   public static void loadFullScreenFeedVideo(UnionAdSlot unionAdSlot, AdLoadParams adLoadParams, AdTypeInfo adTypeInfo) {
        String st = adTypeInfo.getSource();
        String si = adTypeInfo.getUnitId();
        unionAdSlot.setCpm(adTypeInfo.getCpm());
        unionAdSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
        unionAdSlot.setValid_time(adTypeInfo.getValid_time());
        unionAdSlot.setIs_fs("1");
        unionAdSlot.setStartFetchTime(System.currentTimeMillis());
	    // Express width is the screen width in dp minus 20; for example, a 360 dp screen gives
	    // 340.
	    unionAdSlot.setExpressViewWidth(UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) - 20.0F);

        if ("gdt".equalsIgnoreCase(st)) {
            unionAdSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            unionAdSlot.setUnitId(si);
            GdtAdHelper.loadFeedVideoAd(unionAdSlot, adLoadParams);

        } else if ("tt".equalsIgnoreCase(st)) {
            unionAdSlot.setUnitId(si);
            ToutiaoAdHelper.loadFullScreenFeedAd(unionAdSlot, adLoadParams);

        } else if ("ssp".equalsIgnoreCase(st)) {
            unionAdSlot.setUnitId(si);
            BaiduSspAdManager.loadExpressFeedAdBySlot(unionAdSlot, adLoadParams);

        } else if ("ks".equalsIgnoreCase(st)) {
            unionAdSlot.setUnitId(si);
            KsAdAdapter.loadTemplateFeedAd(unionAdSlot, adLoadParams);

        } else {
            unionAdSlot.setUnitId(si);
            ToutiaoAdHelper.loadFullScreenFeedAd(unionAdSlot, adLoadParams);
        }
    }

   /**
    * Loads a full-screen video with is_fs "1" and matches gdt, tt, ssp, ks and smb.
    */
   public static void loadFullScreenVideo(UnionAdSlot unionAdSlot, AdLoadParams adLoadParams, AdTypeInfo adTypeInfo) {
        String st = adTypeInfo.getSource();
        String si = adTypeInfo.getUnitId();
        unionAdSlot.setCpm(adTypeInfo.getCpm());
        unionAdSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
        unionAdSlot.setValid_time(adTypeInfo.getValid_time());
        unionAdSlot.setIs_fs("1");
        unionAdSlot.setStartFetchTime(System.currentTimeMillis());
        if ("gdt".equalsIgnoreCase(st)) {
            unionAdSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            unionAdSlot.setUnitId(si);
            GdtAdHelper.loadFullScreenVideoAd(unionAdSlot, adLoadParams);

        } else if ("tt".equalsIgnoreCase(st)) {
            unionAdSlot.setUnitId(si);
            ToutiaoAdHelper.loadFullScreenVideoAd(unionAdSlot, adLoadParams);

        } else if ("ssp".equalsIgnoreCase(st)) {
            unionAdSlot.setUnitId(si);
            BaiduSspAdManager.loadFullScreenVideo(unionAdSlot, adLoadParams);

        } else if ("ks".equalsIgnoreCase(st)) {
            unionAdSlot.setUnitId(si);
            KsAdAdapter.loadFullScreenVideoAd(unionAdSlot, adLoadParams);

        } else if ("smb".equalsIgnoreCase(st)) {
            unionAdSlot.setUnitId(si);
            SigmobAdapter.loadFullScreenVideoAd(unionAdSlot, adLoadParams);

        } else {
            unionAdSlot.setUnitId(si);
            ToutiaoAdHelper.loadFullScreenVideoAd(unionAdSlot, adLoadParams);
        }
    }

   /**
    * Builds two lists of slot ids. preloadIds holds the requested slot (or its fallback) plus the
    * full-screen, feed and splash bidding slots. reportIds holds the requested slot plus the
    * full-screen, feed, bidding, highest and other slots. Only configured ids above 0 are added,
    * and the report is sent before the preload starts. An exception anywhere stops the remaining
    * steps and is only logged.
    */
   public static void preloadVideoAds(AdInfo adInfo) {
        try {


            List<Long> preloadIds = new ArrayList<Long>();
            List<Long> reportIds = new ArrayList<Long>();
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long fullBiddingSlotId = AdTool.getAdTool().getAdxManager().getFullBiddingSlotId();
            long feedSlotId = AdTool.getAdTool().getAdxManager().getFeedBiddingSlotId();
            long splashSlotId = AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId();
            // a bidding slot is replaced by its fallback slot when one is set
            if ((biddingSlotId == adInfo.slotId || highestSlotId == adInfo.slotId || otherSlotId == adInfo.slotId || feedSlotId == adInfo.slotId || fullBiddingSlotId == adInfo.slotId || splashSlotId == adInfo.slotId) && adInfo.fallbackSlotId > 0) {
                preloadIds.add(adInfo.fallbackSlotId);
                reportIds.add(adInfo.fallbackSlotId);
            } else {
                preloadIds.add(adInfo.slotId);
                reportIds.add(adInfo.slotId);
            }

            if (fullBiddingSlotId > 0) {
                preloadIds.add(fullBiddingSlotId);
                reportIds.add(fullBiddingSlotId);
            }
            if (feedSlotId > 0) {
                preloadIds.add(feedSlotId);
                reportIds.add(feedSlotId);
            }
            // The bidding, highest and other slots are reported but not preloaded, while the
            // splash slot is preloaded but not reported.
            if (biddingSlotId > 0) {
                reportIds.add(biddingSlotId);
            }
            if (highestSlotId > 0) {
                reportIds.add(highestSlotId);
            }
            if (otherSlotId > 0) {
                reportIds.add(otherSlotId);
            }
            if (splashSlotId > 0) {
                preloadIds.add(splashSlotId);
            }
            BiddingErrorReporter.report(reportIds);
            AdManager.getInstance().preLoadWfVideoAd(0, preloadIds,true);


        } catch (Exception e) {
            BLogger.e("UAD_SPLASH_LOG", "preloadUnionVideoAd error:" + e.getMessage());
        }
    }

}
