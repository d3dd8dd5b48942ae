/*
 * Loads, shows and reports ads from the com.qq.e ad SDK in several formats: full-screen
 * interstitial, reward video, splash, banner, template and native feed, and draw video. It also
 * sends that SDK's bidding win and loss notices. Each load method checks the slot and reports the
 * request. It then builds the SDK object with an anonymous listener that fills an AdInfo from the
 * slot when the ad arrives, and starts the load. Loaded ads go to an AdAdapter on bidding loads or
 * to a caller listener. Failures either trigger the adapter's fallback or reach the listener's
 * onError. Static state is shared by all calls: the started app id and init flag, the
 * showStartTime that open callbacks write and close callbacks read, and the package-to-AdInfo map
 * that first download clicks fill and reportInstallEvent drains.
 */
package com.lannevel.union.sdk.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.AdConstant;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.AdLoadParams;
import com.lannevel.union.sdk.ad.DrawVideoAdImpl;
import com.lannevel.union.sdk.ad.FeedAdHolder;
import com.lannevel.union.sdk.ad.GdtRewardVideoAd;
import com.lannevel.union.sdk.ad.InteractionAdImpl;
import com.lannevel.union.sdk.ad.RewardVideoAdListener;
import com.lannevel.union.sdk.ad.UnionBannerAdImpl;
import com.lannevel.union.sdk.ad.UnionFullScreenVideoAdImpl;
import com.lannevel.union.sdk.ad.UnionSplashAdImpl;
import com.lannevel.union.sdk.waterfall.AdAdapter;
import com.lannevel.union.sdk.hz.ShownAppPackages;
import com.lannevel.union.sdk.adload.AdCacheManager;
import com.lannevel.union.sdk.adload.MaterialChecker;
import com.lannevel.union.sdk.adload.AdLoadDispatcher;
import com.lannevel.union.sdk.adload.AdManager;
import com.lannevel.union.sdk.adload.BiddingErrorReporter;
import com.lannevel.union.sdk.adload.BiddingReportHelper;
import com.lannevel.union.sdk.adload.RewardChecker;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.utils.ViewUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class GdtAdHelper {
  /**
   * The app id of the last successful SDK start. It is written only in onStartSuccess. initGdtSdk
   * compares it to decide whether to start again, and the reward loader passes it into the
   * server-side verification custom data.
   */
  private static String appId;
  /**
   * Becomes true only after an asynchronous start succeeds and is never cleared here. A failed or
   * still-pending start leaves it false, so a later initGdtSdk call with a non-empty id tries
   * again.
   */
  private static boolean sdkInitialized;
  /**
   * Handler bound to the main looper. showInterstitialAdWithRetry posts its one-second delayed
   * show through it, so that delayed show runs on the UI thread.
   */
  private static Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Maps a package name to the AdInfo of a clicked download ad. addInstallListener creates it
   * lazily and reportInstallEvent drains it. As a WeakHashMap it holds its String keys weakly, so
   * an entry can also vanish once nothing else strongly references that key.
   */
  private static WeakHashMap<String, AdInfo> installListeners;
  /**
   * One timestamp shared by the listeners of every format. Open or show callbacks write it and
   * close callbacks subtract it to get play duration, so it holds the most recent open across all
   * ads loaded here.
   */
  private static long showStartTime;
  /**
   * Holds the NativeUnifiedAD most recently created by loadTemplateFeedAd or loadDrawVideoAd. Each
   * call replaces it, so only the latest request object stays referenced from this class.
   */
  private static NativeUnifiedAD nativeUnifiedAd;


  /**
   * Loads a full-screen interstitial for bidding or waterfall use. The wrapper adImpl is created
   * first so the anonymous listener can close over it. The SDK object is stored into adImpl before
   * loading, and the callbacks read adImpl.gdtInterstitialAd and adImpl.getAdInfo(). A success
   * goes to params.adAdapter for bidding or to params.fullScreenListener otherwise. A failure goes
   * to the adapter, which may load a fallback, or to the listener.
   */
  public static void loadFullScreenVideoAd(final UnionAdSlot slot, final AdLoadParams params) {
    // With no params there is neither a listener nor an adapter to tell, so the call ends
    // silently.
    if (params == null) {
      return;
    }

    // A null slot fails with code 60001 to the listener. The error report is sent only for
    // non-bidding loads, with slot id 0 because there is no slot to take it from.
    if (slot == null) {
      if (params.fullScreenListener != null) {
        params.fullScreenListener.onError(60001, "请求GDT全屏插屏广告错误");
      }
      if (!params.bidding) {
        AdReporter.reportError(slot != null ? slot.getSlotId() : 0L, "gdt", 60001, "");
      } else if (slot != null) {
        slot.getSlotId();
      }
      BLogger.e("UAD_LOG", "请求GDT全屏插屏广告错误 60001", true);
      return;
    }
    // The request is reported before the SDK object is built, so each call that gets past the
    // checks has a request report even if construction or loading fails afterwards.
    AdReporter.reportRequest(slot, "gdt", params.bidding);
    final UnionFullScreenVideoAdImpl adImpl = new UnionFullScreenVideoAdImpl(null, "gdt");
    final UnifiedInterstitialAD unifiedInterstitialAD = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new UnifiedInterstitialADListener() {
      // Per-ad flag kept inside this listener instance, so each loaded ad sends its click-once
      // report and registers its install listener at most once.
      private boolean clicked;

      @Override
      public void onADReceive() {
        // Reads the SDK object that the enclosing method stores on adImpl just before
        // loadFullScreenAD, so it is set by the time this load callback runs.
        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), adImpl.gdtInterstitialAd, true);
        adInfo.sourceTag = params.adSource;
        adInfo.appInfo = slot.getAppInfo();
        adInfo.webInfo = slot.getWebInfo();

        try {
          // The price string defaults to the slot's configured cpm. When wf_switch is "2" it is
          // replaced by the SDK ECPM divided by 100 and formatted to two decimals; for example,
          // ECPM 1234 gives "12.34". The comma replacement keeps a dot separator in locales where
          // the default format would write "12,34". Any exception leaves cpm as AdInfo.create set
          // it.
          String adCPM = slot.getCpm();
          if ("2".equals(slot.getWf_switch())) {
            adInfo.ecpm = adImpl.gdtInterstitialAd.getECPM();
            adInfo.ecpmLevel = adImpl.gdtInterstitialAd.getECPMLevel();
            adCPM = String.format("%.2f", adImpl.gdtInterstitialAd.getECPM() / 100f).replace(",", ".");
          }
          adInfo.cpm = adCPM;
        } catch (Exception e) {
        }
        adInfo.validTime = slot.getValid_time();
        adInfo.wfSort = slot.getWf_sort();
        adInfo.wfSwitch = slot.getWf_switch();
        adInfo.reqCount = slot.getReq_count();
        adInfo.sourceType = "1";
        adInfo.adOnlineStatus = slot.getAd_online_staus();
        // fetchDuration is the time from slot.getStartFetchTime() to this callback. It is zeroed
        // right after reportLoadSuccess, so only that report carries it and later reports built
        // from the same AdInfo send 0.
        adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
        adInfo.retryCount = slot.getRty_cn();
        adInfo.isForce = slot.isIs_force();
        adImpl.setAdInfo(adInfo);
        // The duplicate-material check runs on every load but only stops a bidding load. A
        // non-bidding load with the same material still goes on to success.
        boolean hitDuplicate = MaterialChecker.hasSameFullScreenMaterial(slot.getSlotId(), adImpl.gdtInterstitialAd);
        if (params.bidding && hitDuplicate) {
          BLogger.d("UAD_LOG", "请求GDT全屏视频广告成功、存在相同的物料，不做缓存");
          AdReporter.reportDuplicateCache(adInfo);
          // When the adapter's onAdEvent returns false, the adapter loads a fallback; when it
          // returns true, handling ends here. In both cases neither the listener nor onAdLoaded
          // hears about the duplicate.
          if (params.adAdapter != null && !params.adAdapter.onAdEvent(60007, "请求GDT全屏视频广告成功、存在相同的物料，不做缓存")) {
            params.adAdapter.loadFallback("gdt");
          }
          return;
        }
        AdReporter.reportLoadSuccess(adInfo);
        adInfo.fetchDuration = 0;
        // Fill is reported at load time only for non-bidding loads; bidding loads skip it.
        if (!params.bidding) {
          AdReporter.reportFill(adInfo);
        }
        BLogger.d("UAD_LOG", "请求GDT全屏视频广告成功", !params.bidding);
        // Bidding results go to the bidding owner. A bidding load without params.adAdapter, and any
        // non-bidding load, goes to the listener instead.
        if (params.adAdapter != null && params.bidding) {
          params.adAdapter.onAdLoaded(adImpl);
        } else {
          if (params.fullScreenListener != null) {
            params.fullScreenListener.onLoad(adImpl);
          }
        }
      }

      @Override
      public void onVideoCached() {

      }


      // Close handling sends the reports first: video complete, play duration, close, then reward
      // if granted. It then calls the listener in the order onVideoComplete, onRewardVerify,
      // onAdClose, before preloading videos and stopping the keyboard check. Any exception is
      // swallowed, so the steps after it are skipped without a trace.
      @Override
      public void onADClosed() {
        try {
          // Duration comes from the shared showStartTime written in onADOpened. RewardChecker
          // decides the reward from this duration and the AdInfo, and the reward amount passed on
          // is always 0.
          long showTime = System.currentTimeMillis() - showStartTime;
          AdReporter.reportVideoComplete(adImpl.getAdInfo());
          AdReporter.reportPlayDuration(adImpl.getAdInfo(), showTime);
          AdReporter.reportClose(adImpl.getAdInfo());
          boolean isReward = RewardChecker.checkReward(adImpl.getAdInfo(), showTime);
          if (isReward) {
            AdReporter.reportReward(adImpl.getAdInfo());
          }
          if (adImpl.getAdInteractionListener() != null) {
            adImpl.getAdInteractionListener().onVideoComplete();
            BLogger.d("UAD_LOG", "isReward=" + isReward);
            adImpl.getAdInteractionListener().onRewardVerify(isReward, 0, "");
            adImpl.getAdInteractionListener().onAdClose();
          }
          AdLoadDispatcher.preloadVideoAds(adImpl.getAdInfo());
          SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
        } catch (Exception e) {

        }
      }

      // Starts the keyboard-status check that onADClosed stops. When an AdInfo exists, it also
      // records the ad's package in ShownAppPackages.
      @Override
      public void onADExposure() {
        AdReporter.reportExposure(adImpl.getAdInfo());
        SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
        if (adImpl.getAdInfo() != null) {
          ShownAppPackages.recordPackage(adImpl.getAdInfo().packageName);
        }
      }

      @Override
      public void onADLeftApplication() {

      }

      @Override
      public void onADClicked() {
        if (adImpl.getAdInteractionListener() != null) {
          adImpl.getAdInteractionListener().onAdVideoBarClick();
        }
        AdReporter.reportClick(adImpl.getAdInfo());
        // Every click is reported, but the one-time click report and the install listener are
        // registered only on the first click of this ad and only for an app ad (isDownloadApp).
        if (adImpl.getAdInfo() != null && adImpl.getAdInfo().isDownloadApp && !clicked) {
          AdReporter.reportClickOnce(adImpl.getAdInfo());
          GdtAdHelper.addInstallListener(adImpl.getAdInfo().packageName, adImpl.getAdInfo());
          clicked = true;

        }
      }

      // Writes the shared showStartTime that onADClosed later uses for play duration and the
      // reward decision.
      @Override
      public void onADOpened() {
        showStartTime = System.currentTimeMillis();
        if (adImpl.getAdInteractionListener() != null) {
          adImpl.getAdInteractionListener().onAdShow();
        }

      }

      // For non-bidding loads the failure is reported as 60007, with the SDK's "code:message" as
      // detail. With an adapter, the adapter gets the SDK code and may fall back; the listener's
      // onError is called only when there is no adapter.
      @Override
      public void onNoAD(final AdError adError) {
        try {
          BLogger.e("UAD_LOG", "请求GDT全屏视频广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " isBuff:" + params.bidding, !params.bidding);
          if (params.bidding) {
            new StringBuilder().append(adError.getErrorCode()).append(":").append(adError.getErrorMsg());
          } else {
            AdReporter.reportError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
          }
          if (params.adAdapter != null) {
            if (!params.adAdapter.onAdEvent(adError.getErrorCode(), adError.getErrorMsg())) {
              params.adAdapter.loadFallback("gdt");
            }
          } else {
            if (params.fullScreenListener != null) {
              params.fullScreenListener.onError(adError.getErrorCode(), adError.getErrorMsg());
            }
          }
        } catch (Exception e) {
        }
      }

      @Override
      public void onRenderSuccess() {
      }

      @Override
      public void onRenderFail() {

      }

    });
    // Set before loadFullScreenAD, because onADReceive and the duplicate check read
    // adImpl.gdtInterstitialAd.
    adImpl.gdtInterstitialAd = unifiedInterstitialAD;
    // Video autoplay is not muted, so playback starts with sound.
    VideoOption option = new VideoOption.Builder().setAutoPlayMuted(false).build();
    unifiedInterstitialAD.setVideoOption(option);
    unifiedInterstitialAD.loadFullScreenAD();
  }


  /**
   * This reports a lost auction to GDT. lossAd is the GDT ad that lost and receives the loss
   * notification, and winAd is the winner whose AdInfo supplies the winning price. When winAd is
   * null, the slot's average cpm stands in for the price. Branches are tried in order, and the
   * first type that matches either argument is used. Any exception is caught below and reported as
   * a bidding error instead of being thrown.
   */
  public static void sendBiddingLoss(final long slotId, Object winAd, Object lossAd) {
    try {
      // Reward branch. The price is the winner's cpm times 100, except that a cpm of exactly "1"
      // is replaced by the lowest cpm configured for the winner's slot. For example, cpm "12.5"
      // gives 1250.0, and cpm "1" with a lowest cpm of 8 gives 800.0.
      if (winAd instanceof UnionRewardVideoAd || lossAd instanceof UnionRewardVideoAd) {
        if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
          BLogger.d("UAD_BIDDING_LOG", "gdt sendLossNotification ecpm=" + Double.parseDouble(((UnionRewardVideoAd) winAd).getAdInfo().cpm) * 100, true);
          int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winAd).getAdInfo().slotId);


          double winPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) winAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) winAd).getAdInfo().cpm) * 100;
          // When the built report data has a non-empty source, its report cpm overrides the price.
          // The loser's AdInfo then records that price divided by 100 and the source; for example,
          // report cpm 9.5 gives winPrice 950.0 and reportPrice "9.5".
          BiddingReportData lossReportData = BiddingReportHelper.buildLossReportData("gdt", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) lossAd);
          if (!TextUtils.isEmpty(lossReportData.getSource())) {
            winPrice = lossReportData.getReportCpm() * 100;
            ((UnionRewardVideoAd) lossAd).getAdInfo().reportPrice = "" + winPrice / 100;
            ((UnionRewardVideoAd) lossAd).getAdInfo().biddingSource = lossReportData.getSource();
          }
          Map<String, Object> info = new HashMap<>();
          info.put("winPrice", winPrice);
          info.put("lossReason", 1);

          // adnId is 1 when the winner's adSource is "gdt" and 2 for any other source.
          info.put("adnId", "gdt".equals(((UnionRewardVideoAd) winAd).getAdInfo().adSource) ? 1 : 2);
          // The loser is cast to GdtRewardVideoAd to reach its SDK object. A loser of another
          // class throws ClassCastException, which the outer catch reports as a bidding error.
          GdtRewardVideoAd gdtRewardVideoAd = (GdtRewardVideoAd) lossAd;
          gdtRewardVideoAd.gdtAd.sendLossNotification(info);
          AdReporter.reportBidding("gdt", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), (UnionRewardVideoAd) lossAd, "third_bidding_loss");
        } else if (winAd == null && lossAd != null) {
          double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
          BLogger.d("UAD_BIDDING_LOG", "gdt sendLossNotification avgCpm=" + avgCpm, true);
          ((GdtRewardVideoAd) lossAd).gdtAd.sendLossNotification((int) (avgCpm * 100), 1, "");
          AdReporter.reportBidding("gdt", slotId, null, lossAd, "third_bidding_loss");
        }
      } else if (winAd instanceof UnionInteractionAd || lossAd instanceof UnionInteractionAd) {
        if (winAd != null && ((UnionInteractionAd) winAd).getAdInfo() != null) {
          BLogger.d("UAD_BIDDING_LOG", "gdt插屏 sendLossNotification ecpm=" + Double.parseDouble(((UnionInteractionAd) winAd).getAdInfo().cpm) * 100, true);
          int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionInteractionAd) winAd).getAdInfo().slotId);
          double winPrice = Double.parseDouble("1".equals(((UnionInteractionAd) winAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionInteractionAd) winAd).getAdInfo().cpm) * 100;
          UnionInteractionAd interactionAd = (UnionInteractionAd) lossAd;
          interactionAd.getUnifiedInterstitialAD().sendLossNotification((int) winPrice, 1, "gdt".equals(((UnionInteractionAd) winAd).getAdInfo().adSource) ? "1" : "2");
          AdReporter.reportBidding("gdt", slotId, ((UnionInteractionAd) winAd).getAdInfo(), lossAd, "third_bidding_loss");
        } else if (winAd == null && lossAd != null) {
          double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
          BLogger.d("UAD_BIDDING_LOG", "gdt插屏 sendLossNotification avgCpm=" + avgCpm, true);
          UnionInteractionAd interactionAd = (UnionInteractionAd) lossAd;
          interactionAd.getUnifiedInterstitialAD().sendLossNotification((int) (avgCpm * 100), 1, "");
          AdReporter.reportBidding("gdt", slotId, null, lossAd, "third_bidding_loss");
        }
      } else if (winAd instanceof UnionSplashAd || lossAd instanceof UnionSplashAd) {
        Map<String, Object> info = new HashMap<>();
        double reportPrice = Double.parseDouble(((UnionSplashAd) winAd).getAdInfo().cpm) * 100;
        info.put("lossReason", 1);
        info.put("adnId", "gdt".equals(((UnionSplashAd) winAd).getAdInfo().adSource) && Double.parseDouble(((UnionSplashAd) winAd).getAdInfo().cpm) > Double
                .parseDouble(((UnionSplashAd) lossAd).getAdInfo().cpm) ? 1 : 2);
        info.put("winPrice", reportPrice);
        BLogger.d("UAD_BIDDING_LOG", "开屏 gdt sendLossNotification reportPrice=" + reportPrice, true);
        UnionSplashAd splashAD = (UnionSplashAd) lossAd;
        splashAD.getSplashAD().sendLossNotification(info);
        AdReporter.reportBidding("gdt", slotId, ((UnionSplashAd) winAd).getAdInfo(), (UnionSplashAd) lossAd, "third_bidding_loss");
      } else if (winAd instanceof UnionBannerAd || lossAd instanceof UnionBannerAd) {
        if (winAd != null && ((UnionBannerAd) winAd).getAdInfo() != null) {
          BLogger.d("UAD_BANNER_LOG", "gdt banner sendLossNotification ecpm=" + Double.parseDouble(((UnionBannerAd) winAd).getAdInfo().cpm) * 100);
          int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionBannerAd) winAd).getAdInfo().slotId);
          double winPrice = Double.parseDouble("1".equals(((UnionBannerAd) winAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionBannerAd) winAd).getAdInfo().cpm) * 100;
          UnionBannerAdImpl gdtBannerAd = (UnionBannerAdImpl) lossAd;
          gdtBannerAd.gdtBannerView.sendLossNotification((int) winPrice, 1, "gdt".equals(((UnionBannerAd) winAd).getAdInfo().adSource) ? "1" : "2");
          AdReporter.reportBidding("gdt", slotId, ((UnionBannerAd) winAd).getAdInfo(), lossAd, "third_bidding_loss");
        } else if (winAd == null && lossAd != null) {
          double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
          BLogger.d("UAD_BIDDING_LOG", "gdt banner sendLossNotification avgCpm=" + avgCpm, true);
          UnionBannerAdImpl gdtBannerAd = (UnionBannerAdImpl) lossAd;
          gdtBannerAd.gdtBannerView.sendLossNotification((int) (avgCpm * 100), 1, "");
          AdReporter.reportBidding("gdt", slotId, null, lossAd, "third_bidding_loss");
        }
      } else if (winAd instanceof UnionFeedAd || lossAd instanceof UnionFeedAd) {
        if (winAd != null && ((UnionFeedAd) winAd).getAdInfo() != null) {
          BLogger.d("UAD_FEED_LOG", "gdt feed sendLossNotification ecpm=" + Double.parseDouble(((UnionFeedAd) winAd).getAdInfo().cpm) * 100);
          int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionFeedAd) winAd).getAdInfo().slotId);
          double winPrice = Double.parseDouble("1".equals(((UnionFeedAd) winAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionFeedAd) winAd).getAdInfo().cpm) * 100;
          UnionFeedAd gdtFeedAd = (UnionFeedAd) lossAd;
          gdtFeedAd.getGdtExpressFeedAd().sendLossNotification((int) winPrice, 1, "gdt".equals(((UnionFeedAd) winAd).getAdInfo().adSource) ? "1" : "2");
          AdReporter.reportBidding("gdt", slotId, ((UnionFeedAd) winAd).getAdInfo(), lossAd, "third_bidding_loss");
        } else if (winAd == null && lossAd != null) {
          double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
          BLogger.d("UAD_FEED_LOG", "gdt feed sendLossNotification avgCpm=" + avgCpm, true);
          UnionFeedAd gdtFeedAd = (UnionFeedAd) lossAd;
          gdtFeedAd.getGdtExpressFeedAd().sendLossNotification((int) (avgCpm * 100), 1, "");
          AdReporter.reportBidding("gdt", slotId, null, lossAd, "third_bidding_loss");
        }
      } else if (winAd instanceof UnionFullScreenVideoAd || lossAd instanceof UnionFullScreenVideoAd) {
        // Full-screen loss starts from the default cpm and is overridden by the winner's price
        // when a winner with an AdInfo exists. Any result ≤ 0 falls back to the slot's average
        // cpm. adnId stays "2" unless the winner's source is "gdt".
        double winPrice = AdCacheManager.getCachedCpm() * 100;
        AdInfo reportAdInfo = null;
        String adnId = "2";
        if (winAd != null && ((UnionFullScreenVideoAd) winAd).getAdInfo() != null) {
          reportAdInfo = ((UnionFullScreenVideoAd) winAd).getAdInfo();
          int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(reportAdInfo.slotId);
          winPrice = Double.parseDouble("1".equals(reportAdInfo.cpm) ? String.valueOf(lowestCpm) : reportAdInfo.cpm) * 100;
          adnId = "gdt".equals(reportAdInfo.adSource) ? "1" : "2";
        }
        if (winPrice <= 0) {
          winPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
        }
        Map<String, Object> info = new HashMap<>();
        info.put("winPrice", winPrice);
        info.put("lossReason", 1);

        info.put("adnId", adnId);
        // The loser is notified through the first non-null SDK object, checked in the order
        // interstitial, feed view, splash. When all three are null no notification is sent, but
        // the bidding report below still goes out.
        UnionFullScreenVideoAdImpl gdtFullScreenVideoAd = (UnionFullScreenVideoAdImpl) lossAd;
        if (gdtFullScreenVideoAd.gdtInterstitialAd != null) {
          gdtFullScreenVideoAd.gdtInterstitialAd.sendLossNotification(info);
        } else if (gdtFullScreenVideoAd.gdtFeedView != null) {
          gdtFullScreenVideoAd.gdtFeedView.sendLossNotification(info);
        } else if (gdtFullScreenVideoAd.gdtSplashAd != null) {
          gdtFullScreenVideoAd.gdtSplashAd.sendLossNotification(info);
        }

        // Without a winner's AdInfo, a placeholder carries the price back in cpm units; for
        // example, winPrice 450.0 becomes cpm "4.5".
        if (reportAdInfo == null) {
          reportAdInfo = new AdInfo();
          reportAdInfo.cpm = winPrice / 100 + "";
        }
        BLogger.d("UAD_FULL_LOG", "gdt full sendLossNotification ecpm=" + winPrice);
        AdReporter.reportBidding("gdt", slotId, reportAdInfo, lossAd, "third_bidding_loss");
      }
    } catch (Exception e) {
      BLogger.e("UAD_BIDDING_LOG", "gdt sendLossNotification error=" + e.getMessage());
      AdReporter.reportBiddingError("gdt", slotId, "third_bidding_loss", e.getLocalizedMessage());
    }
  }


  /**
   * Loads a reward video. The anonymous RewardVideoAdListener carries the wrapper rewardAd and the
   * clicked flag that its callbacks read. The RewardVideoAD is stored into rewardAd.gdtAd before
   * loading so that onADLoad and the bidding methods can reach it. Server-side verification
   * options are attached when they can be built. Success and failure follow the same
   * adapter-or-listener rule as loadFullScreenVideoAd.
   */
  public static void loadRewardVideoAd(final UnionAdSlot slot, final AdLoadParams params) {
    if (params == null) {
      return;
    }
    if (slot == null) {
      if (params.rewardListener != null) {
        params.rewardListener.onError(60001, "请求GDT激励视频广告错误");
      }
      if (!params.bidding) {
        AdReporter.reportError(slot != null ? slot.getSlotId() : 0L, "gdt", 60001, "");
      } else if (slot != null) {
        slot.getSlotId();
      }
      BLogger.e("UAD_LOG", "请求GDT激励视频广告错误 60001", true);
      return;
    }
    // A bidding load is skipped when AdCacheManager already holds an ad for this unit id; nothing
    // is requested or reported. The adapter loads a fallback if its onAdEvent returns false.
    if (params.bidding && AdCacheManager.hasCache(slot.getUnitId())) {
      if (params.adAdapter != null && !params.adAdapter.onAdEvent(60007, slot.getUnitId() + "广告位已经存在缓存")) {
        params.adAdapter.loadFallback("gdt");
      }
      return;
    }
    AdReporter.reportRequest(slot, "gdt", params.bidding);
    BLogger.d("UAD_LOG", "请求GDT激励视频广告 unitId=" + slot.getUnitId(), !params.bidding);
    final RewardVideoAdListener rewardVideoAdListener = new RewardVideoAdListener() {
      @Override
      public void onReward(Map<String, Object> map) {
        if (rewardAd.getAdInteractionListener() != null) {
          // The reward type passed on is 2 when AdManager.alternateRewardType is set and 1 otherwise.
          rewardAd.getAdInteractionListener().onRewardVerify(true, AdManager.alternateRewardType ? 2 : 1, 0, "");
        }
        // transId is read from the reward map and concatenated with "", so a missing key becomes
        // the string "null". AdManager.rewardVerified is set on every reward callback before the
        // ad_reward event is sent.
        AdInfo adInfo = rewardAd.getAdInfo();
        String transId = map.get("transId") + "";
        AdManager.rewardVerified = true;
        Map<String, String> eventParams = AdReporter.createEventParams(adInfo);
        eventParams.put("trans_id", transId);
        ReportHandler.onEvent("ad_reward", eventParams);
        // For interactionType 3, the click and countdown tips shown through ViewUtils are removed
        // once the reward arrives.
        if (adInfo != null && 3 == adInfo.interactionType) {
          ViewUtils.removeClickViewTips();
          ViewUtils.removeFullCountdownViewTips();
        }
      }

      @Override
      public void onVideoComplete() {
        if (rewardAd.getAdInteractionListener() != null) {
          rewardAd.getAdInteractionListener().onVideoComplete();
        }
        AdReporter.reportVideoComplete(rewardAd.getAdInfo());
      }

      // The wrapper's cache time is copied onto the AdInfo before the exposure report, so that
      // report carries it.
      @Override
      public void onADExpose() {
        if (rewardAd.getAdInfo() != null) {
          rewardAd.getAdInfo().cacheTime = rewardAd.getCacheTime();
        }
        AdReporter.reportExposure(rewardAd.getAdInfo());
        SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
        if (rewardAd.getAdInfo() != null) {
          ShownAppPackages.recordPackage(rewardAd.getAdInfo().packageName);
        }
      }

      @Override
      public void onADClick() {
        if (rewardAd.getAdInteractionListener() != null) {
          rewardAd.getAdInteractionListener().onAdVideoBarClick();
        }
        AdReporter.reportClick(rewardAd.getAdInfo());
        // Same first-click rule as the full-screen listener, using the clicked flag held by
        // RewardVideoAdListener.
        if (rewardAd.getAdInfo() != null && rewardAd.getAdInfo().isDownloadApp && !clicked) {
          AdReporter.reportClickOnce(rewardAd.getAdInfo());
          GdtAdHelper.addInstallListener(rewardAd.getAdInfo().packageName, rewardAd.getAdInfo());
          clicked = true;
        }
      }

      @Override
      public void onADShow() {
        showStartTime = System.currentTimeMillis();
        if (rewardAd.getAdInteractionListener() != null) {
          rewardAd.getAdInteractionListener().onAdShow();
        }
      }

      // Close first hands the listener and AdInfo to FeedDialogUtils. It then reports close and
      // the play duration measured from the shared showStartTime, preloads videos and stops the
      // keyboard check. Exceptions are swallowed.
      @Override
      public void onADClose() {
        try {
          FeedDialogUtils.onRewardVideoClose(rewardAd.getAdInteractionListener(), rewardAd.getAdInfo());
          AdReporter.reportClose(rewardAd.getAdInfo());
          AdReporter.reportPlayDuration(rewardAd.getAdInfo(), System.currentTimeMillis() - showStartTime);
          BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + slot.getSlotId());
          AdLoadDispatcher.preloadVideoAds(rewardAd.getAdInfo());
          SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
        } catch (Exception e) {

        }
      }

      // Builds the AdInfo as the full-screen loader does, except that sourceType is not set. The
      // duplicate check uses the reward-material variant against rewardAd.gdtAd.
      @Override
      public void onADLoad() {
        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), rewardAd.gdtAd);
        adInfo.sourceTag = params.adSource;
        adInfo.appInfo = slot.getAppInfo();
        adInfo.webInfo = slot.getWebInfo();
        try {
          String adCPM = slot.getCpm();
          if ("2".equals(slot.getWf_switch())) {
            adInfo.ecpm = rewardAd.gdtAd.getECPM();
            adInfo.ecpmLevel = rewardAd.gdtAd.getECPMLevel();
            adCPM = String.format("%.2f", rewardAd.gdtAd.getECPM() / 100f).replace(",", ".");
          }
          adInfo.cpm = adCPM;
        } catch (Exception e) {
        }

        adInfo.adOnlineStatus = slot.getAd_online_staus();
        adInfo.wfSwitch = slot.getWf_switch();
        adInfo.wfSort = slot.getWf_sort();
        adInfo.validTime = slot.getValid_time();
        adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
        adInfo.reqCount = slot.getReq_count();
        adInfo.retryCount = slot.getRty_cn();
        adInfo.isForce = slot.isIs_force();
        rewardAd.setAdInfo(adInfo);
        boolean hitDuplicate = MaterialChecker.hasSameRewardMaterial(slot.getSlotId(), rewardAd.gdtAd);
        if (params.bidding && hitDuplicate) {
          BLogger.d("UAD_LOG", "请求GDT激励视频广告成功、存在相同的物料，不做缓存");
          AdReporter.reportDuplicateCache(adInfo);
          if (params.adAdapter != null && !params.adAdapter.onAdEvent(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
            params.adAdapter.loadFallback("gdt");
          }
          return;
        }
        AdReporter.reportLoadSuccess(adInfo);
        adInfo.fetchDuration = 0;
        if (!params.bidding) {
          AdReporter.reportFill(adInfo);
        }
        BLogger.d("UAD_LOG", "请求GDT激励视频广告成功", !params.bidding);
        if (params.adAdapter != null && params.bidding) {
          params.adAdapter.onAdLoaded(rewardAd);
        } else {
          if (params.rewardListener != null) {
            params.rewardListener.onLoad(rewardAd);
          }
        }
      }

      // Non-bidding failures are reported twice: once as 60007 with "code:message" and once with
      // the raw SDK code and message. Bidding failures get only the raw-code report.
      @Override
      public void onError(final AdError adError) {
        BLogger.e("UAD_LOG", slot.getUnitId() + " 请求GDT激励视频广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " unitId:" + slot.getUnitId());
        if (params.bidding) {
          new StringBuilder().append(adError.getErrorCode()).append(":").append(adError.getErrorMsg());
        } else {
          AdReporter.reportError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
        }
        AdReporter.reportError(slot, "gdt", adError.getErrorCode(), adError.getErrorMsg());
        if (params.adAdapter != null) {
          if (!params.adAdapter.onAdEvent(adError.getErrorCode(), adError.getErrorMsg())) {
            params.adAdapter.loadFallback("gdt");
          }
        } else {
          if (params.rewardListener != null) {
            params.rewardListener.onError(adError.getErrorCode(), adError.getErrorMsg());
          }
        }
      }

      @Override
      public void onVideoCached() {

      }
    };
    // Built against the current non-ad activity from UnionActivityUtils, like most loaders here.
    RewardVideoAD rewardVideoAD = new RewardVideoAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), rewardVideoAdListener);
    try {
      // Server-side verification sends the device id as the user id, plus extra params built from
      // the stored appId and the slot. If building or setting them throws, loading continues
      // without them.
      ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder().setUserId(GlobalConfig.getDeviceId(AdTool.getAdTool().getContext())).setCustomData(ExtraParamsUtils.getExtraParams(appId,
              slot)).build();

      rewardVideoAD.setServerSideVerificationOptions(options);
    } catch (Exception e) {
    }
    // Set before loadAD, since onADLoad reads rewardAd.gdtAd for the AdInfo, the price and the
    // duplicate check.
    rewardVideoAdListener.rewardAd.gdtAd = rewardVideoAD;
    rewardVideoAD.loadAD();
  }

  /**
   * Loads a splash ad wrapped in UnionFullScreenVideoAdImpl so it can be used as a full-screen ad.
   * The SplashAD is stored in fullScreenAd.gdtSplashAd before fetchFullScreenAdOnly, which only
   * loads; showSplashAd shows it later. Unlike the interstitial loader, a failure falls back
   * whenever the adapter has not used its fallback yet, without asking onAdEvent.
   */
  public static void loadFullScreenSplashAd(final UnionAdSlot adSlot, final AdLoadParams params) {
    if (params == null) {
      return;
    }
    if (adSlot == null) {
      if (params.fullScreenListener != null) {
        params.fullScreenListener.onError(60001, "请求GDT全屏开屏广告错误");
      }
      if (!params.bidding) {
        AdReporter.reportError(adSlot != null ? adSlot.getSlotId() : 0L, "gdt", 60001, "");
      } else if (adSlot != null) {
        adSlot.getSlotId();
      }
      BLogger.e("UAD_SPLASH_LOG", "请求GDT全屏开屏广告错误 60001", true);
      return;
    }
    // The fetch timeout is the adx manager's splash timeout, truncated to int.
    int timeout = (int) AdTool.getAdTool().getAdxManager().getSplashTimeout();
    final String logPrefix = adSlot.getSlotId() + " unitId:" + adSlot.getUnitId();
    AdReporter.reportRequest(adSlot, "gdt", params.bidding);
    BLogger.d("UAD_SPLASH_LOG", logPrefix + "请求GDT全屏开屏广告");
    final UnionFullScreenVideoAdImpl fullScreenAd = new UnionFullScreenVideoAdImpl(null, "gdt");
    // Built with getCurrentActivity, where the other loaders use getCurrentNotAdActivity.
    final SplashAD splashAD = new SplashAD(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(), new SplashADListener() {
      private boolean clicked;
      // Written in onADPresent and read in onADDismissed to compute the play duration.
      private long presentTime = 0;

      // The expiry timestamp is only logged. Validity is checked later through SplashAD.isValid in
      // showSplashAd.
      @Override
      public void onADLoaded(final long expireTimestamp) {
        BLogger.d("UAD_SPLASH_LOG", logPrefix + "gdt onADLoaded:" + expireTimestamp);
        AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), fullScreenAd.gdtSplashAd);
        adInfo.sourceTag = params.adSource;
        try {
          String adCPM = adSlot.getCpm();
          if ("2".equals(adSlot.getWf_switch())) {
            adInfo.ecpm = fullScreenAd.gdtSplashAd.getECPM();
            adInfo.ecpmLevel = fullScreenAd.gdtSplashAd.getECPMLevel();
            adCPM = String.format("%.2f", fullScreenAd.gdtSplashAd.getECPM() / 100f).replace(",", ".");
          }
          adInfo.cpm = adCPM;
        } catch (Exception e) {
          BLogger.e("UAD_SPLASH_LOG", logPrefix + "gdt setCpm error:" + e.getMessage());
        }
        adInfo.wfSort = adSlot.getWf_sort();
        adInfo.wfSwitch = adSlot.getWf_switch();
        adInfo.appInfo = adSlot.getAppInfo();
        adInfo.sourceType = "1";
        adInfo.webInfo = adSlot.getWebInfo();
        adInfo.unitId = adSlot.getUnitId();
        adInfo.validTime = adSlot.getValid_time();
        adInfo.fetchDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();
        fullScreenAd.setAdInfo(adInfo);
        boolean hitDuplicate = MaterialChecker.hasSameFullScreenMaterial(adSlot.getSlotId(), fullScreenAd.gdtSplashAd);
        if (params.bidding && hitDuplicate) {
          BLogger.d("UAD_SPLASH_LOG", logPrefix + "请求GDT开屏视频广告成功、存在相同的物料，不做缓存");
          AdReporter.reportDuplicateCache(adInfo);
          if (params.adAdapter != null && !params.adAdapter.onAdEvent(60007, "请求GDT开屏视频广告成功、存在相同的物料，不做缓存")) {
            params.adAdapter.loadFallback("gdt");
          }
          return;
        }
        AdReporter.reportLoadSuccess(adInfo);
        adInfo.fetchDuration = 0;
        if (!params.bidding) {
          AdReporter.reportFill(adInfo);
        }
        if ("2".equals(adInfo.wfSwitch)) {
          BLogger.d("UAD_SPLASH_LOG", logPrefix + "请求GDT bidding全屏开屏广告成功 cpm=" + adInfo.cpm);
        } else {
          BLogger.d("UAD_SPLASH_LOG", logPrefix + "请求GDT全屏开屏广告成功 cpm=" + adInfo.cpm);
        }
        if (params.adAdapter != null && params.bidding) {
          params.adAdapter.onAdLoaded(fullScreenAd);
        } else {
          if (params.fullScreenListener != null) {
            params.fullScreenListener.onLoad(fullScreenAd);
          }
        }
      }

      @Override
      public void onADTick(long millisUntilFinished) {
        BLogger.d("UAD_SPLASH_LOG", logPrefix + "gdt onADTick:" + millisUntilFinished);
      }

      // Dismissal reports close and play duration, then calls onAdClose followed by
      // onRewardVerify(true, 0, "") on the interaction listener, so each dismissed splash is
      // passed on as verified. The render listener then receives onRenderFail with "gdt
      // onADDismissed", and video preloading starts.
      @Override
      public void onADDismissed() {
        BLogger.d("UAD_SPLASH_LOG", logPrefix + "gdt onADDismissed");
        AdReporter.reportClose(fullScreenAd.getAdInfo());
        AdReporter.reportPlayDuration(fullScreenAd.getAdInfo(), System.currentTimeMillis() - presentTime);
        if (fullScreenAd.getAdInteractionListener() != null) {
          fullScreenAd.getAdInteractionListener().onAdClose();
          fullScreenAd.getAdInteractionListener().onRewardVerify(true, 0, "");
        }
        if (fullScreenAd.renderListener != null) {
          fullScreenAd.renderListener.onRenderFail("gdt onADDismissed");
        }
        BLogger.d("UAD_SPLASH_LOG", logPrefix + "gdt preLoadWfVideoAd");
        AdLoadDispatcher.preloadVideoAds(fullScreenAd.getAdInfo());
      }

      // Non-bidding failures are reported as 60007. An adapter that has not yet used its fallback
      // loads one; otherwise the listener gets the SDK code with a prefixed message.
      @Override
      public void onNoAD(final AdError adError) {
        if (params.bidding) {
          new StringBuilder().append(adError.getErrorCode()).append(":").append(adError.getErrorMsg());
        } else {
          AdReporter.reportError(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
        }
        BLogger.e("UAD_SPLASH_LOG", logPrefix + "gdt onNoAD fail: " + adError.getErrorCode() + " : " + adError.getErrorMsg(), true);
        if (params.adAdapter != null && !params.adAdapter.isFallbackUsed()) {
          params.adAdapter.loadFallback("gdt");
        } else {
          if (params.fullScreenListener != null) {
            params.fullScreenListener.onError(adError.getErrorCode(), "请求GDT全屏开屏广告失败 " + adError.getErrorMsg());
          }
        }
      }


      @Override
      public void onADPresent() {
        presentTime = System.currentTimeMillis();
        BLogger.d("UAD_SPLASH_LOG", logPrefix + "gdt onADPresent");
        if (fullScreenAd.getAdInteractionListener() != null) {
          fullScreenAd.getAdInteractionListener().onAdShow();
        }
      }

      @Override
      public void onADClicked() {
        BLogger.d("UAD_SPLASH_LOG", logPrefix + "gdt onADClicked");
        if (fullScreenAd.getAdInteractionListener() != null) {
          fullScreenAd.getAdInteractionListener().onAdVideoBarClick();
        }
        AdReporter.reportClick(fullScreenAd.getAdInfo());
        if (fullScreenAd.getAdInfo() != null && fullScreenAd.getAdInfo().isDownloadApp && !clicked) {
          AdReporter.reportClickOnce(fullScreenAd.getAdInfo());
          GdtAdHelper.addInstallListener(fullScreenAd.getAdInfo().packageName, fullScreenAd.getAdInfo());
          clicked = true;
        }
      }

      @Override
      public void onADExposure() {
        BLogger.d("UAD_SPLASH_LOG", logPrefix + "gdt onADExposure");
        AdReporter.reportExposure(fullScreenAd.getAdInfo());
      }

    }, timeout);
    fullScreenAd.gdtSplashAd = splashAD;
    // fetchFullScreenAdOnly loads without showing. The ad is shown later through showSplashAd,
    // which calls showFullScreenAd.
    splashAD.fetchFullScreenAdOnly();
  }


  /**
   * Notifies a winning ad of its win. Only the reward branch accepts any otherAd, or none. Every
   * other format needs both arguments to be the same ad type, or nothing is sent. Errors are
   * caught and reported as "third_bidding_win" bidding errors.
   */
  public static void sendBiddingWin(final long slotId, Object ownAd, Object otherAd) {
    try {
      if (ownAd instanceof UnionRewardVideoAd) {
        if (ownAd != null && ((UnionRewardVideoAd) ownAd).getAdInfo() != null) {
          BLogger.d("UAD_BIDDING_LOG", "gdt sendWinNotification ecpm=" + ((UnionRewardVideoAd) ownAd).getAdInfo().ecpm, true);
          // highestLossPrice is the runner-up's cpm times 100, with the same "1"-to-lowest-cpm
          // substitution as the loss path; for example, "6.2" gives 620.0. A non-empty report
          // source overrides it with its report cpm times 100 and records it on the runner-up's
          // AdInfo. With no reward-type runner-up, the slot's average cpm times 100 is used.
          double highestLossPrice;
          if (otherAd != null && otherAd instanceof UnionRewardVideoAd) {
            int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) otherAd).getAdInfo().slotId);
            highestLossPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) otherAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) otherAd).getAdInfo().cpm) * 100;
            BiddingReportData winReportData = BiddingReportHelper.buildWinReportData("gdt", (UnionRewardVideoAd) ownAd, (UnionRewardVideoAd) otherAd);
            BLogger.d("UAD_BIDDING_LOG", "GDT sendWinNotification win price=" + highestLossPrice, true);
            if (!TextUtils.isEmpty(winReportData.getSource())) {
              highestLossPrice = winReportData.getReportCpm() * 100;
              ((UnionRewardVideoAd) otherAd).getAdInfo().reportPrice = "" + highestLossPrice / 100;
              ((UnionRewardVideoAd) otherAd).getAdInfo().biddingSource = winReportData.getSource();
              BLogger.e("UAD_BIDDING_LOG", "GDT sendWinNotification win price2=" + highestLossPrice, true);
            }
          } else {
            double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
            highestLossPrice = avgCpm * 100;
          }
          // expectCostPrice is the winner's own ecpm, which the load callbacks read from the SDK
          // when wf_switch was "2".
          Map<String, Object> info = new HashMap<>();
          info.put("expectCostPrice", ((UnionRewardVideoAd) ownAd).getAdInfo().ecpm);
          info.put("highestLossPrice", highestLossPrice);
          ((GdtRewardVideoAd) ownAd).gdtAd.sendWinNotification(info);
          AdReporter.reportBidding("gdt", slotId, ((UnionRewardVideoAd) ownAd).getAdInfo(), otherAd, "third_bidding_win");
        }
      } else if (ownAd instanceof UnionInteractionAd && otherAd instanceof UnionInteractionAd) {
        // Interstitial, splash, banner and feed wins send only the winner's own ecpm; the other ad
        // is used only in the bidding report.
        if (ownAd != null && ((UnionInteractionAd) ownAd).getAdInfo() != null) {
          BLogger.d("UAD_BIDDING_LOG", "gdt sendWinNotification2 ecpm=" + ((UnionInteractionAd) ownAd).getAdInfo().ecpm, true);
          ((InteractionAdImpl) ownAd).getUnifiedInterstitialAD().sendWinNotification(((UnionInteractionAd) ownAd).getAdInfo().ecpm);
          AdReporter.reportBidding("gdt", slotId, ((UnionInteractionAd) ownAd).getAdInfo(), otherAd, "third_bidding_win");
        }
      } else if (ownAd instanceof UnionSplashAd && otherAd instanceof UnionSplashAd) {
        if (ownAd != null && ((UnionSplashAd) ownAd).getAdInfo() != null) {
          BLogger.d("UAD_BIDDING_LOG", "开屏gdt sendWinNotification ecpm=" + ((UnionSplashAd) ownAd).getAdInfo().ecpm, true);
          ((UnionSplashAd) ownAd).getSplashAD().sendWinNotification(((UnionSplashAd) ownAd).getAdInfo().ecpm);
          AdReporter.reportBidding("gdt", slotId, ((UnionSplashAd) ownAd).getAdInfo(), otherAd, "third_bidding_win");
        }
      } else if (ownAd instanceof UnionBannerAd && otherAd instanceof UnionBannerAd) {
        if (ownAd != null && ((UnionBannerAd) ownAd).getAdInfo() != null) {
          BLogger.d("UAD_BANNER_LOG", "gdt banner sendWinNotification ecpm=" + ((UnionBannerAd) ownAd).getAdInfo().ecpm, true);
          ((UnionBannerAdImpl) ownAd).gdtBannerView.sendWinNotification(((UnionBannerAd) ownAd).getAdInfo().ecpm);
          AdReporter.reportBidding("gdt", slotId, ((UnionBannerAd) ownAd).getAdInfo(), otherAd, "third_bidding_win");
        }
      } else if (ownAd instanceof UnionFeedAd && otherAd instanceof UnionFeedAd) {
        if (ownAd != null && ((UnionFeedAd) ownAd).getAdInfo() != null) {
          BLogger.d("UAD_FEED_LOG", "gdt feed sendWinNotification ecpm=" + ((UnionFeedAd) ownAd).getAdInfo().ecpm, true);
          ((UnionFeedAd) ownAd).getGdtExpressFeedAd().sendWinNotification(((UnionFeedAd) ownAd).getAdInfo().ecpm);
          AdReporter.reportBidding("gdt", slotId, ((UnionFeedAd) ownAd).getAdInfo(), otherAd, "third_bidding_win");
        }
      } else if (ownAd instanceof UnionFullScreenVideoAd && otherAd instanceof UnionFullScreenVideoAd) {
        if (ownAd != null && ((UnionFullScreenVideoAd) ownAd).getAdInfo() != null) {
          BLogger.d("UAD_FULL_LOG", "gdt full sendWinNotification ecpm=" + ((UnionFullScreenVideoAd) ownAd).getAdInfo().ecpm, true);
          // Full-screen wins go to whichever SDK object the wrapper holds. The interstitial takes
          // the ecpm directly, while the feed view and splash take a map with winPrice set to that
          // ecpm.
          if (((UnionFullScreenVideoAdImpl) ownAd).gdtInterstitialAd != null) {
            ((UnionFullScreenVideoAdImpl) ownAd).gdtInterstitialAd.sendWinNotification(((UnionFullScreenVideoAd) ownAd).getAdInfo().ecpm);
          } else if (((UnionFullScreenVideoAdImpl) ownAd).gdtFeedView != null) {
            Map<String, Object> info = new HashMap<>();
            info.put("winPrice", ((UnionFullScreenVideoAd) ownAd).getAdInfo().ecpm);
            ((UnionFullScreenVideoAdImpl) ownAd).gdtFeedView.sendWinNotification(info);
          } else if (((UnionFullScreenVideoAdImpl) ownAd).gdtSplashAd != null) {
            Map<String, Object> info = new HashMap<>();
            info.put("winPrice", ((UnionFullScreenVideoAd) ownAd).getAdInfo().ecpm);
            ((UnionFullScreenVideoAdImpl) ownAd).gdtSplashAd.sendWinNotification(info);
          }
          AdReporter.reportBidding("gdt", slotId, ((UnionFullScreenVideoAd) ownAd).getAdInfo(), otherAd, "third_bidding_win");
        }
      }
    } catch (Exception e) {
      AdReporter.reportBiddingError("gdt", slotId, "third_bidding_win", e.getLocalizedMessage());
    }
  }

  /**
   * Applies privacy settings, then starts the SDK asynchronously when needed. App-install
   * collection and every privacy key get the same value: true unless the adx manager forbids
   * permissions. The same map also goes to setConvOptimizeInfo. Start state changes only in
   * onStartSuccess, so a call made before that returns can start the SDK again.
   */
  public static void initGdtSdk(Context context, final String appId) {
    try {
      final boolean isForbid = AdTool.getAdTool().getAdxManager().isForbidPerm();
      boolean allowPermission = !isForbid;
      GlobalSetting.setEnableCollectAppInstallStatus(allowPermission);
      Map<String, Boolean> agreeReadPrivacyInfoMap = new HashMap<>();
      agreeReadPrivacyInfoMap.put("mac_address", allowPermission);
      agreeReadPrivacyInfoMap.put("android_id", allowPermission);
      agreeReadPrivacyInfoMap.put("device_id", allowPermission);
      agreeReadPrivacyInfoMap.put("hieib", allowPermission);
      agreeReadPrivacyInfoMap.put("cell_id", allowPermission);
      agreeReadPrivacyInfoMap.put("mipaddr", allowPermission);
      agreeReadPrivacyInfoMap.put("wipaddr", allowPermission);
      GlobalSetting.setAgreeReadPrivacyInfo(agreeReadPrivacyInfoMap);
      GlobalSetting.setConvOptimizeInfo(agreeReadPrivacyInfoMap);

      // start when not yet initialized, or when the app id has changed
      if ((!TextUtils.isEmpty(appId) && !sdkInitialized) || (!TextUtils.isEmpty(GdtAdHelper.appId) && !GdtAdHelper.appId.equals(appId))) {
        // initWithoutStart registers the context and app id first; start then runs and reports its
        // result through the listener.
        GDTAdSdk.initWithoutStart(context, appId);
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
          @Override
          public void onStartSuccess() {
            // Both fields are written together only here, so a failed start leaves the earlier
            // appId and flag unchanged.
            sdkInitialized = true;
            GdtAdHelper.appId = appId;
            BLogger.d("UAD_LOG", "广点通SDK初始化成功" + " isForbid:" + isForbid, true);
            AdReporter.reportInit("gdt", 1, "");
          }

          @Override
          public void onStartFailed(Exception e) {
            // Failures are reported with status 0 and the exception message, or "" when it has
            // none.
            AdReporter.reportInit("gdt", 0, e.getMessage() == null ? "" : e.getMessage());
            BLogger.e("UAD_LOG", "广点通SDK初始化失败", true);
          }
        });
      }
    } catch (Exception e) {
      // Exceptions thrown synchronously while configuring or starting are reported the same way as
      // an asynchronous start failure.
      AdReporter.reportInit("gdt", 0, e.getMessage() == null ? "" : e.getMessage());
      BLogger.e("UAD_LOG", "广点通SDK初始化失败", true);
      e.printStackTrace();
    }
  }

  /**
   * Shows a splash loaded with fetchFullScreenAdOnly. A null ad, or one no longer valid, is
   * reported as a show error with no AdInfo and is not shown.
   */
  public static void showSplashAd(ViewGroup container, SplashAD splashAD) {
    if (splashAD == null || !splashAD.isValid()) {
      AdReporter.reportShowError(null, "gdt");
      return;
    }
    splashAD.showFullScreenAd(container);
  }

  /**
   * Shows a splash loaded with fetchAdOnly, as loadZoomOutSplashAd does. Only null is checked, not
   * validity, and the given AdInfo goes into the show-error report.
   */
  public static void showSplashAdWithInfo(ViewGroup container, SplashAD splashAD, AdInfo adInfo) {
    if (splashAD == null) {
      AdReporter.reportShowError(adInfo, "gdt");
      return;
    }
    splashAD.showAd(container);
  }

  /**
   * Loads one banner. The UnionBannerAdImpl gets the UnifiedBannerView before loadAD. The
   * listener's adInfo field is filled in onADReceive and reused by the exposure, close and click
   * reports, which pass null if they run before a receive. A success is delivered as a one-element
   * list.
   */
  public static void loadBannerAd(final UnionAdSlot slot, final UnionBannerAd.UnionBannerAdListener listener, final AdAdapter adapter, final String placement, final boolean isBidding) {
    if (slot == null) {
      if (listener != null) {
        listener.onError(60001, "请求GDT banner广告错误");
      }
      // Unlike the reward and full-screen loaders, the null-slot error is reported whether or not
      // the load is a bidding one.
      AdReporter.reportError(slot != null ? slot.getSlotId() : 0L, "gdt", 60001, "");
      BLogger.e("UAD_BANNER_LOG", "请求GDT banner广告错误 60001", true);
      return;
    }
    BLogger.d("UAD_BANNER_LOG", "请求GDT模板 banner广告 adCount = " + slot.getAdCount() + " unitId=" + slot.getUnitId());
    AdReporter.reportRequest(slot, "gdt");
    final UnionBannerAdImpl unionBannerAd = new UnionBannerAdImpl(slot);
    final UnifiedBannerView bannerView = new UnifiedBannerView(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new UnifiedBannerADListener() {
      private AdInfo adInfo;

      @Override
      public void onADReceive() {
        adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), unionBannerAd.gdtBannerView);
        adInfo.sourceTag = placement;
        adInfo.appInfo = slot.getAppInfo();
        adInfo.webInfo = slot.getWebInfo();
        // adSource is set explicitly to "gdt" on the banner AdInfo.
        adInfo.adSource = "gdt";
        try {
          // Same price rule as the other loaders: ECPM divided by 100 to two decimals when
          // wf_switch is "2", otherwise the slot cpm. A failure is logged and cpm stays as
          // created.
          if ("2".equals(slot.getWf_switch())) {
            adInfo.ecpm = unionBannerAd.gdtBannerView.getECPM();
            adInfo.ecpmLevel = unionBannerAd.gdtBannerView.getECPMLevel();
            String adCPM = String.format("%.2f", unionBannerAd.gdtBannerView.getECPM() / 100f);
            adInfo.cpm = adCPM.replace(",", ".");
            BLogger.e("UAD_BANNER_LOG", "gdt bd cpm=" + adCPM + " unitId=" + slot.getUnitId());
          } else {
            adInfo.cpm = slot.getCpm();
          }
        } catch (Exception e) {
          BLogger.e("UAD_BANNER_LOG", "gdt setCpm error:" + e.getMessage());
        }
        adInfo.wfSwitch = slot.getWf_switch();
        adInfo.wfSort = slot.getWf_sort();
        adInfo.validTime = slot.getValid_time();
        adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
        adInfo.reqCount = slot.getReq_count();
        adInfo.retryCount = slot.getRty_cn();
        adInfo.isForce = slot.isIs_force();
        AdReporter.reportLoadSuccess(adInfo);
        adInfo.fetchDuration = 0;
        if (!isBidding) {
          AdReporter.reportFill(adInfo);
        }
        // The AdInfo is attached to the wrapper only when a listener exists. Without a listener
        // the load is still reported, but nothing is delivered.
        if (listener != null) {
          unionBannerAd.setAdInfo(adInfo);
          List<UnionBannerAd> unionBannerAdList = new ArrayList<>();
          unionBannerAdList.add(unionBannerAd);
          listener.onLoad(unionBannerAdList);
          BLogger.d("UAD_BANNER_LOG", "请求GDT banner广告成功 cpm=" + unionBannerAd.getAdInfo().cpm + " unitId=" + unionBannerAd.getAdInfo().unitId + " wf_switch=" + unionBannerAd.getAdInfo().wfSwitch);
        }
      }

      @Override
      public void onADExposure() {
        if (unionBannerAd != null && unionBannerAd.getInteractionListener() != null) {
          unionBannerAd.getInteractionListener().onAdShow();
        }
        AdReporter.reportExposure(adInfo);
        // Each exposure triggers the banner waterfall preload for this slot.
        AdManager.getInstance().preloadBannerWf(slot);
      }

      @Override
      public void onADClosed() {
        AdReporter.reportClose(adInfo);
        if (unionBannerAd != null && unionBannerAd.getInteractionListener() != null) {
          unionBannerAd.getInteractionListener().onAdClose();
        }
      }

      @Override
      public void onADClicked() {
        AdReporter.reportClick(adInfo);
        if (unionBannerAd != null && unionBannerAd.getInteractionListener() != null) {
          unionBannerAd.getInteractionListener().onAdClick();
        }
      }

      @Override
      public void onADLeftApplication() {

      }


      // A failure falls back through the adapter if its fallback is unused, or otherwise goes to
      // the listener. The 60007 report is sent in both cases, bidding or not.
      @Override
      public void onNoAD(final AdError adError) {
        BLogger.d("UAD_BANNER_LOG", "请求GDT模板 banner广告失败 msg = " + adError.getErrorMsg() + "  code =" + adError.getErrorCode() + " hashCode:" + hashCode());
        if (adapter != null && !adapter.isFallbackUsed()) {
          adapter.loadFallback("gdt");
        } else {
          if (listener != null) {
            listener.onError(adError.getErrorCode(), adError.getErrorMsg());
          }
        }
        AdReporter.reportError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
        BLogger.e("UAD_BANNER_LOG", "请求GDT模板 banner广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
      }
    });
    unionBannerAd.gdtBannerView = bannerView;
    // The refresh interval is set to 0 before the load starts.
    bannerView.setRefresh(0);
    bannerView.loadAD();
  }

  /**
   * Loads native unified feed data, asking for slot.getAdCount() items. Each item becomes a
   * FeedAdHolder with its own AdInfo; no price is set and no fill is reported. Failures are passed
   * to BiddingErrorReporter, then fall back or reach the listener. The NativeUnifiedAD is kept in
   * the static nativeUnifiedAd field.
   */
  public static void loadTemplateFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdAdapter adapter, final String placement) {
    if (slot == null) {
      if (listener != null) {
        listener.onError(60001, "请求GDT信息流广告错误");
      }
      AdReporter.reportError(slot != null ? slot.getSlotId() : 0L, "gdt", 60001, "");
      BLogger.e("UAD_LOG", "请求GDT信息流广告错误 60001", true);
      return;
    }
    BLogger.d("UAD_LOG", "请求GDT信息流广告 adCount = " + slot.getAdCount());
    if (slot.getExpressViewWidth() != 0) {
      slot.getExpressViewWidth();
    }
    AdReporter.reportRequest(slot, "gdt");
    nativeUnifiedAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new NativeADUnifiedListener() {
      @Override
      public void onADLoaded(List<NativeUnifiedADData> list) {
        // A null or empty list goes to the listener with -1 and is reported as 60008. Unlike
        // onNoAD, this path does not fall back through the adapter.
        if (list == null || list.size() == 0) {
          if (listener != null) {
            listener.onError(-1, "请求GDT信息流广告无返回数据");
          }
          AdReporter.reportError(slot.getSlotId(), "gdt", 60008, "");
          BLogger.e("UAD_LOG", "请求GDT信息流广告无返回数据");
          return;
        }
        BLogger.d("GDTHelper", "list.size()" + list.size());

        List<UnionFeedAd> unionFeedAdList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
          AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
          adInfo.sourceTag = placement;
          adInfo.appInfo = slot.getAppInfo();
          adInfo.webInfo = slot.getWebInfo();
          adInfo.template = slot.getTemplate();
          adInfo.expressViewWidth = slot.getExpressViewWidth();
          adInfo.expressViewHeight = slot.getExpressViewHeight();
          adInfo.retryCount = slot.getRty_cn();
          // Holders are collected only when a listener exists, but reportLoadSuccess runs for each
          // item either way.
          FeedAdHolder unionFeedAd = new FeedAdHolder(list.get(i), adInfo);
          if (listener != null) {
            unionFeedAdList.add(unionFeedAd);
          }
          AdReporter.reportLoadSuccess(adInfo);
          BLogger.d("UAD_LOG", "请求GDT信息流广告成功 " + unionFeedAd.toString());
        }
        if (listener != null) {
          listener.onLoad(unionFeedAdList);
        }
      }

      @Override
      public void onNoAD(AdError adError) {
        BLogger.d("UAD_FEED_LOG_DWF", slot.getSlotId() + " gdt onNoAD:" + adError.getErrorCode() + " msg:" + adError.getErrorMsg());
        BiddingErrorReporter.reportLoadError(slot, adError.getErrorCode(), adError.getErrorMsg(), "gdt");
        if (adapter != null && !adapter.isFallbackUsed()) {
          adapter.loadFallback("gdt");
        } else {
          if (listener != null) {
            listener.onError(adError.getErrorCode(), adError.getErrorMsg());
          }
        }
        AdReporter.reportError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
        BLogger.e("UAD_LOG", "请求GDT信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
      }
    });
    nativeUnifiedAd.loadData(slot.getAdCount());
  }


  /**
   * Loads one template feed ad through NativeExpressAD. The listener keeps holder and adInfo
   * fields: onADLoaded fills them and onRenderSuccess wraps the AdInfo with the rendered view. The
   * exposure, click and close callbacks use whatever those fields hold at that moment. Fill is
   * reported at exposure rather than at load, and only for non-bidding loads.
   */
  public static void loadExpressFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdAdapter adapter, final String placement, final boolean isBidding) {
    if (slot == null) {
      if (listener != null) {
        listener.onError(60001, "请求GDT信息流广告错误");
      }
      AdReporter.reportError(slot != null ? slot.getSlotId() : 0L, "gdt", 60001, "");
      BLogger.e("UAD_FEED_LOG", "请求GDT信息流广告错误 60001", true);
      return;
    }
    BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告 adCount = " + slot.getAdCount());
    // A slot width of 0 falls back to 300.
    float expressWidth = slot.getExpressViewWidth() == 0 ? 300 : slot.getExpressViewWidth();
    AdReporter.reportRequest(slot, "gdt");
    // -2: auto height, -1: full width
    int height = AdConstant.isAdAutoHeight ? -2 : (int) slot.getExpressViewHeight();
    int width = AdConstant.isAdFullWidth ? -1 : (int) expressWidth;
    ADSize size = new ADSize(width, height);
    NativeExpressAD gdtExpressFeedAd = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), size, slot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
      // Overwritten on each pass of the onADLoaded loop, so with several items these fields end up
      // referring to the last one.
      private AdInfo adInfo;
      private FeedAdHolder holder;
      private boolean clicked;

      @Override
      public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

      }

      @Override
      public void onNoAD(AdError adError) {
        BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告失败 msg = " + adError.getErrorMsg() + "  code =" + adError.getErrorCode());
        // BiddingErrorReporter is told about every failure; the 60007 report is sent only for
        // non-bidding loads.
        BiddingErrorReporter.reportLoadError(slot, adError.getErrorCode(), adError.getErrorMsg(), "gdt");
        if (adapter != null && !adapter.isFallbackUsed()) {
          adapter.loadFallback("gdt");
        } else {
          if (listener != null) {
            listener.onError(adError.getErrorCode(), adError.getErrorMsg());
          }
        }
        if (!isBidding) {
          AdReporter.reportError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
        }
        BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
      }

      @Override
      public void onADLoaded(List<NativeExpressADView> list) {
        // An empty list falls back or errors with -1, and the 60008 report is sent whether or not
        // the load is a bidding one.
        if (list == null || list.size() == 0) {
          if (adapter != null && !adapter.isFallbackUsed()) {
            adapter.loadFallback("gdt");
          } else {
            if (listener != null) {
              listener.onError(-1, "请求GDT模板信息流广告无返回数据");
            }
          }
          AdReporter.reportError(slot.getSlotId(), "gdt", 60008, "");
          BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告无返回数据");
          return;
        }
        BLogger.d("UAD_FEED_LOG", "gdt fetchExpressFeedAd onADLoaded list.size:" + list.size());
        List<UnionFeedAd> unionFeedAdList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
          holder = new FeedAdHolder(list.get(i));
          // Each item gets a new holder and a new AdInfo. The holder receives its AdInfo and joins
          // the result list only when a listener exists.
          adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i), false);
          adInfo.sourceTag = placement;
          adInfo.appInfo = slot.getAppInfo();
          adInfo.webInfo = slot.getWebInfo();
          adInfo.template = slot.getTemplate();
          adInfo.expressViewWidth = slot.getExpressViewWidth();
          adInfo.expressViewHeight = slot.getExpressViewHeight();
          try {
            if ("2".equals(slot.getWf_switch())) {
              adInfo.ecpm = holder.getGdtExpressFeedAd().getECPM();
              adInfo.ecpmLevel = holder.getGdtExpressFeedAd().getECPMLevel();
              String adCPM = String.format("%.2f", holder.getGdtExpressFeedAd().getECPM() / 100f);
              adInfo.cpm = adCPM.replace(",", ".");
            } else {
              adInfo.cpm = slot.getCpm();
            }
          } catch (Exception e) {
            BLogger.e("UAD_FEED_LOG", "feedAd gdt cpm error:" + e.getMessage());
          }
          adInfo.wfSwitch = slot.getWf_switch();
          adInfo.wfSort = slot.getWf_sort();
          adInfo.validTime = slot.getValid_time();
          adInfo.retryCount = slot.getRty_cn();
          if (listener != null) {
            holder.setAdInfo(adInfo);
            unionFeedAdList.add(holder);
          }
          AdReporter.reportLoadSuccess(adInfo);
          BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告成功 " + holder.toString());
        }
        if (listener != null) {
          listener.onLoad(unionFeedAdList);
        }
      }

      @Override
      public void onRenderFail(NativeExpressADView nativeExpressADView) {
      }

      @Override
      public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onRenderSuccess");
        // The wrapped AdInfo replaces the listener's field, and the slot fields and price are
        // applied again. Later exposure and click reports therefore carry the AdInfo tied to the
        // rendered view.
        adInfo = AdInfo.wrapView(adInfo, nativeExpressADView);
        adInfo.sourceTag = placement;
        adInfo.appInfo = slot.getAppInfo();
        adInfo.webInfo = slot.getWebInfo();
        adInfo.template = slot.getTemplate();
        adInfo.expressViewWidth = slot.getExpressViewWidth();
        adInfo.expressViewHeight = slot.getExpressViewHeight();
        try {
          if ("2".equals(slot.getWf_switch())) {
            adInfo.ecpm = holder.getGdtExpressFeedAd().getECPM();
            adInfo.ecpmLevel = holder.getGdtExpressFeedAd().getECPMLevel();
            String adCPM = String.format("%.2f", holder.getGdtExpressFeedAd().getECPM() / 100f);
            adInfo.cpm = adCPM.replace(",", ".");
          } else {
            adInfo.cpm = slot.getCpm();
          }
        } catch (Exception e) {
          BLogger.e("UAD_FEED_LOG", "feedAd gdt的cpm error:" + e.getMessage());
        }
        adInfo.wfSwitch = slot.getWf_switch();
        adInfo.wfSort = slot.getWf_sort();
        adInfo.validTime = slot.getValid_time();
      }

      @Override
      public void onADExposure(NativeExpressADView nativeExpressADView) {
        BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告展示");
        // The holder's interaction listener gets the shown view. adSource is forced to "gdt"
        // before the reports, and the feed waterfall preload starts afterwards.
        if (holder != null && holder.getInteractionListener() != null) {
          holder.getInteractionListener().onAdShow(nativeExpressADView);
        }
        if (adInfo != null) {
          adInfo.adSource = "gdt";
        }
        if (!isBidding) {
          AdReporter.reportFill(adInfo);
        }
        AdReporter.reportExposure(adInfo);
        AdManager.getInstance().preloadFeedWf(slot);
      }

      @Override
      public void onADClicked(NativeExpressADView nativeExpressADView) {
        BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告点击");
        if (holder != null && holder.getInteractionListener() != null) {
          holder.getInteractionListener().onAdClick(nativeExpressADView);
        }
        AdReporter.reportClick(adInfo);
        if (adInfo != null && adInfo.isDownloadApp && !clicked) {
          AdReporter.reportClickOnce(adInfo);
          GdtAdHelper.addInstallListener(adInfo.packageName, adInfo);
          clicked = true;
        }
      }

      // Closing dismisses the feed dialog and tells the holder's dislike callback that option 1
      // was selected.
      @Override
      public void onADClosed(NativeExpressADView nativeExpressADView) {
        BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onADClosed");
        FeedDialogUtils.dismissFeedDialog();
        if (holder != null && holder.getDislikeCallback() != null) {
          holder.getDislikeCallback().onSelected(1, "", true);
        }
      }
    });
    // Template feed video uses autoplay policy 0 and plays muted.
    gdtExpressFeedAd.setVideoOption(new VideoOption.Builder()
            .setAutoPlayPolicy(0)
            .setAutoPlayMuted(true)
            .build());
    // Requests exactly one ad, even though the listener handles a list.
    gdtExpressFeedAd.loadAD(1);
  }


  /**
   * Loads a unified interstitial for use as an interaction ad. onADReceive does nothing; the
   * AdInfo is built and the load delivered in onRenderSuccess, so the listener hears of the ad
   * only after it has rendered. onRenderFail goes to the ad's interaction listener, not to the
   * load listener.
   */
  public static void loadInterstitialAd(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, final AdAdapter adapter, final String placement, final boolean isBidding) {
    if (slot == null) {
      if (listener != null) {
        listener.onError(60001, "请求GDT插屏1.0广告错误");
      }
      if (!isBidding) {
        AdReporter.reportError(slot != null ? slot.getSlotId() : 0L, "gdt", 60001, "");
      } else if (slot != null) {
        slot.getSlotId();
      }
      BLogger.e("UAD_LOG", "请求GDT插屏1.0广告错误 60001");
      return;
    }
    AdReporter.reportRequest(slot, "gdt");
    final InteractionAdImpl interactionAd = new InteractionAdImpl("gdt");
    final UnifiedInterstitialAD unifiedInterstitialAD = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new UnifiedInterstitialADListener() {
      private boolean clicked;

      @Override
      public void onADReceive() {
      }

      @Override
      public void onVideoCached() {

      }

      // Non-bidding failures are reported as 60007. An unused adapter fallback is loaded;
      // otherwise the listener gets the SDK error. Exceptions are swallowed.
      @Override
      public void onNoAD(final AdError adError) {
        try {
          BLogger.e("UAD_LOG", "请求GDT插屏1.0广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " isBuff:" + isBidding + " unitId=" + slot.getUnitId());
          if (isBidding) {
            new StringBuilder().append(adError.getErrorCode()).append(":").append(adError.getErrorMsg());
          } else {
            AdReporter.reportError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
          }
          if (adapter != null && !adapter.isFallbackUsed()) {
            adapter.loadFallback("gdt");
          } else {
            if (listener != null) {
              listener.onError(adError.getErrorCode(), adError.getErrorMsg());
            }
          }
        } catch (Exception e) {
        }
      }

      @Override
      public void onADExposure() {
        AdReporter.reportExposure(interactionAd.getAdInfo());
      }

      @Override
      public void onADClicked() {
        if (interactionAd.getInteractionListener() != null) {
          interactionAd.getInteractionListener().onAdClick(null);
        }
        AdReporter.reportClick(interactionAd.getAdInfo());

        if (interactionAd.getAdInfo() != null && interactionAd.getAdInfo().isDownloadApp && !clicked) {
          AdReporter.reportClickOnce(interactionAd.getAdInfo());
          GdtAdHelper.addInstallListener(interactionAd.getAdInfo().packageName, interactionAd.getAdInfo());
          clicked = true;

        }
      }

      // Close calls onAdClose first, then reports play duration from the shared showStartTime and
      // the close, and starts the interaction waterfall preload. Exceptions are swallowed.
      @Override
      public void onADClosed() {
        try {
          if (interactionAd.getInteractionListener() != null) {
            interactionAd.getInteractionListener().onAdClose();
          }
          AdReporter.reportPlayDuration(interactionAd.getAdInfo(), System.currentTimeMillis() - showStartTime);
          AdReporter.reportClose(interactionAd.getAdInfo());
          AdManager.getInstance().preloadInteractionAdWf(slot);
        } catch (Exception e) {

        }
      }

      @Override
      public void onADLeftApplication() {

      }

      @Override
      public void onADOpened() {
        showStartTime = System.currentTimeMillis();
        if (interactionAd.getInteractionListener() != null) {
          interactionAd.getInteractionListener().onAdShow(null);
        }

      }

      @Override
      public void onRenderSuccess() {
        BLogger.e("UAD_LOG", "unifiedInterstitialAD onRenderSuccess", true);
        // Reads the SDK object back through interactionAd.getUnifiedInterstitialAD(), set on the
        // wrapper before loadAD.
        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), interactionAd.getUnifiedInterstitialAD(), false);
        adInfo.sourceTag = placement;
        adInfo.appInfo = slot.getAppInfo();
        adInfo.webInfo = slot.getWebInfo();
        adInfo.screenType = slot.getScreenType();
        adInfo.template = slot.getTemplate();
        adInfo.expressViewWidth = slot.getExpressViewWidth();
        adInfo.expressViewHeight = slot.getExpressViewHeight();
        try {
          String adCPM = slot.getCpm();
          if ("2".equals(slot.getWf_switch())) {
            adInfo.ecpm = interactionAd.getUnifiedInterstitialAD().getECPM();
            adInfo.ecpmLevel = interactionAd.getUnifiedInterstitialAD().getECPMLevel();
            adCPM = String.format("%.2f", interactionAd.getUnifiedInterstitialAD().getECPM() / 100f).replace(",", ".");
          }
          adInfo.cpm = adCPM;
        } catch (Exception e) {
        }
        adInfo.wfSwitch = slot.getWf_switch();
        adInfo.wfSort = slot.getWf_sort();
        adInfo.validTime = slot.getValid_time();
        adInfo.retryCount = slot.getRty_cn();
        adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
        interactionAd.setAdInfo(adInfo);
        AdReporter.reportLoadSuccess(adInfo);
        adInfo.fetchDuration = 0;
        if (!isBidding) {
          AdReporter.reportFill(adInfo);
        }
        if (listener != null) {
          List<UnionInteractionAd> unionInteractionAdList = new ArrayList<>();
          unionInteractionAdList.add(interactionAd);
          listener.onLoad(unionInteractionAdList);
        }
        BLogger.d("UAD_LOG", "请求GDT插屏1.0广告成功");
      }

      @Override
      public void onRenderFail() {
        if (interactionAd.getInteractionListener() != null) {
          interactionAd.getInteractionListener().onRenderFail(null, "", 0);
        }
      }
    });
    // Stored before loadAD because onRenderSuccess and the bidding methods read it back from the
    // wrapper.
    interactionAd.setUnifiedInterstitialAD(unifiedInterstitialAD);
    VideoOption option = new VideoOption.Builder().setAutoPlayMuted(false).build();
    unifiedInterstitialAD.setVideoOption(option);
    // Uses loadAD here, where the full-screen loader uses loadFullScreenAD on the same class.
    unifiedInterstitialAD.loadAD();
  }


  /**
   * Loads a splash ad with zoom-out support. The slot is cloned first, and the listener reads only
   * the clone, finalSlot. A loaded ad goes straight to the listener, with no duplicate check and
   * no fill report. Zoom-out support and the zoom-out event are both delegated to that listener.
   */
  public static void loadZoomOutSplashAd(final UnionAdSlot adSlot, final UnionSplashAd.UnionSplashAdListener listener, final AdAdapter adapter, final String placement, final long timeout, final boolean isBidding) {

    UnionAdSlot slot = null;
    // A null adSlot makes clone throw; the exception is caught, so a null or uncloneable slot both
    // reach the 60001 error path below.
    try {
      slot = adSlot.clone();
    } catch (Exception e) {
    }
    if (slot == null) {
      if (listener != null) {
        listener.onError(60001, "请求GDT开屏广告错误");
      }
      // Reported regardless of bidding; slot is always null at this point, so the slot id sent is
      // 0.
      AdReporter.reportError(slot != null ? slot.getSlotId() : 0L, "gdt", 60001, "");
      BLogger.e("UAD_LOG", "请求GDT开屏广告错误 60001", true);
      return;
    }
    AdReporter.reportRequest(slot, "gdt");
    BLogger.d("UAD_LOG", "请求GDT开屏广告 unitId=" + slot.getUnitId() + " timeout=" + timeout);
    final UnionSplashAd unionSplashAd = new UnionSplashAdImpl("gdt");
    final UnionAdSlot finalSlot = slot;
    final SplashAD splashAD = new SplashAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new SplashADZoomOutListener() {
      private boolean clicked;
      private long showTime = System.currentTimeMillis();

      @Override
      public void onADLoaded(final long expireTimestamp) {
        AdInfo adInfo = AdInfo.create(finalSlot.getSlotId(), finalSlot.getUnitId(), unionSplashAd.getSplashAD());
        adInfo.sourceTag = placement;

        try {
          String adCPM = finalSlot.getCpm();
          if ("2".equals(finalSlot.getWf_switch())) {
            adInfo.ecpm = unionSplashAd.getSplashAD().getECPM();
            adInfo.ecpmLevel = unionSplashAd.getSplashAD().getECPMLevel();
            adCPM = String.format("%.2f", unionSplashAd.getSplashAD().getECPM() / 100f).replace(",", ".");
          }
          adInfo.cpm = adCPM;
        } catch (Exception e) {
        }
        adInfo.wfSort = finalSlot.getWf_sort();
        adInfo.wfSwitch = finalSlot.getWf_switch();

        adInfo.appInfo = finalSlot.getAppInfo();
        adInfo.webInfo = finalSlot.getWebInfo();
        adInfo.unitId = finalSlot.getUnitId();

        adInfo.validTime = finalSlot.getValid_time();
        adInfo.fetchDuration = System.currentTimeMillis() - finalSlot.getStartFetchTime();
        // The wrapper gets its AdInfo before the listener call, so listener code can read it from
        // unionSplashAd.
        unionSplashAd.setAdInfo(adInfo);
        AdReporter.reportLoadSuccess(adInfo);
        adInfo.fetchDuration = 0;
        if (listener != null) {
          listener.onLoad(unionSplashAd);
        }
        if ("2".equals(adInfo.wfSwitch)) {
          BLogger.d("UAD_LOG", "请求GDT bidding开屏广告成功 cpm=" + adInfo.cpm);
        } else {
          BLogger.d("UAD_LOG", "请求GDT开屏广告成功 cpm=" + adInfo.cpm);
        }
      }

      // Non-bidding failures are reported as 60007. An unused adapter fallback is loaded;
      // otherwise the listener gets the SDK code with a prefixed message.
      @Override
      public void onNoAD(final AdError adError) {
        if (isBidding) {
          new StringBuilder().append(adError.getErrorCode()).append(":").append(adError.getErrorMsg());
        } else {
          AdReporter.reportError(finalSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
        }
        BLogger.e("UAD_LOG", "请求GDT开屏广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg(), true);
        if (adapter != null && !adapter.isFallbackUsed()) {
          adapter.loadFallback("gdt");
        } else {
          if (listener != null) {
            listener.onError(adError.getErrorCode(), "请求GDT开屏广告失败 " + adError.getErrorMsg());
          }
        }
      }

      @Override
      public void onADTick(long millisUntilFinished) {
      }

      @Override
      public void onADExposure() {
        AdReporter.reportExposure(unionSplashAd.getAdInfo());
      }

      @Override
      public void onADClicked() {
        if (unionSplashAd.getInteractionListener() != null) {
          unionSplashAd.getInteractionListener().onAdClick(null);
        }
        AdReporter.reportClick(unionSplashAd.getAdInfo());
        if (unionSplashAd.getAdInfo() != null && unionSplashAd.getAdInfo().isDownloadApp && !clicked) {
          AdReporter.reportClickOnce(unionSplashAd.getAdInfo());
          GdtAdHelper.addInstallListener(unionSplashAd.getAdInfo().packageName, unionSplashAd.getAdInfo());
          clicked = true;

        }
      }

      @Override
      public void onADPresent() {
        if (unionSplashAd.getInteractionListener() != null) {
          unionSplashAd.getInteractionListener().onAdShow(null);
        }
      }

      // Dismissal is reported as a skip and passed on to the interaction listener as onAdTimeOver.
      @Override
      public void onADDismissed() {
        AdReporter.reportSkip(unionSplashAd.getAdInfo());
        if (unionSplashAd.getInteractionListener() != null) {
          unionSplashAd.getInteractionListener().onAdTimeOver();
        }
      }

      @Override
      public boolean isSupportZoomOut() {
        // Without a listener, zoom-out is refused by returning false.
        if (listener != null) {
          return listener.isSupportZoomOut();
        }
        return false;
      }

      @Override
      public void onZoomOut() {
        BLogger.d("UAD_LOG", "onZoomOut");
        if (listener != null) {
          listener.onZoomOut();
        }
      }

      @Override
      public void onZoomOutPlayFinish() {

      }
    }, (int) timeout);
    unionSplashAd.setSplashAd(splashAD);
    // fetchAdOnly loads without showing; showSplashAdWithInfo shows the ad with showAd.
    splashAD.fetchAdOnly();
  }

  /**
   * Loads one express feed view and wraps it in UnionFullScreenVideoAdImpl as a full-screen ad.
   * Routing matches loadFullScreenVideoAd: adapter for bidding, listener otherwise. Render results
   * are forwarded to adImpl.renderListener when one is set.
   */
  public static void loadFeedVideoAd(final UnionAdSlot slot, final AdLoadParams params) {
    if (params == null) {
      return;
    }
    if (slot == null) {
      if (params.fullScreenListener != null) {
        params.fullScreenListener.onError(60001, "请求GDT全屏信息流广告错误");
      }
      if (!params.bidding) {
        AdReporter.reportError(slot != null ? slot.getSlotId() : 0L, "gdt", 60001, "");
      } else if (slot != null) {
        slot.getSlotId();
      }
      BLogger.e("UAD_LOG", "请求GDT全屏信息流广告错误 60001", true);
      return;
    }
    AdReporter.reportRequest(slot, "gdt", params.bidding);
    final UnionFullScreenVideoAdImpl adImpl = new UnionFullScreenVideoAdImpl(null, "gdt");
    // A slot width of 0 falls back to the screen width in dp.
    float expressWidth = slot.getExpressViewWidth() == 0 ? UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : slot.getExpressViewWidth();
    // -2: auto height, -1: full width
    int height = AdConstant.isAdAutoHeight ? -2 : (int) slot.getExpressViewHeight();
    int width = AdConstant.isAdFullWidth ? -1 : (int) expressWidth;
    BLogger.d("UAD_FEED_LOG", "请求gdt信息流广告 unitId = " + slot.getUnitId() + " expressViewWidth=" + expressWidth);
    ADSize size = new ADSize(width, height);
    NativeExpressAD gdtExpressFeedAd = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), size, slot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
      private boolean clicked;

      @Override
      public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onADLeftApplication");
      }

      @Override
      public void onNoAD(AdError adError) {
        try {
          BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告失败 msg" + adError.getErrorCode() + " : " + adError.getErrorMsg() + " isBuff:" + params.bidding, !params.bidding);
          if (!params.bidding) {
            AdReporter.reportError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
          }
          if (params.adAdapter != null) {
            if (!params.adAdapter.onAdEvent(adError.getErrorCode(), adError.getErrorMsg())) {
              params.adAdapter.loadFallback("gdt");
            }
          } else {
            if (params.fullScreenListener != null) {
              params.fullScreenListener.onError(adError.getErrorCode(), adError.getErrorMsg());
            }
          }
        } catch (Exception e) {
        }
      }

      @Override
      public void onADLoaded(List<NativeExpressADView> list) {
        if (params == null) {
          return;
        }
        // An empty list goes to the adapter with -1, which may fall back, or to the listener when
        // there is no adapter. The 60008 report is sent whether or not the load is a bidding one.
        if (list == null || list.size() == 0) {
          if (params.adAdapter != null) {
            if (!params.adAdapter.onAdEvent(-1, "请求GDT模板信息流广告无返回数据")) {
              params.adAdapter.loadFallback("gdt");
            }
          } else {
            if (params.fullScreenListener != null) {
              params.fullScreenListener.onError(-1, "请求GDT模板信息流广告无返回数据");
            }
          }
          AdReporter.reportError(slot.getSlotId(), "gdt", 60008, "");
          BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告无返回数据");
          return;
        }
        // Only list.get(0) is used for the AdInfo, the price and the stored view; any further
        // items are ignored.
        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(0), true);
        adInfo.sourceTag = params.adSource;
        adInfo.appInfo = slot.getAppInfo();
        adInfo.webInfo = slot.getWebInfo();
        try {
          String adCPM = slot.getCpm();
          if ("2".equals(slot.getWf_switch())) {
            adInfo.ecpm = list.get(0).getECPM();
            adInfo.ecpmLevel = list.get(0).getECPMLevel();
            adCPM = String.format("%.2f", list.get(0).getECPM() / 100f).replace(",", ".");
          }
          adInfo.cpm = adCPM;
        } catch (Exception e) {
        }
        adInfo.validTime = slot.getValid_time();
        adInfo.wfSwitch = slot.getWf_switch();
        adInfo.wfSort = slot.getWf_sort();
        adInfo.sourceType = "1";
        adInfo.adOnlineStatus = slot.getAd_online_staus();
        adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
        adInfo.reqCount = slot.getReq_count();
        adInfo.retryCount = slot.getRty_cn();
        adInfo.isForce = slot.isIs_force();
        adImpl.setAdInfo(adInfo);
        // The view is stored before the duplicate check, because MaterialChecker reads
        // adImpl.gdtFeedView.
        adImpl.gdtFeedView = list.get(0);
        boolean hitDuplicate = MaterialChecker.hasSameFullScreenMaterial(slot.getSlotId(), adImpl.gdtFeedView);
        if (params.bidding && hitDuplicate) {
          BLogger.d("UAD_FEED_LOG", "请求GDT信息流视频广告成功、存在相同的物料，不做缓存");
          AdReporter.reportDuplicateCache(adInfo);
          if (params.adAdapter != null && !params.adAdapter.onAdEvent(60007, "请求GDT信息流视频广告成功、存在相同的物料，不做缓存")) {
            params.adAdapter.loadFallback("gdt");
          }
          return;
        }
        AdReporter.reportLoadSuccess(adInfo);
        adInfo.fetchDuration = 0;
        if (!params.bidding) {
          AdReporter.reportFill(adInfo);
        }
        BLogger.d("UAD_FEED_LOG", "请求gdt信息流视频广告成功:" + adInfo.cpm);
        if (params.adAdapter != null && params.bidding) {
          params.adAdapter.onAdLoaded(adImpl);
        } else {
          if (params.fullScreenListener != null) {
            params.fullScreenListener.onLoad(adImpl);
          }
        }
      }

      @Override
      public void onRenderFail(NativeExpressADView nativeExpressADView) {
        BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onRenderFail");
        if (adImpl.renderListener != null) {
          adImpl.renderListener.onRenderFail("gdt onRenderFail");
        }
      }

      @Override
      public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onRenderSuccess");
        if (adImpl.renderListener != null) {
          adImpl.renderListener.onRenderSuccess();
        }
      }

      @Override
      public void onADExposure(NativeExpressADView nativeExpressADView) {
        BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告展示");
        // Exposure records lastShowTime and forces adSource to "gdt". It reports fill for
        // non-bidding loads, reports the exposure and records the package, and only then calls
        // onAdShow.
        adImpl.lastShowTime = System.currentTimeMillis();
        if (adImpl.getAdInfo() != null) {
          adImpl.getAdInfo().adSource = "gdt";
        }
        if (!params.bidding) {
          AdReporter.reportFill(adImpl.getAdInfo());
        }
        AdReporter.reportExposure(adImpl.getAdInfo());
        if (adImpl.getAdInfo() != null) {
          ShownAppPackages.recordPackage(adImpl.getAdInfo().packageName);
        }
        if (adImpl != null && adImpl.getAdInteractionListener() != null) {
          adImpl.getAdInteractionListener().onAdShow();
        }
      }

      @Override
      public void onADClicked(NativeExpressADView nativeExpressADView) {
        BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告点击");
        if (adImpl.getAdInteractionListener() != null) {
          adImpl.getAdInteractionListener().onAdVideoBarClick();
        }
        AdReporter.reportClick(adImpl.getAdInfo());
        if (adImpl.getAdInfo() != null && adImpl.getAdInfo().isDownloadApp && !clicked) {
          AdReporter.reportClickOnce(adImpl.getAdInfo());
          GdtAdHelper.addInstallListener(adImpl.getAdInfo().packageName, adImpl.getAdInfo());
          clicked = true;
        }
      }

      @Override
      public void onADClosed(NativeExpressADView nativeExpressADView) {
        BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onADClosed");
        FeedDialogUtils.dismissFeedDialog();
      }
    });
    // Feed video here plays with sound, unlike the muted template feed loader.
    gdtExpressFeedAd.setVideoOption(new VideoOption.Builder()
            .setAutoPlayMuted(false)
            .build());
    gdtExpressFeedAd.loadAD(1);

  }

  /**
   * Loads draw video data through NativeUnifiedAD, kept in the static nativeUnifiedAd field. Each
   * item becomes a DrawVideoAdImpl with an AdInfo from createDraw. The price is always the slot
   * cpm; the SDK ECPM is never read.
   */
  public static void loadDrawVideoAd(final UnionAdSlot slot, final AdAdapter adapter, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String placement, final boolean isBidding) {
    if (slot == null) {
      if (listener != null) {
        listener.onError(60001, "请求GDT draw广告错误");
      }
      AdReporter.reportError(slot != null ? slot.getSlotId() : 0L, "gdt", 60001, "");
      BLogger.e("UAD_LOG", "请求GDT draw广告错误 60001", true);
      return;
    }
    BLogger.d("UAD_LOG", "请求GDT draw广告 adCount = " + slot.getAdCount());
    AdReporter.reportRequest(slot, "gdt");

    nativeUnifiedAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new NativeADUnifiedListener() {
      @Override
      public void onADLoaded(List<NativeUnifiedADData> list) {
        // An empty list falls back through an unused adapter fallback or errors with -1. The 60008
        // report is sent only for non-bidding loads.
        if (list == null || list.size() == 0) {
          if (adapter != null && !adapter.isFallbackUsed()) {
            adapter.loadFallback("gdt");
          } else {
            if (listener != null) {
              listener.onError(-1, "请求GDT draw广告无返回数据");
            }
          }
          if (!isBidding) {
            AdReporter.reportError(slot.getSlotId(), "gdt", 60008, "");
          }
          BLogger.e("UAD_LOG", "请求GDT draw广告无返回数据");
          return;
        }
        BLogger.d("GDTHelper", "list.size()" + list.size());
        List<UnionDrawVideoAd> unionDrawVideoAdList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
          AdInfo adInfo = AdInfo.createDraw(slot.getSlotId(), slot.getUnitId(), list.get(i));
          adInfo.sourceTag = placement;
          adInfo.appInfo = slot.getAppInfo();
          adInfo.webInfo = slot.getWebInfo();
          adInfo.expressViewWidth = slot.getExpressViewWidth();
          adInfo.expressViewHeight = slot.getExpressViewHeight();
          adInfo.screenType = slot.getScreenType();
          adInfo.template = slot.getTemplate();
          adInfo.expressViewWidth = slot.getExpressViewWidth();
          adInfo.expressViewHeight = slot.getExpressViewHeight();
          adInfo.cpm = slot.getCpm();
          adInfo.wfSwitch = slot.getWf_switch();
          adInfo.wfSort = slot.getWf_sort();
          adInfo.validTime = slot.getValid_time();
          // Each item reports its own fetch duration at load success, and the value is then zeroed
          // on that AdInfo.
          adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
          DrawVideoAdImpl drawVideoAdImpl = new DrawVideoAdImpl(list.get(i), adInfo, slot.getScene(), slot);
          unionDrawVideoAdList.add(drawVideoAdImpl);
          AdReporter.reportLoadSuccess(adInfo);
          adInfo.fetchDuration = 0;
          BLogger.d("UAD_LOG", "请求GDT信息流广告成功 " + drawVideoAdImpl.toString());
        }
        if (listener != null) {
          listener.onLoad(unionDrawVideoAdList);
        }
      }

      @Override
      public void onNoAD(AdError adError) {
        // The fallback or listener error comes first; the 60007 report follows only for
        // non-bidding loads.
        if (adapter != null && !adapter.isFallbackUsed()) {
          adapter.loadFallback("gdt");
        } else {
          if (listener != null) {
            listener.onError(adError.getErrorCode(), adError.getErrorMsg());
          }
        }
        if (!isBidding) {
          AdReporter.reportError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
        }
        BLogger.e("UAD_LOG", "请求GDT信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
      }
    });
    nativeUnifiedAd.loadData(slot.getAdCount());
  }


  /**
   * Shows an interstitial full-screen in the given activity. A null ad is reported as a show error
   * with no AdInfo.
   */
  public static void showInterstitialAd(UnifiedInterstitialAD interstitialAD, Activity activity) {
    if (interstitialAD == null) {
      AdReporter.reportShowError(null, "gdt");
      return;
    }
    interstitialAD.showFullScreenAD(activity);
  }

  /**
   * A valid ad is shown at once. Otherwise one show is posted to the main handler after 1000 ms
   * and attempted whether or not the ad has become valid. Exceptions from that attempt are
   * swallowed. The runnable keeps the ad and the activity referenced until it runs.
   */
  public static void showInterstitialAdWithRetry(final UnifiedInterstitialAD unifiedInterstitialAD, final AdInfo adInfo, final Activity activity) {
    if (unifiedInterstitialAD == null) {
      AdReporter.reportShowError(adInfo, "gdt");
      return;
    }
    if (unifiedInterstitialAD.isValid()) {
      BLogger.e("UAD_LOG", "unifiedInterstitialAD.isValid()", true);
      unifiedInterstitialAD.show(activity);
    } else {
      mainHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          try {
            BLogger.e("UAD_LOG", "unifiedInterstitialAD.is not Valid()", true);
            unifiedInterstitialAD.show(activity);
          } catch (Exception e) {
          }
        }
      }, 1000);
    }
  }


  /**
   * Calls showAD first and checks validity only afterwards. An ad found invalid after the call
   * produces an ad_no_show event with isValid, ecpm and network name, but the show has already
   * been attempted. A null ad is reported as a show error with the given AdInfo.
   */
  public static void showRewardVideoAd(RewardVideoAD rewardVideoAD, AdInfo adInfo) {
    if (rewardVideoAD != null) {
      BLogger.d("UAD_LOG", "rewardVideoAD.showAD()");
      rewardVideoAD.showAD();
      if (rewardVideoAD != null) {
        if (!rewardVideoAD.isValid()) {
          Map<String, String> params = new HashMap<>();
          params.put("source", "gdt");

          params.put("isValid", rewardVideoAD.isValid() + "");
          params.put("ecpm", rewardVideoAD.getECPM() + "");
          params.put("adNetWorkName", rewardVideoAD.getAdNetWorkName() + "");
          ReportHandler.onEvent("ad_no_show", params);
        }
      }
    } else {
      BLogger.e("UAD_LOG", "noShowRewardVideoAd2");
      AdReporter.reportShowError(adInfo, "gdt");
    }
  }

  /**
   * Registers the AdInfo to report when the package is installed; the load listeners call it on
   * the first click of a download ad. An empty package name or a null AdInfo is ignored. A later
   * click for the same package replaces the earlier AdInfo.
   */
  public static void addInstallListener(String packageName, AdInfo adInfo) {

    if (TextUtils.isEmpty(packageName) || adInfo == null) {
      return;
    }
    if (installListeners == null) {
      installListeners = new WeakHashMap<>();
    }
    BLogger.d("UAD_LOG", "添加进GDT安装监听队列 " + packageName);
    installListeners.put(packageName, adInfo);
  }

  /**
   * Reports an install for the package when an AdInfo is registered for it. The entry is removed
   * before reporting, so each registration is reported at most once. Returns true only when a
   * report was sent, and false for an unknown package or an empty or missing map.
   */
  public static boolean reportInstallEvent(String packageName) {
    if (installListeners == null || installListeners.size() == 0) {
      return false;
    }
    final AdInfo adInfo = installListeners.remove(packageName);
    if (adInfo != null) {
      BLogger.d("UAD_LOG", "安装GDT广告事件上报 " + packageName);
      AdReporter.reportInstalled(adInfo);
      return true;
    }
    return false;
  }
}
