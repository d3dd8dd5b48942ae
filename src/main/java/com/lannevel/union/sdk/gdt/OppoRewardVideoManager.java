/*
 * Loads, shows and settles bidding for reward-video ads through the OPPO ad SDK
 * (com.heytap.msp.mobad), feeding its callbacks into the union reporting and listener layer.
 * initSdk must succeed first: its asynchronous callback sets the static sdkInitialized flag, which
 * gates both loadRewardVideo and exitApp. loadRewardVideo wraps the SDK's RewardVideoAd in a
 * GdtRewardVideoAd tagged "op". Its anonymous listener builds the AdInfo on success, hands the ad
 * to the bidding adapter or the reward listener, and later forwards play, click, reward and close
 * events. After an auction, sendWinNotification or sendLossNotification passes a price multiplied
 * by 100 to the SDK ad held in that wrapper, while the play start time and the install map are
 * static and shared by every load.
 */
package com.lannevel.union.sdk.gdt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adload.AdCacheManager;
import com.lannevel.union.sdk.adload.AdLoadDispatcher;
import com.lannevel.union.sdk.adload.AdManager;
import com.lannevel.union.sdk.adload.BiddingReportHelper;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.AdLoadParams;
import com.lannevel.union.sdk.ad.GdtRewardVideoAd;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.WeakHashMap;

public final class OppoRewardVideoManager {

    // Shared start time of the video currently playing, used for the play duration report.
    private static long videoPlayStartTime;
    /**
     * Maps a package name to the AdInfo of a clicked download ad, created lazily by
     * addInstallListener; as a WeakHashMap it holds keys weakly, so an entry may disappear once
     * its package-name string is no longer otherwise reachable.
     */
    public static WeakHashMap<String, AdInfo> installListeners;
    /**
     * Set only from the init callbacks: true on success. Until then, and after a failure,
     * loadRewardVideo takes its error branch and initSdk may still be called again.
     */
    private static boolean sdkInitialized = false;


    /**
     * Returns at once on null params; results otherwise arrive asynchronously through the listener
     * below, or synchronously through the error branch when the slot is null or the SDK has not
     * finished initializing.
     */
    public static void loadRewardVideo(UnionAdSlot slot, AdLoadParams params) {
        if (params == null) {
            return;
        }
        if (slot != null && sdkInitialized) {
            // Each OPPO request asks for exactly one ad.
            slot.setAdCount(1);
            BLogger.d("UAD_LOG", "请求Oppo激励视频广告 unitId=" + slot.getUnitId(), !params.bidding);
            // In bidding mode a cached ad for this unit replaces the network request: the adapter
            // is told through onAdShown, and nothing is reported or loaded.
            if (params.bidding && AdCacheManager.hasCache(slot.getUnitId())) {
                if (params.adAdapter != null) {
                    params.adAdapter.onAdShown();
                }
                return;
            }
            AdReporter.reportRequest(slot, "op", params.bidding);
            // Its AdInfo is only set in onAdSuccess, so the event callbacks below read whatever
            // AdInfo exists at the time they fire.
            final GdtRewardVideoAd gdtAd = new GdtRewardVideoAd("op");
            IRewardVideoAdListener adListener = new IRewardVideoAdListener() {
                @Override
                public void onReward(Object... args) {
                    AdReporter.reportReward(gdtAd.getAdInfo());
                    if (gdtAd.getAdInteractionListener() != null) {
                        // Passes verified=true, a type of 2 when AdManager.alternateRewardType is
                        // set and 1 otherwise, the fixed value 3000 and an empty string.
                        gdtAd.getAdInteractionListener().onRewardVerify(true, AdManager.alternateRewardType ? 2 : 1, 3000,
                                "");
                    }
                }

                @Override
                public void onVideoPlayStart() {
                    // Written into the shared static so either close callback can compute the
                    // played time; a later ad starting playback overwrites it.
                    videoPlayStartTime = System.currentTimeMillis();
                    AdReporter.reportShow(gdtAd.getAdInfo());
                    if (gdtAd.getAdInteractionListener() != null) {
                        gdtAd.getAdInteractionListener().onAdShow();
                    }
                }

                @Override
                public void onVideoPlayError(String message) {
                    // Reported against the slot id with code 60009, independent of whether AdInfo
                    // was built.
                    AdReporter.reportError(slot.getSlotId(), "op", 60009, message);
                    if (gdtAd.getAdInteractionListener() != null) {
                        gdtAd.getAdInteractionListener().onVideoError();
                    }
                }

                @Override
                public void onLandingPageOpen() {
                }

                @Override
                public void onVideoPlayComplete() {
                    AdReporter.reportVideoComplete(gdtAd.getAdInfo());
                    if (gdtAd.getAdInteractionListener() != null) {
                        gdtAd.getAdInteractionListener().onVideoComplete();
                    }
                }

                @Override
                public void onAdFailed(int code, String message) {

                }

                @Override
                public void onAdFailed(String message) {
                    // An error report with code 60007 is sent only outside bidding. An adapter
                    // that returns false from onAdEvent has not consumed the error, so a fallback
                    // load is started; without an adapter, the reward listener receives the error
                    // instead.
                    BLogger.e("UAD_LOG", "请求Oppo激励视频广告失败 " + message, !params.bidding);
                    if (!params.bidding) {
                        AdReporter.reportError(slot, "op", 60007, message);
                    }
                    if (params.adAdapter != null) {
                        if (!params.adAdapter.onAdEvent(60007, message)) {
                            params.adAdapter.loadFallback("op");
                        }
                    } else if (params.rewardListener != null) {
                        params.rewardListener.onError(60007, message);
                    }
                }

                @Override
                public void onAdClick(long playedMs) {
                    if (gdtAd.getAdInteractionListener() != null) {
                        gdtAd.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdReporter.reportClick(gdtAd.getAdInfo());
                    // hasClickInstall belongs to this listener, so only the first click on a
                    // download ad from this load reports click-once and registers the package for
                    // install tracking, while later clicks only report a plain click.
                    if (gdtAd.getAdInfo() != null && gdtAd.getAdInfo().isDownloadApp && !hasClickInstall) {
                        AdReporter.reportClickOnce(gdtAd.getAdInfo());
                        addInstallListener(gdtAd.getAdInfo().packageName, gdtAd.getAdInfo());
                        hasClickInstall = true;
                    }
                }

                @Override
                public void onAdSuccess() {
                    // Runs after the SDK ad loaded, so isAppAd, getPackageName and getECPM can be
                    // read from the wrapper's oppoRewardVideoAd.
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), gdtAd.bidding);
                    adInfo.adSource = "op";
                    adInfo.isDownloadApp = gdtAd.oppoRewardVideoAd.isAppAd();
                    adInfo.packageName = gdtAd.oppoRewardVideoAd.getPackageName();
                    adInfo.sourceTag = params.adSource;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    try {
                        // For wf_switch "2" the price comes from the SDK, for example getECPM()
                        // 1234 gives 12.34 and then "12.34". String.format follows the default
                        // locale, so a comma decimal ("12,34") is turned back into a dot. Any
                        // other switch value takes the slot's configured cpm.
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = gdtAd.oppoRewardVideoAd.getECPM();
                            float price = (float) gdtAd.oppoRewardVideoAd.getECPM() / 100;
                            adInfo.cpm = String.format("%.2f", price).replace(",", ".");
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                    }
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();

                    // Measured from the slot's fetch start, sent once in the load-success report,
                    // then reset to 0 so any later use of this AdInfo sees 0.
                    adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                    adInfo.reqCount = slot.getReq_count();
                    adInfo.retryCount = slot.getRty_cn();
                    adInfo.isForce = slot.isIs_force();
                    gdtAd.setAdInfo(adInfo);
                    AdReporter.reportLoadSuccess(adInfo);
                    adInfo.fetchDuration = 0;
                    if (!params.bidding) {
                        AdReporter.reportFill(adInfo);
                    }
                    BLogger.d("UAD_LOG", "请求oppo激励视频广告成功", !params.bidding);
                    // The adapter receives the ad only when bidding. Every other case, including
                    // bidding without an adapter, goes to the reward listener if one is set.
                    if (params.adAdapter != null && params.bidding) {
                        params.adAdapter.onAdLoaded(gdtAd);
                    } else {
                        if (params.rewardListener != null) {
                            params.rewardListener.onLoad(gdtAd);
                        }
                    }
                }

                @Override
                public void onLandingPageClose() {
                    try {
                        // onLandingPageClose and onVideoPlayClose run the same sequence: notify
                        // close, report close and the time since videoPlayStartTime, then preload
                        // further video ads. Any exception is swallowed so it does not propagate
                        // into the SDK callback.
                        FeedDialogUtils.onRewardVideoClose(gdtAd.getAdInteractionListener(), gdtAd.getAdInfo());
                        AdReporter.reportClose(gdtAd.getAdInfo());
                        AdReporter.reportPlayDuration(gdtAd.getAdInfo(), System.currentTimeMillis() - videoPlayStartTime);
                        BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + slot.getSlotId());
                        AdLoadDispatcher.preloadVideoAds(gdtAd.getAdInfo());
                    } catch (Exception e) {

                    }
                }

                // Declared after its use in onAdClick, which Java allows for fields; one flag
                // exists per load's listener.
                private boolean hasClickInstall;

                @Override
                public void onVideoPlayClose(final long playedMs) {
                    try {
                        FeedDialogUtils.onRewardVideoClose(gdtAd.getAdInteractionListener(), gdtAd.getAdInfo());
                        AdReporter.reportClose(gdtAd.getAdInfo());
                        AdReporter.reportPlayDuration(gdtAd.getAdInfo(), System.currentTimeMillis() - videoPlayStartTime);
                        BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + slot.getSlotId());
                        AdLoadDispatcher.preloadVideoAds(gdtAd.getAdInfo());
                    } catch (Exception e) {

                    }
                }
            };
            // Built on the current non-ad activity and stored in the wrapper before loadAd,
            // because onAdSuccess and the bidding notifications reach the SDK ad through
            // gdtAd.oppoRewardVideoAd.
            RewardVideoAd rewardVideoAd = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), adListener);
            gdtAd.oppoRewardVideoAd = rewardVideoAd;
            // The SDK fetch is given a timeout of 2000 ms.
            rewardVideoAd.loadAd(new RewardVideoAdParams.Builder()
                    .setFetchTimeout(2000L)
                    .build());
        } else {
            // Reached with a null slot or an uninitialized SDK. The adapter may fall back only if
            // it has not already used its fallback; otherwise the reward listener gets 60006.
            if (params.adAdapter != null && !params.adAdapter.isFallbackUsed()) {
                params.adAdapter.loadFallback("op");
            } else if (params.rewardListener != null) {
                params.rewardListener.onError(60006, "请求Oppo激励视频广告错误");
            }
            // Outside bidding, the error code is 60001 when the SDK is initialized (so the slot
            // was null) and 60006 when it is not; a null slot reports slot id 0.
            if (!params.bidding) {
                AdReporter.reportError(slot == null ? 0L : slot.getSlotId(), "op",
                        sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求Oppo激励视频广告错误60006", true);
        }
    }


    /**
     * Ignores empty package names and null AdInfo; a second call for the same package replaces the
     * stored AdInfo.
     */
    public static void addInstallListener(String pkgName, AdInfo adInfo) {
        if (!TextUtils.isEmpty(pkgName) && adInfo != null) {
            if (installListeners == null) {
                installListeners = new WeakHashMap<>();
            }
            BLogger.d("UAD_LOG", "添加进OPPO安装监听队列 " + pkgName);
            installListeners.put(pkgName, adInfo);
        }
    }

    /**
     * Does nothing for an empty appId or once init has succeeded. Because sdkInitialized only
     * becomes true inside onSuccess, a call made before that callback arrives starts init again.
     */
    public static void initSdk(Context context, String appId, boolean debug) {
        if (TextUtils.isEmpty(appId) || sdkInitialized) {
            return;
        }
        try {
            final boolean forbidPerm = AdTool.getAdTool().getAdxManager().isForbidPerm();
            InitParams.Builder builder = new InitParams.Builder().setDebug(debug);
            // When the ADX manager forbids permissions, advance model 2 is set on the builder;
            // otherwise the builder's default is kept.
            if (forbidPerm) {
                builder.setAdvanceModel(2);
            }
            InitParams params = builder.build();
            MobAdManager.getInstance().init(context, appId, params, new IInitListener() {
                @Override
                public void onSuccess() {
                    sdkInitialized = true;
                    AdReporter.reportInit("op", 1, "");
                    BLogger.d("UAD_LOG", "Oppo SDK初始化成功", true);
                }

                @Override
                public void onFailed(String message) {
                    // Keeping the flag false lets a later initSdk call retry.
                    sdkInitialized = false;
                    AdReporter.reportInit("op", 0, message);
                    BLogger.d("UAD_LOG", "Oppo SDK初始化失败：" + message, true);
                }
            });

        } catch (Exception e) {
            BLogger.e("UAD_LOG", "Oppo SDK初始化失败", true);
            e.printStackTrace();
        }
    }

    /**
     * Null is ignored; the ad is expected to have loaded through loadRewardVideo.
     */
    public static void showRewardVideo(RewardVideoAd rewardVideoAd) {
        if (rewardVideoAd != null) {
            rewardVideoAd.showAd();
        }
    }

    /**
     * Acts only when the winner is a UnionRewardVideoAd with AdInfo, and casts it to
     * GdtRewardVideoAd to reach the SDK ad. The price is the loser's cpm times 100, or the slot's
     * average cpm times 100 when there is no loser. Any exception, such as an unparsable cpm,
     * becomes a bidding-error report.
     */
    public static void sendWinNotification(long slotId, Object gdtWin, Object gdtLoss) {
        try {
            if (gdtWin instanceof UnionRewardVideoAd && gdtWin != null && ((UnionRewardVideoAd) gdtWin).getAdInfo() != null) {
                BLogger.d("UAD_BIDDING_LOG", "oppo sendWinNotification ecpm=" + ((UnionRewardVideoAd) gdtWin).getAdInfo().ecpm, true);
                double reportPrice = 0;
                if (gdtLoss != null && gdtLoss instanceof UnionRewardVideoAd) {
                    final int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) gdtLoss).getAdInfo().slotId);
                    // A cpm of "1" is replaced by the slot's lowest cpm, for example lowestCpm 5
                    // gives "5" and then 500.0; otherwise "3.5" gives 350.0.
                    String sPrice = "1".equals(((UnionRewardVideoAd) gdtLoss).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) gdtLoss).getAdInfo().cpm;
                    reportPrice = Double.parseDouble(sPrice) * 100;
                    BiddingReportData reportData = BiddingReportHelper.buildWinReportData("op", (UnionRewardVideoAd) gdtWin, (UnionRewardVideoAd) gdtLoss);
                    // When the report helper names a source, its cpm overrides the price and is
                    // written back to the loser's AdInfo together with biddingSource.
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        // For example a report cpm of 4.2 gives 420.0 here, and the loser's
                        // reportPrice becomes "4.2".
                        reportPrice = reportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) gdtLoss).getAdInfo().reportPrice = reportPrice / 100 + "";
                        ((UnionRewardVideoAd) gdtLoss).getAdInfo().biddingSource = reportData.getSource();
                    }
                } else {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    reportPrice = avgCpm * 100;
                }
                BLogger.d("UAD_BIDDING_LOG", "oppo 竞价成功，第二高 reportPrice=" + reportPrice, true);
                BLogger.d("UAD_BIDDING_LOG", "oppo sendWinNotification setPrice=" + ((UnionRewardVideoAd) gdtWin).getAdInfo().ecpm, true);
                ((GdtRewardVideoAd) gdtWin).oppoRewardVideoAd.notifyRankWin((int) reportPrice);
                AdReporter.reportBidding("op", slotId, ((UnionRewardVideoAd) gdtWin).getAdInfo(), gdtLoss, "third_bidding_win");
            }
        } catch (Exception e) {
            AdReporter.reportBiddingError("op", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Returns unless at least one side is a UnionRewardVideoAd. The price follows the same cpm
     * rule as sendWinNotification. The winner's source names the bidder: "ylh" for gdt, "kuai" for
     * ks, "other" otherwise. The report helper's source and cpm, when present, replace both the
     * bidder and the price.
     */
    public static void sendLossNotification(long slotId, Object gdtWin, Object gdtLoss) {
        try {
            if (!(gdtWin instanceof UnionRewardVideoAd) && !(gdtLoss instanceof UnionRewardVideoAd)) {
                return;
            }
            String winBidder = "other";
            if (gdtWin != null && ((UnionRewardVideoAd) gdtWin).getAdInfo() != null) {
                final int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) gdtWin).getAdInfo().slotId);
                String sPrice = "1".equals(((UnionRewardVideoAd) gdtWin).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) gdtWin).getAdInfo().cpm;
                double reportPrice = Double.parseDouble(sPrice) * 100;
                if ("gdt".equals(((UnionRewardVideoAd) gdtWin).getAdInfo().adSource)) {
                    winBidder = "ylh";
                } else if ("ks".equals(((UnionRewardVideoAd) gdtWin).getAdInfo().adSource)) {
                    winBidder = "kuai";
                }
                BLogger.d("UAD_BIDDING_LOG", "oppo sendLossNotification reportPrice=" + reportPrice + " win_bidder=" + winBidder, true);
                BiddingReportData reportData = BiddingReportHelper.buildLossReportData("op", (UnionRewardVideoAd) gdtWin, (UnionRewardVideoAd) gdtLoss);
                if (!TextUtils.isEmpty(reportData.getSource())) {
                    reportPrice = reportData.getReportCpm() * 100;
                    if ("gdt".equals(reportData.getSource())) {
                        winBidder = "ylh";
                    } else if ("ks".equals(reportData.getSource())) {
                        winBidder = "kuai";
                    }
                    ((UnionRewardVideoAd) gdtLoss).getAdInfo().reportPrice = reportPrice / 100 + "";
                    ((UnionRewardVideoAd) gdtLoss).getAdInfo().biddingSource = reportData.getSource();
                    BLogger.e("UAD_BIDDING_LOG", "oppo sendLossNotification reportPrice2=" + reportPrice + " win_bidder2=" + winBidder, true);
                }
                ((GdtRewardVideoAd) gdtLoss).oppoRewardVideoAd.notifyRankLoss(1, winBidder, (int) reportPrice);
                AdReporter.reportBidding("op", slotId, ((UnionRewardVideoAd) gdtWin).getAdInfo(), (UnionRewardVideoAd) gdtLoss, "third_bidding_loss");
            } else if (gdtWin == null && gdtLoss != null) {
                double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                double reportPrice = avgCpm * 100;
                BLogger.d("UAD_BIDDING_LOG", "oppo sendLossNotification avgCpm=" + avgCpm + " win_bidder=onLine", true);
                ((GdtRewardVideoAd) gdtLoss).oppoRewardVideoAd.notifyRankLoss(1, winBidder, (int) reportPrice);
                AdReporter.reportBidding("op", slotId, null, gdtLoss, "third_bidding_loss");
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "oppo sendLossNotification error=" + e.getMessage());
            AdReporter.reportBiddingError("op", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Calls the SDK's exit only after a successful init and when a non-ad activity exists;
     * exceptions are swallowed.
     */
    public static void exitApp() {
        try {
            if (sdkInitialized && UnionActivityUtils.getInstance().getCurrentNotAdActivity() != null) {
                MobAdManager.getInstance().exit(UnionActivityUtils.getInstance().getCurrentNotAdActivity());
            }
        } catch (Exception e) {

        }

    }

}
