/*
 * Connects the union ad layer to the TT ad SDK. It starts the SDK for an appId, turns each
 * UnionAdSlot into an SDK AdSlot request, and wraps each returned SDK ad in a union ad object with
 * a filled-in AdInfo. Each public loader except loadBannerAd checks the shared sdkReady flag,
 * which in this file only the SDK start callback sets. Loaders report request, error, load and
 * fill events through AdReporter. Results go to a waterfall AdAdapter (onAdEvent, loadFallback,
 * onAdLoaded) or to the caller's listener, depending on the bidding flag and whether the adapter's
 * fallback is already used. sendWinNotification and sendLossNotification later tell the wrapped
 * SDK object the price it won or lost at, computed as a cpm string times 100.
 */
package com.lannevel.union.sdk.gdt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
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
import com.lannevel.union.sdk.ad.UnionBannerAdImpl;
import com.lannevel.union.sdk.ad.UnionFullScreenVideoAdImpl;
import com.lannevel.union.sdk.ad.UnionSplashAdImpl;
import com.lannevel.union.sdk.adload.AdCacheManager;
import com.lannevel.union.sdk.adload.MaterialChecker;
import com.lannevel.union.sdk.adload.BiddingErrorReporter;
import com.lannevel.union.sdk.adload.BiddingReportHelper;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.waterfall.AdAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * 头条广告SDK Helper帮助类
 */
public final class ToutiaoAdHelper {
    /**
     * Last appId that initSdk accepted. initSdk compares against it to decide whether to
     * re-initialize, and loadRewardVideoAd passes it into the media extra params of each reward
     * request.
     */
    private static String appId;
    /**
     * Set true only inside the TTAdSdk.start success callback in this file and never cleared here.
     * Every public loader except loadBannerAd takes its error path while this is false, so loads
     * issued before start succeeds never reach the SDK.
     */
    static boolean sdkReady;
    /**
     * Built fresh on each initialization that passes the guard in initSdk and handed to
     * TTAdSdk.init together with the custom controller.
     */
    private static TTAdConfig adConfig;
    /**
     * Maps a URL to its AdInfo and is created lazily by addInstallListener. Because it is a
     * WeakHashMap, an entry can vanish once its key string is no longer strongly referenced
     * elsewhere. It is public and not synchronized in this file.
     */
    public static WeakHashMap<String, AdInfo> installListeners;

    /**
     * Supplies the app label for the SDK config. Any failure, including a label that is a
     * CharSequence but not a String (the cast then throws), yields the empty string, so
     * initialization goes on with an empty name.
     */
    private static String getAppName(Context context) {
        String name = "";
        try {
            name = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
        } catch (Exception e) {
        }
        return name;
    }

    /**
     * 初始化广告SDK
     */
    public static void initSdk(Context context, String appId, final boolean isDebug, final UnionCustomController customController) {
        // Runs when a non-empty appId arrives before the SDK is ready, or when an appId is already
        // stored and the new one differs, whether or not the SDK is ready. Example: with "A"
        // stored and ready, a call with "A" is skipped and a call with "B" re-initializes; with
        // "A" stored but not yet ready, a second call with "A" runs init again.
        if ((!TextUtils.isEmpty(appId) && !sdkReady) || (!TextUtils.isEmpty(ToutiaoAdHelper.appId) && !ToutiaoAdHelper.appId.equals(appId))) {
            try {
                // The appId is stored before the builder runs, so the stored value changes even if
                // building, init or start throws below.
                ToutiaoAdHelper.appId = appId;
                // Debug follows isDebug and multi-process support is off; the remaining builder
                // values are passed through as written.
                TTAdConfig.Builder builder = new TTAdConfig.Builder()
                        .appId(appId)
                        .appName(getAppName(context))
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .debug(isDebug)
                        .directDownloadNetworkType(4, 3)
                        .supportMultiProcess(false);
                adConfig = builder.build();
                // The controller answers the SDK's permission queries. Of the checks shown, only
                // alist can return true; the other checks return false, and the device identifiers
                // the SDK asks for are handed over from GlobalConfig.
                adConfig.setCustomController(new TTCustomController() {

                    @Override
                    public boolean alist() {
                        // Reads the ADX manager's forbid flag on every query, so a change to that
                        // flag after init shows up on the next call.
                        return !AdTool.getAdTool().getAdxManager().isForbidPerm();
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    // Each identifier getter reads GlobalConfig at call time, so values stored
                    // there after init are still returned.
                    @Override
                    public String getDevImei() {
                        return GlobalConfig.getImei();
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return false;
                    }

                    @Override
                    public String getMacAddress() {
                        return GlobalConfig.getMac();
                    }

                    @Override
                    public String getDevOaid() {
                        return GlobalConfig.getOAID();
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }

                    @Override
                    public String getAndroidId() {
                        return GlobalConfig.getAndroidId();
                    }

                    @Override
                    public boolean isCanUsePermissionRecordAudio() {
                        return false;
                    }

                });
                //初始化TTAdSdk
                TTAdSdk.init(context, adConfig);
                // sdkReady becomes true only inside success, so loaders keep taking their
                // not-ready path until this callback fires. A failed start reports the SDK code
                // and message and leaves sdkReady as it was.
                TTAdSdk.start(new TTAdSdk.Callback() {
                    @Override
                    public void success() {
                        // A re-init never clears sdkReady first, so after an earlier success the
                        // loaders stay enabled while a new start is pending.
                        sdkReady = true;
                        if (customController != null) {
                            // onInitEnd is called only on success; fail does not call it, so a
                            // controller waiting for it hears nothing when start fails.
                            customController.onInitEnd("tt");
                        }
                        // Success is reported with code 1 and an empty message, the same reporter
                        // that fail feeds with the SDK's own code.
                        AdReporter.reportInit("tt", 1, "");
                        BLogger.d("UAD_LOG", "头条SDK初始化成功", true);
                    }

                    @Override
                    public void fail(int code, String msg) {
                        AdReporter.reportInit("tt", code, msg);
                        BLogger.e("UAD_LOG", "头条SDK初始化失败", true);
                    }
                });
            } catch (Exception e) {
                // An exception from building, init or start is reported with code 0; a null
                // exception message is sent as the empty string.
                AdReporter.reportInit("tt", 0, e.getMessage() == null ? "" : e.getMessage());
                BLogger.e("UAD_LOG", "头条SDK初始化失败", true);
                e.printStackTrace();
            }
        }
    }

    /**
     * 向头条上报竞价失败，winAd为胜出的广告，ttAd为头条广告
     */
    public static void sendLossNotification(long slotId, Object winAd, Object ttAd) {
        // All branches run inside one try. Any exception, whether from a cast, a null ad or
        // AdInfo, or a cpm string that Double.parseDouble rejects, is logged and reported as a
        // third_bidding_loss bidding error, and no loss or report is sent after it.
        try {
            // The reward branch below runs when either side is a UnionRewardVideoAd. Other types
            // are tested in the order splash, interaction, banner, feed, full screen; each test
            // passes if either ad has that type, and the first match ends the method.
            boolean isReward = winAd instanceof UnionRewardVideoAd;
            // winBidder starts as "kuai". A winner whose adSource is "gdt" changes it to "ylh",
            // "ks" keeps "kuai", and any other or null source clears it to the empty string before
            // the loss call.
            String winBidder = "kuai";
            String rewardWinBidder = "";
            if (!isReward && !(ttAd instanceof UnionRewardVideoAd)) {
                if (winAd instanceof UnionSplashAd || ttAd instanceof UnionSplashAd) {
                    // The loss price is the winner's cpm string times 100, e.g. cpm "4.25" gives
                    // 425.0. It goes to the TT splash ad's loss call with reason "102" and the
                    // bidder chosen below, and then the bidding report pairs the winner's AdInfo
                    // with the TT ad.
                    double reportPrice = Double.parseDouble(((UnionSplashAd) winAd).getAdInfo().cpm) * 100.0;
                    if ("gdt".equals(((UnionSplashAd) winAd).getAdInfo().adSource)) {
                        winBidder = "ylh";
                    } else if (!"ks".equals(((UnionSplashAd) winAd).getAdInfo().adSource)) {
                        winBidder = "";
                    }
                    BLogger.e("UAD_BIDDING_LOG", "开屏tt sendLossNotification reportPrice=".concat(String.valueOf(reportPrice)));
                    ((UnionSplashAd) ttAd).getTTSplashAd().loss(reportPrice, "102", winBidder);
                    AdReporter.reportBidding("tt", slotId, ((UnionSplashAd) winAd).getAdInfo(), (UnionSplashAd) ttAd,
                            "third_bidding_loss");
                    return;
                }
                if (winAd instanceof UnionInteractionAd || ttAd instanceof UnionInteractionAd) {
                    // Interaction uses the same price and bidder rules as splash. The TT side is
                    // reached through getTTFullScreenVideoAd, so the TT ad must expose a
                    // full-screen video object.
                    double reportPrice = Double.parseDouble(((UnionInteractionAd) winAd).getAdInfo().cpm) * 100.0;
                    if ("gdt".equals(((UnionInteractionAd) winAd).getAdInfo().adSource)) {
                        winBidder = "ylh";
                    } else if (!"ks".equals(((UnionInteractionAd) winAd).getAdInfo().adSource)) {
                        winBidder = "";
                    }
                    BLogger.e("UAD_BIDDING_LOG", "插屏tt sendLossNotification reportPrice=".concat(String.valueOf(reportPrice)));
                    ((UnionInteractionAd) ttAd).getTTFullScreenVideoAd().loss(reportPrice, "102", winBidder);
                    AdReporter.reportBidding("tt", slotId, ((UnionInteractionAd) winAd).getAdInfo(), ttAd,
                            "third_bidding_loss");
                    return;
                }
                if (winAd instanceof UnionBannerAd || ttAd instanceof UnionBannerAd) {
                    // The banner loss goes straight to the expressAd field, so ttAd must be a
                    // UnionBannerAdImpl here; any other UnionBannerAd makes the cast throw, and
                    // the catch reports that as a bidding error.
                    double reportPrice = Double.parseDouble(((UnionBannerAd) winAd).getAdInfo().cpm) * 100.0;
                    if ("gdt".equals(((UnionBannerAd) winAd).getAdInfo().adSource)) {
                        winBidder = "ylh";
                    } else if (!"ks".equals(((UnionBannerAd) winAd).getAdInfo().adSource)) {
                        winBidder = "";
                    }
                    BLogger.e("UAD_BANNER_LOG", "tt banner sendLossNotification reportPrice=".concat(String.valueOf(reportPrice)));
                    ((UnionBannerAdImpl) ttAd).expressAd.loss(reportPrice, "102", winBidder);
                    AdReporter.reportBidding("tt", slotId, ((UnionBannerAd) winAd).getAdInfo(), ttAd,
                            "third_bidding_loss");
                    return;
                }
                if (winAd instanceof UnionFeedAd || ttAd instanceof UnionFeedAd) {
                    // The feed loss goes to the TT native express ad from getTtNativeExpressAd.
                    // The price is the winner's cpm times 100, as in the splash branch.
                    double reportPrice = Double.parseDouble(((UnionFeedAd) winAd).getAdInfo().cpm) * 100.0;
                    if ("gdt".equals(((UnionFeedAd) winAd).getAdInfo().adSource)) {
                        winBidder = "ylh";
                    } else if (!"ks".equals(((UnionFeedAd) winAd).getAdInfo().adSource)) {
                        winBidder = "";
                    }
                    BLogger.d("UAD_FEED_LOG", "tt feed sendLossNotification reportPrice=".concat(String.valueOf(reportPrice)));
                    ((UnionFeedAd) ttAd).getTtNativeExpressAd().loss(reportPrice, "102", winBidder);
                    AdReporter.reportBidding("tt", slotId, ((UnionFeedAd) winAd).getAdInfo(), ttAd,
                            "third_bidding_loss");
                    return;
                }
                if (winAd instanceof UnionFullScreenVideoAd || ttAd instanceof UnionFullScreenVideoAd) {
                    // The price starts at the cached cpm times 100 and is raised to the winner's
                    // cpm times 100 when that is higher. Example: cached 5.0 and winner "6.5" give
                    // 650.0; cached 8.0 and winner "6.5" keep 800.0.
                    double reportPrice = AdCacheManager.getCachedCpm() * 100.0;
                    AdInfo winAdInfo = null;
                    if (winAd != null && ((UnionFullScreenVideoAd) winAd).getAdInfo() != null) {
                        winAdInfo = ((UnionFullScreenVideoAd) winAd).getAdInfo();
                        if (reportPrice < Double.parseDouble(winAdInfo.cpm) * 100.0) {
                            reportPrice = Double.parseDouble(winAdInfo.cpm) * 100.0;
                        }
                        if ("gdt".equals(winAdInfo.adSource)) {
                            winBidder = "ylh";
                        } else if (!"ks".equals(winAdInfo.adSource)) {
                            winBidder = "";
                        }
                    } else {
                        // Without a winner AdInfo the bidder is empty, and only the cached cpm, or
                        // the average below, sets the price.
                        winBidder = "";
                    }
                    // A price of zero or less, e.g. no cache and no winner, falls back to the
                    // slot's average cpm from the ADX manager, also scaled by 100.
                    if (reportPrice <= 0.0) {
                        reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    }
                    BLogger.d("UAD_FULL_LOG", "tt full sendLossNotification reportPrice=".concat(String.valueOf(reportPrice)));
                    // The wrapper may hold one of three SDK objects; the first non-null one in the
                    // order full-screen, express, splash receives the loss. If none is set, no
                    // loss is sent, but the bidding report below still goes out.
                    UnionFullScreenVideoAdImpl fullScreenAd = (UnionFullScreenVideoAdImpl) ttAd;
                    if (fullScreenAd.csjFullScreenAd != null) {
                        fullScreenAd.csjFullScreenAd.loss(reportPrice, "102", winBidder);
                    } else if (fullScreenAd.csjExpressAd != null) {
                        fullScreenAd.csjExpressAd.loss(reportPrice, "102", winBidder);
                    } else if (fullScreenAd.csjSplashAd != null) {
                        fullScreenAd.csjSplashAd.loss(reportPrice, "102", winBidder);
                    }
                    // A missing winner gets a new AdInfo whose cpm is the final price divided by
                    // 100, e.g. 650.0 becomes "6.5", so the report carries the price that was
                    // actually sent.
                    if (winAdInfo == null) {
                        winAdInfo = new AdInfo();
                        winAdInfo.cpm = "" + reportPrice / 100.0;
                    }
                    AdReporter.reportBidding("tt", slotId, winAdInfo, ttAd, "third_bidding_loss");
                }
            } else {
                // Runs when the winner and its AdInfo exist. A winner cpm of exactly "1" is
                // replaced by the lowest cpm the ADX manager returns for the winner's slotId, e.g.
                // lowest 3 gives "3" and a price of 300.0. Any other cpm string is used as it is.
                if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
                    int lowestCpm = AdTool.getAdTool().getAdxManager()
                            .getLowestCpm(((UnionRewardVideoAd) winAd).getAdInfo().slotId);
                    String winCpm;
                    if ("1".equals(((UnionRewardVideoAd) winAd).getAdInfo().cpm)) {
                        winCpm = String.valueOf(lowestCpm);
                    } else {
                        winCpm = ((UnionRewardVideoAd) winAd).getAdInfo().cpm;
                    }
                    double reportPrice = Double.parseDouble(winCpm) * 100.0;
                    // rewardWinBidder starts empty and becomes "ylh" for "gdt" or "kuai" for "ks".
                    // Any other source sends an empty bidder unless BiddingReportHelper supplies a
                    // source below.
                    if ("gdt".equals(((UnionRewardVideoAd) winAd).getAdInfo().adSource)) {
                        rewardWinBidder = "ylh";
                    } else if ("ks".equals(((UnionRewardVideoAd) winAd).getAdInfo().adSource)) {
                        rewardWinBidder = "kuai";
                    }
                    BLogger.d("UAD_BIDDING_LOG", "TT sendLossNotification reportPrice=" + reportPrice + " win_bidder=" + rewardWinBidder, true);
                    // When the helper returns a source, its cpm and bidder replace the values
                    // computed above. They are also written into the TT ad's AdInfo, so
                    // reportBidding sees reportPrice and biddingSource. Example: reportPrice 7.5 is
                    // sent as 750.0 and stored as "7.5".
                    BiddingReportData data = BiddingReportHelper.buildLossReportData("tt", (UnionRewardVideoAd) winAd,
                            (UnionRewardVideoAd) ttAd);
                    if (!TextUtils.isEmpty(data.getSource())) {
                        reportPrice = data.getReportCpm() * 100.0;
                        if ("gdt".equals(data.getSource())) {
                            winBidder = "ylh";
                        } else if (!"ks".equals(data.getSource())) {
                            winBidder = data.getSource();
                        }
                        ((UnionRewardVideoAd) ttAd).getAdInfo().reportPrice = "" + reportPrice / 100.0;
                        ((UnionRewardVideoAd) ttAd).getAdInfo().biddingSource = data.getSource();
                        BLogger.e("UAD_BIDDING_LOG", "TT sendLossNotification reportPrice2=" + reportPrice + " win_bidder2=" + winBidder,
                                true);
                        rewardWinBidder = winBidder;
                    }
                    ((GdtRewardVideoAd) ttAd).rewardVideoAd.loss(reportPrice, "102", rewardWinBidder);
                    // The loss went to the rewardVideoAd field, so ttAd must be a
                    // GdtRewardVideoAd. The report uses the winner's AdInfo and the TT ad, whose
                    // AdInfo may now carry the helper's values.
                    AdReporter.reportBidding("tt", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(),
                            (UnionRewardVideoAd) ttAd, "third_bidding_loss");
                    return;
                }
                // With no winner, the TT ad is told it lost at the slot's average cpm times 100,
                // with reason "100" and an empty bidder, and the report's winner info is null.
                // With both ads null nothing is sent.
                if (winAd == null && ttAd != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "TT sendLossNotification avgCpm=" + avgCpm + " win_bidder=onLine",
                            true);
                    ((GdtRewardVideoAd) ttAd).rewardVideoAd.loss(avgCpm * 100.0, "100", "");
                    AdReporter.reportBidding("tt", slotId, null, ttAd, "third_bidding_loss");
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdReporter.reportBiddingError("tt", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * 向头条上报竞价成功，ttAd为头条广告，secondAd为第二高的广告
     */
    public static void sendWinNotification(long slotId, Object ttAd, Object secondAd) {
        // Each branch tells the TT ad it won: win gets the second price times 100, and setPrice
        // gets the TT ad's own ecpm as a double. Reward ads accept any secondAd. Splash,
        // interaction, banner and feed need secondAd of the same type, and full screen also
        // accepts null; other pairs do nothing. Exceptions are reported as third_bidding_win
        // errors.
        try {
            if (ttAd instanceof UnionRewardVideoAd) {
                if (ttAd != null && ((UnionRewardVideoAd) ttAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG",
                            "TT sendWinNotification ecpm=" + ((UnionRewardVideoAd) ttAd).getAdInfo().ecpm, true);
                    double reportPrice;
                    // A reward secondAd sets the price from its cpm, with "1" replaced by the
                    // lowest cpm for its slot as in the loss path. A missing or non-reward
                    // secondAd falls back to the slot's average cpm. Example: second cpm "6.2"
                    // gives win(620.0).
                    if (secondAd != null && secondAd instanceof UnionRewardVideoAd) {
                        int lowestCpm = AdTool.getAdTool().getAdxManager()
                                .getLowestCpm(((UnionRewardVideoAd) secondAd).getAdInfo().slotId);
                        reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) secondAd).getAdInfo().cpm)
                                ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) secondAd).getAdInfo().cpm) * 100.0;
                        BiddingReportData data = BiddingReportHelper.buildWinReportData("tt",
                                (UnionRewardVideoAd) ttAd, (UnionRewardVideoAd) secondAd);
                        // When the helper names a source, its report cpm replaces the price and is
                        // stored on the second ad's AdInfo, e.g. report cpm 5.8 gives win(580.0)
                        // and reportPrice "5.8".
                        if (!TextUtils.isEmpty(data.getSource())) {
                            reportPrice = data.getReportCpm() * 100.0;
                            ((UnionRewardVideoAd) secondAd).getAdInfo().reportPrice = "" + reportPrice / 100.0;
                            ((UnionRewardVideoAd) secondAd).getAdInfo().biddingSource = data.getSource();
                        }
                    } else {
                        reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    }
                    BLogger.d("UAD_BIDDING_LOG",
                            "TT 竞价成功，第二高 reportPrice=".concat(String.valueOf(reportPrice)),
                            true);
                    // win is called before setPrice. setPrice receives the integer ecpm without
                    // scaling, so an ecpm of 800 is sent as 800.0, while the win price was already
                    // multiplied by 100.
                    BLogger.d("UAD_BIDDING_LOG",
                            "TT sendWinNotification setPrice=" + ((UnionRewardVideoAd) ttAd).getAdInfo().ecpm, true);
                    ((GdtRewardVideoAd) ttAd).rewardVideoAd.win(reportPrice);
                    ((GdtRewardVideoAd) ttAd).rewardVideoAd
                            .setPrice((double) ((UnionRewardVideoAd) ttAd).getAdInfo().ecpm);
                    AdReporter.reportBidding("tt", slotId, ((UnionRewardVideoAd) ttAd).getAdInfo(), secondAd,
                            "third_bidding_win");
                    return;
                }
            } else if (ttAd instanceof UnionSplashAd && secondAd instanceof UnionSplashAd) {
                if (ttAd != null && ((UnionSplashAd) ttAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG",
                            "开屏TT sendWinNotification ecpm=" + ((UnionSplashAd) ttAd).getAdInfo().ecpm, true);
                    // The second price here is secondAd's cpm times 100, with no "1" substitution
                    // and no average fallback. A null or unparsable cpm throws and is reported as
                    // a bidding error instead of sending a win.
                    double reportPrice = Double.parseDouble(((UnionSplashAd) secondAd).getAdInfo().cpm) * 100.0;
                    ((UnionSplashAd) ttAd).getTTSplashAd().win(reportPrice);
                    ((UnionSplashAd) ttAd).getTTSplashAd().setPrice((double) ((UnionSplashAd) ttAd).getAdInfo().ecpm);
                    AdReporter.reportBidding("tt", slotId, ((UnionSplashAd) ttAd).getAdInfo(), secondAd,
                            "third_bidding_win");
                    return;
                }
            } else if (ttAd instanceof UnionInteractionAd && secondAd instanceof UnionInteractionAd) {
                if (ttAd != null && ((UnionInteractionAd) ttAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG",
                            "插屏TT sendWinNotification ecpm=" + ((UnionInteractionAd) ttAd).getAdInfo().ecpm, true);
                    double reportPrice = Double.parseDouble(((UnionInteractionAd) secondAd).getAdInfo().cpm) * 100.0;
                    ((UnionInteractionAd) ttAd).getTTFullScreenVideoAd().win(reportPrice);
                    ((UnionInteractionAd) ttAd).getTTFullScreenVideoAd()
                            .setPrice((double) ((UnionInteractionAd) ttAd).getAdInfo().ecpm);
                    AdReporter.reportBidding("tt", slotId, ((UnionInteractionAd) ttAd).getAdInfo(), secondAd,
                            "third_bidding_win");
                    return;
                }
            } else if (ttAd instanceof UnionBannerAd && secondAd instanceof UnionBannerAd) {
                if (ttAd != null && ((UnionBannerAd) ttAd).getAdInfo() != null) {
                    BLogger.d("UAD_BANNER_LOG",
                            "TT banner sendWinNotification ecpm=" + ((UnionBannerAd) ttAd).getAdInfo().ecpm, true);
                    // ttAd is cast to UnionBannerAdImpl to reach expressAd. Pricing matches the
                    // splash branch: second cpm "3.1" gives win(310.0).
                    double reportPrice = Double.parseDouble(((UnionBannerAd) secondAd).getAdInfo().cpm) * 100.0;
                    ((UnionBannerAdImpl) ttAd).expressAd.win(reportPrice);
                    ((UnionBannerAdImpl) ttAd).expressAd.setPrice((double) ((UnionBannerAd) ttAd).getAdInfo().ecpm);
                    AdReporter.reportBidding("tt", slotId, ((UnionBannerAd) ttAd).getAdInfo(), secondAd,
                            "third_bidding_win");
                    return;
                }
            } else if (ttAd instanceof UnionFeedAd && secondAd instanceof UnionFeedAd) {
                if (ttAd != null && ((UnionFeedAd) ttAd).getAdInfo() != null) {
                    // Feed wins go to the TT native express ad, priced as in the splash branch;
                    // the TT ad's ecpm is passed to setPrice after win.
                    double reportPrice = Double.parseDouble(((UnionFeedAd) secondAd).getAdInfo().cpm) * 100.0;
                    BLogger.d("UAD_FEED_LOG", "tt feed sendWinNotification ecpm=" + ((UnionFeedAd) ttAd).getAdInfo().ecpm,
                            true);
                    ((UnionFeedAd) ttAd).getTtNativeExpressAd().win(reportPrice);
                    ((UnionFeedAd) ttAd).getTtNativeExpressAd().setPrice((double) ((UnionFeedAd) ttAd).getAdInfo().ecpm);
                    AdReporter.reportBidding("tt", slotId, ((UnionFeedAd) ttAd).getAdInfo(), secondAd,
                            "third_bidding_win");
                    return;
                }
            } else if (ttAd instanceof UnionFullScreenVideoAd && (secondAd == null || secondAd instanceof UnionFullScreenVideoAd) && ttAd != null
                    && ((UnionFullScreenVideoAd) ttAd).getAdInfo() != null) {
                // Unlike the loss path, the second ad's cpm replaces the cached cpm outright and
                // is not compared with it. Example: cached 8.0 and second "6.5" send 650.0. A
                // result of zero or less falls back to the slot's average cpm times 100.
                double reportPrice = AdCacheManager.getCachedCpm() * 100.0;
                if (secondAd != null && ((UnionFullScreenVideoAd) secondAd).getAdInfo() != null) {
                    reportPrice = Double.parseDouble(((UnionFullScreenVideoAd) secondAd).getAdInfo().cpm) * 100.0;
                }
                if (reportPrice <= 0.0) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                }
                BLogger.d("UAD_FULL_LOG",
                        "tt full sendWinNotification ecpm=" + ((UnionFullScreenVideoAd) ttAd).getAdInfo().ecpm, true);
                UnionFullScreenVideoAdImpl fullScreenAd = (UnionFullScreenVideoAdImpl) ttAd;
                // The SDK object is picked in the same first-non-null order as the loss path, and
                // the chosen object gets win and then setPrice. If none is set, only the report is
                // made.
                if (fullScreenAd.csjFullScreenAd != null) {
                    fullScreenAd.csjFullScreenAd.win(reportPrice);
                    fullScreenAd.csjFullScreenAd.setPrice((double) ((UnionFullScreenVideoAd) ttAd).getAdInfo().ecpm);
                } else if (fullScreenAd.csjExpressAd != null) {
                    fullScreenAd.csjExpressAd.win(reportPrice);
                    fullScreenAd.csjExpressAd.setPrice((double) ((UnionFullScreenVideoAd) ttAd).getAdInfo().ecpm);
                } else if (fullScreenAd.csjSplashAd != null) {
                    fullScreenAd.csjSplashAd.win(reportPrice);
                    fullScreenAd.csjSplashAd.setPrice((double) ((UnionFullScreenVideoAd) ttAd).getAdInfo().ecpm);
                }
                AdReporter.reportBidding("tt", slotId, ((UnionFullScreenVideoAd) ttAd).getAdInfo(), secondAd,
                        "third_bidding_win");
            }
        } catch (Exception e) {
            AdReporter.reportBiddingError("tt", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Requests one TT full-screen video for the slot. A bidding load with an adapter hands the
     * wrapped ad to the adapter; other loads go to fullScreenListener. A null params makes the
     * call a silent no-op.
     */
    public static void loadFullScreenVideoAd(final UnionAdSlot unionAdSlot, final AdLoadParams params) {
        if (params == null) {
            return;
        }
        // Both a null slot and a not-ready SDK end here. The slot error is 60001 when the SDK is
        // ready (so the slot was null) and 60006 when it is not, and it is reported only outside
        // bidding. As with an SDK error, a waterfall AdInfo decides the next step and the
        // listener hears the error only without one.
        if (unionAdSlot == null || !sdkReady) {
            if (params.adAdapter != null) {
                if (!params.adAdapter.onAdEvent(60006, "请求TT全屏视频广告错误")) {
                    params.adAdapter.loadFallback("tt");
                }
            } else if (params.fullScreenListener != null) {
                params.fullScreenListener.onError(60006, "请求TT全屏视频广告错误");
            }
            if (!params.bidding) {
                AdReporter.reportError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sdkReady ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", (unionAdSlot == null ? null : unionAdSlot.getUnitId()) + " " + "请求TT全屏视频广告错误60006" + " isBuff:" + params.bidding, true);
            return;
        }
        // Forces one ad per request. setAdCount changes the caller's slot object, so the slot
        // still reads 1 after this call.
        unionAdSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT全屏视频广告 unitId = " + unionAdSlot.getUnitId() + " isBuff:" + params.bidding);
        // Bidding requests use PRELOAD and others LOAD. A slot orientation of 0 is sent as 2 and
        // any other value as 1. Image and express sizes are fixed at 1080 by 1920.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId()) //广告位id
                .setSupportDeepLink(true)
                .setAdLoadType(params.bidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(unionAdSlot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(1080, 1920)
                .setOrientation(unionAdSlot.getOrientation() == 0 ? 2 : 1)
                .build();
        AdReporter.reportRequest(unionAdSlot, "tt", params.bidding);
        // The native loader is built from whatever activity UnionActivityUtils reports as current
        // at request time, not from a context passed in.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                // The raw SDK code is always reported. Outside bidding a second report uses 60007
                // with "code:message", e.g. code 5 and message "timeout" give "5:timeout".
                AdReporter.reportError(unionAdSlot, "tt", code, message);
                if (!params.bidding) {
                    AdReporter.reportError(unionAdSlot, "tt", 60007, String.valueOf(code) + ":" + String.valueOf(message));
                }
                BLogger.e("UAD_LOG", unionAdSlot.getUnitId() + " " + "请求TT全屏视频广告失败 " + code + " : " + message + " isBuff:" + params.bidding);
                // When onAdEvent returns false the fallback is started. fullScreenListener hears
                // the error only when no adapter was given.
                if (params.adAdapter != null) {
                    if (!params.adAdapter.onAdEvent(code, message)) {
                        params.adAdapter.loadFallback("tt");
                    }
                } else {
                    if (params.fullScreenListener != null) {
                        params.fullScreenListener.onError(code, message);
                    }
                }

            }

            // Both cache callbacks are empty; the ad is wrapped and delivered from
            // onFullScreenVideoAdLoad without waiting for caching.
            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {
                BLogger.d("UAD_LOG", "请求TT全屏视频广告 " + " isBuff:" + params.bidding);
                // A null ad starts the fallback only if it has not been used yet; otherwise the
                // listener gets -1. Outside bidding it is reported as an empty-result slot error.
                if (ad == null) {
                    if (!params.bidding) {
                        AdReporter.reportError(unionAdSlot.getSlotId(), "tt", 60008, "");
                    }
                    if (params.adAdapter != null && !params.adAdapter.isFallbackUsed()) {
                        params.adAdapter.loadFallback("tt");
                    } else {
                        if (params.fullScreenListener != null) {
                            params.fullScreenListener.onError(-1, "请求TT全屏视频广告无返回数据 isBuff:" + params.bidding);
                        }
                    }
                    return;
                }
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 3, ad);
                adInfo.sourceTag = params.adSource;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                try {
                    // With waterfall switch "2", the SDK's "price" media extra (an Integer)
                    // becomes ecpm, and cpm is that value over 100 with two decimals, commas
                    // turned into dots for locales that format with commas. Example: price 750
                    // gives ecpm 750 and cpm "7.50". Other switches take the slot's cpm. A missing
                    // or non-Integer price throws and is only logged, leaving cpm as AdInfo.create
                    // set it.
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ad.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", Float.valueOf(((Integer) ad.getMediaExtraInfo().get("price")).intValue() / 100.0F)).replace(",", ".");
                    } else {
                        adInfo.cpm = unionAdSlot.getCpm();
                    }
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                // The following fields copy validity, waterfall, request and retry settings from
                // the slot. fetchDuration is the time since the slot's start fetch time, e.g. a
                // fetch started 1200 ms ago gives 1200.
                adInfo.validTime = unionAdSlot.getValid_time();
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.sourceType = "1";
                adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                adInfo.reqCount = unionAdSlot.getReq_count();
                adInfo.retryCount = unionAdSlot.getRty_cn();
                adInfo.isForce = unionAdSlot.isIs_force();
                adInfo.adOnlineStatus = unionAdSlot.getAd_online_staus();
                // Duplicates are acted on only in bidding. The ad is dropped and reported as a
                // duplicate cache, and the adapter gets 60007, with fallback if it returns false.
                // Without an adapter the listener hears nothing.
                boolean isCacheExist = MaterialChecker.hasSameFullScreenMaterial(unionAdSlot.getSlotId(), ad);
                if (params.bidding && isCacheExist) {
                    BLogger.d("UAD_LOG", "请求TT全屏视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportDuplicateCache(adInfo);
                    if (params.adAdapter != null) {
                        if (!params.adAdapter.onAdEvent(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                            params.adAdapter.loadFallback("tt");
                        }
                    }
                    return;
                }

                // reportLoadSuccess reads the computed fetchDuration before it is reset to 0, so
                // anything reading this AdInfo afterwards sees 0.
                UnionFullScreenVideoAdImpl ttFullScreenVideoAd = new UnionFullScreenVideoAdImpl(ad, adInfo);
                AdReporter.reportLoadSuccess(adInfo);
                adInfo.fetchDuration = 0L;
                // Fill is reported only outside bidding; bidding loads stop at the load-success
                // report.
                if (!params.bidding) {
                    AdReporter.reportFill(adInfo);
                }
                BLogger.d("UAD_LOG", "请求TT全屏视频广告成功");
                // Only a bidding load with an adapter goes to onAdLoaded. A non-bidding load goes
                // to the listener even when an adapter was given.
                if (params.adAdapter != null && params.bidding) {
                    params.adAdapter.onAdLoaded(ttFullScreenVideoAd);
                } else {
                    if (params.fullScreenListener != null)
                        params.fullScreenListener.onLoad(ttFullScreenVideoAd);
                }
            }
        });
    }

    /**
     * Requests one TT reward video. Unlike the full-screen loader, its not-ready path only
     * notifies rewardListener and never uses the adapter, and a bidding request is skipped when
     * the unit already has a cached ad. A null params makes the call a no-op.
     */
    public static void loadRewardVideoAd(final UnionAdSlot unionAdSlot, final AdLoadParams params) {
        if (params == null) {
            return;
        }
        if (unionAdSlot == null || !sdkReady) {
            if (params.rewardListener != null) {
                params.rewardListener.onError(60006, "请求TT激励视频广告错误");
            }
            if (!params.bidding) {
                AdReporter.reportError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sdkReady ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求TT激励视频广告错误60006", true);
            return;
        }
        unionAdSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT激励视频广告 unitId=" + unionAdSlot.getUnitId(), !params.bidding);
        // In bidding, a unit with a cached ad sends no request. The adapter gets 60007 with the
        // unit id in the message, and fallback starts if onAdEvent returns false. Outside bidding
        // the cache is not checked.
        if (params.bidding && AdCacheManager.hasCache(unionAdSlot.getUnitId())) {
            if (params.adAdapter != null && !params.adAdapter.onAdEvent(60007, unionAdSlot.getUnitId() + "广告位已经存在缓存")) {
                params.adAdapter.loadFallback("tt");
            }
            return;
        }
        // ext is "unitId=" followed by the unit id, e.g. "unitId=9001".
        StringBuilder ext = new StringBuilder().append("unitId=").append(unionAdSlot.getUnitId());
        // The user id is AdTool's device id. The media extra is the JSON that ExtraParamsUtils
        // builds from the stored appId and the slot, and onRewardVideoAdLoad later reads transUuid
        // back from that same string.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId()) //广告位id
                .setSupportDeepLink(true)
                .setAdLoadType(params.bidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(unionAdSlot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setUserID(AdTool.getAdTool().getDeviceId())
                .setMediaExtra(ExtraParamsUtils.getExtraParams(appId, unionAdSlot))
                .setExt(ext.toString())
                .setOrientation(unionAdSlot.getOrientation() == 0 ? 2 : 1)
                .build();
        AdReporter.reportRequest(unionAdSlot, "tt", params.bidding);
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                BLogger.e("UAD_LOG", unionAdSlot.getUnitId() + " " + "请求TT激励视频广告失败 " + code + " : " + message);
                // Outside bidding the error is reported twice: once with the raw code and once as
                // 60007 with "code:message". The adapter or listener then decides the next step as
                // in the full-screen loader.
                AdReporter.reportError(unionAdSlot, "tt", code, message);
                if (!params.bidding) {
                    AdReporter.reportError(unionAdSlot, "tt", 60007, code + ":" + message);
                }
                if (params.adAdapter != null) {
                    if (!params.adAdapter.onAdEvent(code, message)) {
                        params.adAdapter.loadFallback("tt");
                    }
                } else {
                    if (params.rewardListener != null) {
                        params.rewardListener.onError(code, message);
                    }
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // A null ad starts the fallback if the adapter has not used it yet; otherwise the
                // listener gets -1. Outside bidding it is also reported as 60008.
                if (ad == null) {
                    if (params.adAdapter != null && !params.adAdapter.isFallbackUsed()) {
                        params.adAdapter.loadFallback("tt");
                    } else {
                        if (params.rewardListener != null) {
                            params.rewardListener.onError(-1, "请求TT激励视频广告无返回数据");
                        }
                    }
                    if (!params.bidding) {
                        AdReporter.reportError(unionAdSlot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT激励视频广告无返回数据");
                    return;
                }
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ad);
                adInfo.sourceTag = params.adSource;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                try {
                    // transUuid comes from the media extra sent with the request. Invalid JSON
                    // only prints a stack trace and leaves transUuid as it was, and org.json's
                    // optString gives the empty string when the key is absent.
                    adInfo.transUuid = new JSONObject(adSlot.getMediaExtra()).optString("transUuid");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Price handling matches the full-screen loader: price 1234 gives ecpm 1234
                    // and cpm "12.34"; a failure only logs.
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ad.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", Float.valueOf(((Integer) ad.getMediaExtraInfo().get("price")).intValue() / 100.0F)).replace(",", ".");
                    } else {
                        adInfo.cpm = unionAdSlot.getCpm();
                    }
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.validTime = unionAdSlot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                adInfo.reqCount = unionAdSlot.getReq_count();
                adInfo.retryCount = unionAdSlot.getRty_cn();
                adInfo.isForce = unionAdSlot.isIs_force();
                adInfo.adOnlineStatus = unionAdSlot.getAd_online_staus();
                // Duplicate material is checked against reward ads for this slot, and the ad is
                // dropped only in bidding, with the same adapter signalling as the full-screen
                // loader.
                boolean isCacheExist = MaterialChecker.hasSameRewardMaterial(unionAdSlot.getSlotId(), ad);
                if (params.bidding && isCacheExist) {
                    BLogger.d("UAD_LOG", "请求TT激励视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportDuplicateCache(adInfo);
                    if (params.adAdapter != null) {
                        if (!params.adAdapter.onAdEvent(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                            params.adAdapter.loadFallback("tt");
                        }
                    }
                    return;
                }
                // The ad is wrapped as GdtRewardVideoAd; the win and loss notifications above cast
                // back to this type to reach its rewardVideoAd field.
                GdtRewardVideoAd rewardVideoAd = new GdtRewardVideoAd(ad, adInfo);
                AdReporter.reportLoadSuccess(adInfo);
                adInfo.fetchDuration = 0L;
                if (!params.bidding) {
                    AdReporter.reportFill(adInfo);
                }
                BLogger.d("UAD_LOG", "请求TT激励视频广告成功", !params.bidding);
                if (params.adAdapter != null && params.bidding) {
                    params.adAdapter.onAdLoaded(rewardVideoAd);
                } else {
                    if (params.rewardListener != null) {
                        params.rewardListener.onLoad(rewardVideoAd);
                    }
                }
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
            }
        });
    }

    /**
     * Requests a native express ad and presents it through the full-screen wrapper. Errors and
     * results are routed to the adapter or fullScreenListener as in loadFullScreenVideoAd; only
     * the first returned ad is used.
     */
    public static void loadFullScreenFeedAd(final UnionAdSlot unionAdSlot, final AdLoadParams params) {
        if (params == null) {
            return;
        }
        // A waterfall AdInfo decides the next step, as with an SDK error; the listener hears the
        // error only without one.
        if (unionAdSlot == null || !sdkReady) {
            if (params.adAdapter != null) {
                if (!params.adAdapter.onAdEvent(60006, "请求TT全屏信息流广告错误")) {
                    params.adAdapter.loadFallback("tt");
                }
            } else if (params.fullScreenListener != null) {
                params.fullScreenListener.onError(60006, "请求TT全屏信息流广告错误");
            }
            if (!params.bidding) {
                AdReporter.reportError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sdkReady ? 60001 : 60006, "");
            }
            BLogger.e("UAD_FEED_LOG", (unionAdSlot == null ? null : unionAdSlot.getUnitId()) + " 请求TT全屏信息流广告错误60006 isBuff:" + params.bidding, true);
            return;
        }
        float expressViewWidth;
        // A slot width of 0 falls back to UIUtils.getScreenWidthDp; the slot height is passed
        // unchanged, so a 0 height is sent as 0.
        if (unionAdSlot.getExpressViewWidth() == 0) {
            expressViewWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        } else {
            expressViewWidth = unionAdSlot.getExpressViewWidth();
        }
        unionAdSlot.setAdCount(1);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId()) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(unionAdSlot.getAdCount())
                .setAdLoadType(params.bidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressViewWidth, unionAdSlot.getExpressViewHeight())
                .build();
        AdReporter.reportRequest(unionAdSlot, "tt", params.bidding);
        BLogger.d("UAD_FEED_LOG", "请求TT信息流广告 unitId = " + unionAdSlot.getUnitId() + " expressViewWidth=" + expressViewWidth);
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // The whole handler sits in a try with an empty catch, so an exception from the
                // adapter or listener is dropped. Unlike the video loaders there is no report with
                // the raw code, only the 60007 report outside bidding.
                try {
                    BLogger.e("UAD_FEED_LOG", unionAdSlot.getUnitId() + "请求TT模板信息流广告失败 msg" + message + " : " + code + " isBuff:" + params.bidding, !params.bidding);
                    if (!params.bidding) {
                        AdReporter.reportError(unionAdSlot, "tt", 60007, code + ":" + message);
                    }
                    if (params.adAdapter != null) {
                        if (!params.adAdapter.onAdEvent(code, message)) {
                            params.adAdapter.loadFallback("tt");
                        }
                    } else {
                        if (params.fullScreenListener != null) {
                            params.fullScreenListener.onError(code, message);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                BLogger.d("UAD_FEED_LOG", "请求TT信息流视频广告成功  isBuff:" + params.bidding);
                // A null or empty list is reported as 60008 outside bidding, then falls back if
                // the adapter's fallback is unused, else the listener gets -1.
                if (ads == null || ads.size() == 0) {
                    if (!params.bidding) {
                        AdReporter.reportError(unionAdSlot.getSlotId(), "tt", 60008, "");
                    }
                    if (params.adAdapter != null && !params.adAdapter.isFallbackUsed()) {
                        params.adAdapter.loadFallback("tt");
                    } else {
                        if (params.fullScreenListener != null) {
                            params.fullScreenListener.onError(-1, "请求TT全屏信息流视频广告无返回数据 isBuff:" + params.bidding);
                        }
                    }
                    return;
                }
                // Only the first ad in the list becomes the AdInfo and the wrapped ad; any further
                // ads are ignored.
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 3, ads.get(0));
                adInfo.sourceTag = params.adSource;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                try {
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ads.get(0).getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", Float.valueOf(((Integer) ads.get(0).getMediaExtraInfo().get("price")).intValue() / 100.0F)).replace(",", ".");
                    } else {
                        adInfo.cpm = unionAdSlot.getCpm();
                    }
                } catch (Exception e) {
                    Log.e("UAD_FEED_LOG", "setCpm error:" + e.getMessage());
                }
                adInfo.validTime = unionAdSlot.getValid_time();
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.sourceType = "1";
                adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                adInfo.reqCount = unionAdSlot.getReq_count();
                adInfo.retryCount = unionAdSlot.getRty_cn();
                adInfo.isForce = unionAdSlot.isIs_force();
                adInfo.adOnlineStatus = unionAdSlot.getAd_online_staus();
                // Duplicates are checked against full-screen material using the first ad and, as
                // elsewhere, drop the ad only in bidding.
                boolean isCacheExist = MaterialChecker.hasSameFullScreenMaterial(unionAdSlot.getSlotId(), ads.get(0));
                if (params.bidding && isCacheExist) {
                    BLogger.d("UAD_LOG", "请求TT全屏信息流广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportDuplicateCache(adInfo);
                    if (params.adAdapter != null) {
                        if (!params.adAdapter.onAdEvent(60007, "请求TT信息流广告成功、存在相同的物料，不做缓存")) {
                            params.adAdapter.loadFallback("tt");
                        }
                    }
                    return;
                }
                // The express ad is wrapped in the same UnionFullScreenVideoAdImpl type as
                // full-screen video, so the full-screen win and loss branches handle it too.
                UnionFullScreenVideoAdImpl fullScreenFeedAd = new UnionFullScreenVideoAdImpl(ads.get(0), adInfo);
                AdReporter.reportLoadSuccess(adInfo);
                adInfo.fetchDuration = 0L;
                if (!params.bidding) {
                    AdReporter.reportFill(adInfo);
                }
                BLogger.d("UAD_FEED_LOG", "请求TT信息流视频广告成功:" + adInfo.cpm);
                if (params.adAdapter != null && params.bidding) {
                    params.adAdapter.onAdLoaded(fullScreenFeedAd);
                } else {
                    if (params.fullScreenListener != null) {
                        params.fullScreenListener.onLoad(fullScreenFeedAd);
                    }
                }
            }
        });
    }

    /**
     * Self-render draw loader, reached from loadDrawVideoAd for slot type 1 after the readiness
     * check. It keeps the slot's ad count and hands every returned ad to the listener as one list.
     */
    private static void loadDrawFeedAd(final UnionAdSlot unionAdSlot, final AdAdapter adapter, final UnionDrawVideoAd.UnionDrawVideoAdListener adListener, final String refer, final boolean bidding) {
        // Image and express sizes use the slot's width and height cast to int, with 0 replaced by
        // 1080 wide or 1920 high; e.g. width 720.6 and height 0 give 720 by 1920.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId()) //广告位id
                .setSupportDeepLink(true)
                .setAdLoadType(bidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setImageAcceptedSize(unionAdSlot.getExpressViewWidth() == 0 ? 1080 : (int) unionAdSlot.getExpressViewWidth(), unionAdSlot.getExpressViewHeight() == 0 ? 1920 : (int) unionAdSlot.getExpressViewHeight())
                .setExpressViewAcceptedSize(unionAdSlot.getExpressViewWidth() == 0 ? 1080 : (int) unionAdSlot.getExpressViewWidth(), unionAdSlot.getExpressViewHeight() == 0 ? 1920 : (int) unionAdSlot.getExpressViewHeight())
                .setAdCount(unionAdSlot.getAdCount())
                .build();
        // The request is reported without a bidding flag, unlike the full-screen, reward and
        // splash loaders that take params.
        AdReporter.reportRequest(unionAdSlot, "tt");
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // Errors go to fallback when the adapter has not used it and otherwise to the
                // listener; onAdEvent is not consulted. The 60007 report is made only outside
                // bidding.
                if (adapter != null && !adapter.isFallbackUsed()) {
                    adapter.loadFallback("tt");
                } else {
                    if (adListener != null) {
                        adListener.onError(code, message);
                    }
                }
                if (!bidding) {
                    AdReporter.reportError(unionAdSlot, "tt", 60007, String.valueOf(code) + ":" + String.valueOf(message));
                }
                BLogger.e("UAD_LOG", "请求TT视频流自渲染广告失败 " + code + " : " + message);
            }

            @Override
            public void onDrawFeedAdLoad(final List<TTDrawFeedAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    if (adapter != null && !adapter.isFallbackUsed()) {
                        adapter.loadFallback("tt");
                    } else {
                        if (adListener != null) {
                            adListener.onError(-1, "请求TT视频流自渲染广告无返回数据");
                        }
                    }
                    if (!bidding) {
                        AdReporter.reportError(unionAdSlot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT视频流自渲染广告无返回数据");
                    return;
                }
                // Each returned ad gets its own AdInfo with the slot's cpm and no price parsing.
                // All are delivered together to the listener; onAdLoaded is never called, even in
                // bidding, and fill is not reported.
                List<UnionDrawVideoAd> adList = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ads.get(i));
                    adInfo.sourceTag = refer;
                    adInfo.appInfo = unionAdSlot.getAppInfo();
                    adInfo.webInfo = unionAdSlot.getWebInfo();

                    adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                    adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                    adInfo.screenType = unionAdSlot.getScreenType();
                    adInfo.template = unionAdSlot.getTemplate();
                    adInfo.cpm = unionAdSlot.getCpm();
                    adInfo.wfSwitch = unionAdSlot.getWf_switch();
                    adInfo.wfSort = unionAdSlot.getWf_sort();
                    adInfo.validTime = unionAdSlot.getValid_time();

                    adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                    UnionDrawVideoAd unionDrawVideoAd = new DrawVideoAdImpl(ads.get(i), adInfo, unionAdSlot);
                    adList.add(unionDrawVideoAd);
                    // setAdInfo passes the same AdInfo the constructor already received.
                    unionDrawVideoAd.setAdInfo(adInfo);

                    AdReporter.reportLoadSuccess(adInfo);
                    adInfo.fetchDuration = 0;
                    BLogger.d("UAD_LOG", "请求TT视频流模版广告成功 " + unionDrawVideoAd.toString());
                }
                if (adListener != null) {
                    adListener.onLoad(adList);
                }
            }
        });
    }

    /**
     * Draw video entry point. After the readiness check it sends slot type 1 to the self-render
     * loader and any other type to the express loader. The not-ready error is reported whatever
     * the bidding flag, and the adapter is not used in that case.
     */
    public static void loadDrawVideoAd(final UnionAdSlot unionAdSlot, final AdAdapter adapter, final UnionDrawVideoAd.UnionDrawVideoAdListener adListener, final String refer, final boolean bidding) {
        if (unionAdSlot == null || !sdkReady) {
            if (adListener != null) {
                adListener.onError(60006, "请求TT视频流广告错误");
            }
            AdReporter.reportError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sdkReady ? 60001 : 60006, "");
            BLogger.e("UAD_LOG", "请求TT视频流广告错误 60006", true);
            return;
        }
        BLogger.d("UAD_LOG", "请求TT视频流广告 adCount = " + unionAdSlot.getAdCount());
        if (unionAdSlot.getSlotType() == 1) {
            loadDrawFeedAd(unionAdSlot, adapter, adListener, refer, bidding);
            return;
        }
        loadExpressDrawVideoAd(unionAdSlot, adapter, adListener, refer, bidding);
    }

    /**
     * Express draw loader. The default view size is UIUtils's screen width in dp by the screen
     * height converted from pixels with px2dip.
     */
    private static void loadExpressDrawVideoAd(final UnionAdSlot unionAdSlot, final AdAdapter adapter, final UnionDrawVideoAd.UnionDrawVideoAdListener adListener, final String refer, final boolean bidding) {
        float expressViewWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int screenHeight = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float expressViewHeight = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeight);
        // A nonzero slot width or height replaces the default and is truncated to a whole number,
        // e.g. 375.8 becomes 375.0.
        if (unionAdSlot.getExpressViewWidth() != 0)
            expressViewWidth = (int) unionAdSlot.getExpressViewWidth();
        if (unionAdSlot.getExpressViewHeight() != 0)
            expressViewHeight = (int) unionAdSlot.getExpressViewHeight();
        BLogger.d("UAD_LOG", "tt draw width:" + expressViewWidth + " height:" + expressViewHeight);
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId()) //广告位id
                .setSupportDeepLink(true)
                .setAdLoadType(bidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
                .setAdCount(unionAdSlot.getAdCount())
                .build();
        AdReporter.reportRequest(unionAdSlot, "tt");
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (adapter != null && !adapter.isFallbackUsed()) {
                    adapter.loadFallback("tt");
                } else {
                    if (adListener != null) {
                        adListener.onError(code, message);
                    }
                }
                if (!bidding) {
                    AdReporter.reportError(unionAdSlot, "tt", 60007, String.valueOf(code) + ":" + String.valueOf(message));
                }
                BLogger.e("UAD_LOG", "请求TT视频流模版广告失败 " + code + " : " + message);
            }

            @Override
            public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    if (adapter != null && !adapter.isFallbackUsed()) {
                        adapter.loadFallback("tt");
                    } else {
                        if (adListener != null) {
                            adListener.onError(-1, "请求TT视频流模版广告无返回数据");
                        }
                    }
                    if (!bidding) {
                        AdReporter.reportError(unionAdSlot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT视频流模版广告无返回数据");
                    return;
                }
                List<UnionDrawVideoAd> adList = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    // Each ad gets its own AdInfo with the slot's cpm and sizes; as in the
                    // self-render loader, all go to the listener in one list, with no fill report.
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 3, ads.get(i));
                    adInfo.sourceTag = refer;
                    adInfo.appInfo = unionAdSlot.getAppInfo();
                    adInfo.webInfo = unionAdSlot.getWebInfo();
                    adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                    adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                    adInfo.screenType = unionAdSlot.getScreenType();
                    adInfo.template = unionAdSlot.getTemplate();
                    adInfo.cpm = unionAdSlot.getCpm();
                    adInfo.wfSwitch = unionAdSlot.getWf_switch();
                    adInfo.wfSort = unionAdSlot.getWf_sort();
                    adInfo.validTime = unionAdSlot.getValid_time();

                    adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                    UnionDrawVideoAd unionDrawVideoAd = new DrawVideoAdImpl(ads.get(i), adInfo, unionAdSlot);
                    adList.add(unionDrawVideoAd);
                    unionDrawVideoAd.setAdInfo(adInfo);

                    AdReporter.reportLoadSuccess(adInfo);
                    adInfo.fetchDuration = 0;
                    BLogger.d("UAD_LOG", "请求TT视频流模版广告成功 " + unionDrawVideoAd.toString());
                }
                if (adListener != null) {
                    adListener.onLoad(adList);
                }
            }
        });
    }

    /**
     * 添加安装监听队列
     */
    public static void addInstallListener(String url, AdInfo adInfo) {
        // Empty URLs and a null AdInfo are ignored; a URL already present is overwritten with the
        // newer AdInfo.
        if (!TextUtils.isEmpty(url) && adInfo != null) {
            if (installListeners == null) {
                installListeners = new WeakHashMap<>();
            }
            BLogger.d("UAD_LOG", "添加进TT安装监听队列 " + url);
            installListeners.put(url, adInfo);
        }
    }

    /**
     * Loads banner express ads. There is no null or sdkReady check, so the slot must be non-null.
     * The slot's ad count is kept, and all returned ads go to the listener in one list.
     */
    public static void loadBannerAd(final UnionAdSlot unionAdSlot, final UnionBannerAd.UnionBannerAdListener bannerAdListener, final AdAdapter adapter, final String refer,
                                    final boolean bidding) {
        // A slot width of 0 falls back to UIUtils.getScreenWidthDp; the slot height is passed
        // unchanged.
        float expressViewWidth = unionAdSlot.getExpressViewWidth() == 0 ? UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : unionAdSlot
                .getExpressViewWidth();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId()) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(unionAdSlot.getAdCount())
                .setAdLoadType(bidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressViewWidth, unionAdSlot.getExpressViewHeight())
                .build();
        AdReporter.reportRequest(unionAdSlot, "tt");
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Outside bidding only the 60007 report is made. Then fallback runs if the adapter
                // has not used it, otherwise the listener gets the raw code.
                if (!bidding) {
                    AdReporter.reportError(unionAdSlot, "tt", 60007, code + ":" + message);
                }
                if (adapter != null && !adapter.isFallbackUsed()) {
                    adapter.loadFallback("tt");
                } else {
                    if (bannerAdListener != null) {
                        bannerAdListener.onError(code, message);
                    }
                }
                BLogger.e("UAD_BANNER_LOG", "请求TT banner模版广告失败 " + code + " : " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    if (adapter != null && !adapter.isFallbackUsed()) {
                        adapter.loadFallback("tt");
                    } else {
                        if (bannerAdListener != null) {
                            bannerAdListener.onError(-1, "请求banner模版广告无返回数据");
                        }
                    }
                    // An empty result is reported as 60008 even in bidding, unlike the full-screen
                    // and reward loaders.
                    AdReporter.reportError(unionAdSlot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_BANNER_LOG", "请求TT banner模版广告无返回数据");
                    return;
                }
                List<UnionBannerAd> bannerAdList = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 0, ads.get(i));
                    adInfo.sourceTag = refer;
                    adInfo.appInfo = unionAdSlot.getAppInfo();
                    adInfo.webInfo = unionAdSlot.getWebInfo();
                    adInfo.template = unionAdSlot.getTemplate();
                    adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                    adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                    // adSource is set to "tt" here; no other loader in this file sets it.
                    adInfo.adSource = "tt";
                    try {
                        // Price handling matches the other loaders, per ad: price 980 gives ecpm
                        // 980 and cpm "9.80", and a failure only logs.
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            adInfo.ecpm = (Integer) ads.get(i).getMediaExtraInfo().get("price");
                            adInfo.cpm = String.format("%.2f", Float.valueOf(((Integer) ads.get(i).getMediaExtraInfo().get("price")).intValue() / 100.0F)).replace(",", ".");
                        } else {
                            adInfo.cpm = unionAdSlot.getCpm();
                        }
                    } catch (Exception e) {
                        Log.e("UAD_BANNER_LOG", "tt setCpm error:" + e.getMessage());
                    }
                    adInfo.wfSwitch = unionAdSlot.getWf_switch();
                    adInfo.wfSort = unionAdSlot.getWf_sort();
                    adInfo.validTime = unionAdSlot.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                    adInfo.reqCount = unionAdSlot.getReq_count();
                    adInfo.retryCount = unionAdSlot.getRty_cn();
                    adInfo.isForce = unionAdSlot.isIs_force();
                    UnionBannerAdImpl bannerAd = new UnionBannerAdImpl(ads.get(i), adInfo, unionAdSlot);
                    // Ads are collected only when a listener exists, yet each is still built,
                    // reported as a load success and, outside bidding, as a fill.
                    if (bannerAdListener != null) {
                        bannerAdList.add(bannerAd);
                    }
                    AdReporter.reportLoadSuccess(adInfo);
                    adInfo.fetchDuration = 0L;
                    if (!bidding) {
                        AdReporter.reportFill(adInfo);
                    }
                    BLogger.d("UAD_BANNER_LOG", "请求TT banner模版广告成功 cpm=" + bannerAd.getCpm() + " wf_switch=" + adInfo.wfSwitch);
                }
                if (bannerAdListener != null) {
                    bannerAdListener.onLoad(bannerAdList);
                }
            }
        });
    }

    /**
     * Interaction ads are requested through the SDK's full-screen video loader and wrapped as
     * InteractionAdImpl. The adapter is used only for fallback, and a result always goes to
     * interactionListener as a one-item list.
     */
    public static void loadInteractionAd(final UnionAdSlot unionAdSlot, final UnionInteractionAd.UnionInteractionAdListener interactionListener, final AdAdapter adapter, final String refer, final boolean bidding) {
        if (unionAdSlot == null || !sdkReady) {
            if (interactionListener != null) {
                interactionListener.onError(60006, "请求TT插屏视频广告错误");
            }
            if (!bidding) {
                AdReporter.reportError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sdkReady ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求TT插屏视频广告错误60006" + " isBuff:" + bidding, true);
            return;
        }
        // One ad per request, written into the caller's slot; express size is fixed at 1080 by
        // 1920 and orientation is mapped as in the full-screen loader.
        unionAdSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT插屏视频广告 unitId = " + unionAdSlot.getUnitId() + " isBuff:" + bidding);

        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId()) //广告位id
                .setSupportDeepLink(true)
                .setAdLoadType(bidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(unionAdSlot.getAdCount())
                .setExpressViewAcceptedSize(1080, 1920)
                .setOrientation(unionAdSlot.getOrientation() == 0 ? 2 : 1)
                .build();
        AdReporter.reportRequest(unionAdSlot, "tt");
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                if (adapter != null && !adapter.isFallbackUsed()) {
                    adapter.loadFallback("tt");
                } else {
                    if (interactionListener != null) {
                        interactionListener.onError(code, message);
                    }
                }
                if (!bidding) {
                    AdReporter.reportError(unionAdSlot, "tt", 60007, String.valueOf(code) + ":" + String.valueOf(message));
                }
                BLogger.e("UAD_LOG", "请求TT新插屏视频广告失败 " + code + " : " + message + " isBuff:" + bidding);

            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {
                // A null ad is reported as 60008 whatever the bidding flag, after fallback or the
                // listener's -1 error.
                if (ad == null) {
                    if (adapter != null && !adapter.isFallbackUsed()) {
                        adapter.loadFallback("tt");
                    } else {
                        if (interactionListener != null) {
                            interactionListener.onError(-1, "请求TT模版新插屏广告无返回数据");
                        }
                    }
                    AdReporter.reportError(unionAdSlot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT信模版新插屏广告无返回数据");
                    return;
                }
                List<UnionInteractionAd> interactionAdList = new ArrayList<>();
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 0, ad);
                adInfo.sourceTag = refer;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                adInfo.template = unionAdSlot.getTemplate();
                adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                try {
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ad.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", Float.valueOf(((Integer) ad.getMediaExtraInfo().get("price")).intValue() / 100.0F)).replace(",", ".");
                    } else {
                        adInfo.cpm = unionAdSlot.getCpm();
                    }
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.retryCount = unionAdSlot.getRty_cn();
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.validTime = unionAdSlot.getValid_time();

                adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                // The bidding flag and slot go into the wrapper. This loader makes no
                // duplicate-material check.
                InteractionAdImpl interactionAd = new InteractionAdImpl(ad, adInfo, bidding, unionAdSlot);
                if (interactionListener != null) {
                    interactionAdList.add(interactionAd);
                }
                AdReporter.reportLoadSuccess(adInfo);
                adInfo.fetchDuration = 0;
                if (!bidding) AdReporter.reportFill(adInfo);
                BLogger.d("UAD_LOG", "请求TT新插屏模版广告成功 " + interactionAd.toString());
                if (interactionListener != null) {
                    interactionListener.onLoad(interactionAdList);
                }
            }
        });
    }

    /**
     * Loads a splash ad but wraps it in UnionFullScreenVideoAdImpl with csjSplashAd set, so the
     * full-screen win and loss branches reach it through that field. A null params makes the call
     * a no-op.
     */
    public static void loadSplashAd(final UnionAdSlot unionAdSlot, final AdLoadParams params) {
        if (params == null) {
            return;
        }
        // When the SDK is not ready but a waterfall AdInfo can still fall back, the fallback runs
        // instead of an error, with or without a fullScreenListener.
        if (unionAdSlot == null || !sdkReady) {

            // If sdkReady is true here the slot was null, so the error path runs even when a
            // fallback is still unused.
            if (sdkReady || params.adAdapter == null || params.adAdapter.isFallbackUsed()) {
                if (params.fullScreenListener != null) {
                    params.fullScreenListener.onError(60006, "请求TT开屏广告错误");
                }
                AdReporter.reportError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sdkReady ? 60001 : 60006, "");
                BLogger.e("UAD_SPLASH_LOG", "请求TT开屏广告错误60006", true);
            } else {
                params.adAdapter.loadFallback("tt");
                BLogger.e("UAD_SPLASH_LOG", "请求TT开屏广告未初始化,进行补余", true);
            }
            return;
        }
        // The SDK load timeout is the ADX manager's splash timeout, read on each call and cast to
        // int when passed to loadSplashAd.
        long requestTimeout = AdTool.getAdTool().getAdxManager().getSplashTimeout();
        // Log prefix for this request, e.g. "101 unitId:abc" for slot 101 and unit "abc".
        final String curSlotId = unionAdSlot.getSlotId() + " " + "unitId:" + unionAdSlot.getUnitId();
        AdReporter.reportRequest(unionAdSlot, "tt");
        // By default the express width is UIUtils's screen width in dp and the express height is
        // the screen height converted from px; the image size is the screen size in px.
        float expressViewWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());

        int imageWidthPx = UIUtils.getScreenWidthInPx(AdUnionTool.getAdTool().getContext());
        int imageHeightPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float expressViewHeight = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), imageHeightPx);

        // A positive slot height replaces both heights: the express height takes it as dp, and the
        // image height becomes dp2px of it, e.g. slot height 640 gives express height 640 and
        // image height dp2px(640).
        if (unionAdSlot.getExpressViewHeight() > 0) {
            expressViewHeight = unionAdSlot.getExpressViewHeight();
            imageHeightPx = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), expressViewHeight);
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId()) //广告位id
                .setAdLoadType(params.bidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(imageWidthPx, imageHeightPx)
                .build();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        BLogger.d("UAD_SPLASH_LOG", curSlotId + " " + "请求tt开屏广告 unitId=" + adSlot.getCodeId());
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {

            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                // Load success only logs; the ad is wrapped and delivered only when
                // onSplashRenderSuccess fires.
                BLogger.d("UAD_SPLASH_LOG", curSlotId + "请求TT开屏广告" + "onSplashLoadSuccess " + ad.getMediaExtraInfo());
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                // Load and render failures follow the same path: a 60007 report outside bidding,
                // then fallback if unused, otherwise the listener gets the SDK code and message.
                if (!params.bidding) {
                    AdReporter.reportError(unionAdSlot, "tt", 60007, csjAdError.getCode() + ":" + csjAdError.getMsg());
                }
                BLogger.e("UAD_SPLASH_LOG", curSlotId + "请求TT开屏广告失败 " + csjAdError.getCode() + " : " + csjAdError.getMsg(), true);
                if (params.adAdapter != null && !params.adAdapter.isFallbackUsed()) {
                    params.adAdapter.loadFallback("tt");
                } else {
                    if (params.fullScreenListener != null) {
                        params.fullScreenListener.onError(csjAdError.getCode(), csjAdError.getMsg());
                    }
                }
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                // A render success with a null ad falls back or sends -1 to the listener, and is
                // reported as 60008 only outside bidding.
                if (ad == null) {
                    if (params.adAdapter != null && !params.adAdapter.isFallbackUsed()) {
                        params.adAdapter.loadFallback("tt");
                    } else {
                        if (params.fullScreenListener != null) {
                            params.fullScreenListener.onError(-1, "请求TT开屏广告无返回数据");
                        }
                    }

                    if (!params.bidding) {
                        AdReporter.reportError(unionAdSlot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_SPLASH_LOG", curSlotId + "请求TT开屏广告无返回数据", true);
                    return;
                }

                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ad);
                adInfo.sourceTag = params.adSource;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                try {
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ad.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", Float.valueOf(((Integer) ad.getMediaExtraInfo().get("price")).intValue() / 100.0F)).replace(",", ".");
                    } else {
                        adInfo.cpm = unionAdSlot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_SPLASH_LOG", curSlotId + "tt cpm error:" + e.getMessage());
                }
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.unitId = unionAdSlot.getUnitId();
                adInfo.sourceType = "1";
                adInfo.validTime = unionAdSlot.getValid_time();

                adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                adInfo.isForce = unionAdSlot.isIs_force();
                adInfo.adOnlineStatus = unionAdSlot.getAd_online_staus();

                // Splash ads are checked against full-screen material, matching the full-screen
                // wrapper they are put into, and duplicates are dropped only in bidding.
                boolean isCacheExist = MaterialChecker.hasSameFullScreenMaterial(unionAdSlot.getSlotId(), ad);
                if (params.bidding && isCacheExist) {
                    BLogger.d("UAD_SPLASH_LOG", curSlotId + "请求TT全屏开屏广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportDuplicateCache(adInfo);
                    if (params.adAdapter != null) {
                        if (!params.adAdapter.onAdEvent(60007, "请求TT开屏广告成功、存在相同的物料，不做缓存")) {
                            params.adAdapter.loadFallback("tt");
                        }
                    }
                    return;
                }

                // This constructor takes only the AdInfo and a source string, so the SDK splash
                // object is attached through csjSplashAd right after.
                UnionFullScreenVideoAdImpl splashAd = new UnionFullScreenVideoAdImpl(adInfo, "tt");
                splashAd.csjSplashAd = ad;

                AdReporter.reportLoadSuccess(adInfo);
                adInfo.fetchDuration = 0L;
                if (!params.bidding) {
                    AdReporter.reportFill(adInfo);
                }
                BLogger.d("UAD_SPLASH_LOG", curSlotId + ("2".equals(adInfo.wfSwitch) ? "请求TT bidding开屏广告成功 cpm=" : "请求TT开屏广告成功 cpm=") + splashAd.getAdInfo().cpm + " unitId=" + splashAd.getAdInfo().unitId);
                // As in the other params-based loaders, only a bidding load with an adapter goes
                // to onAdLoaded; everything else goes to fullScreenListener.
                if (params.adAdapter != null && params.bidding) {
                    params.adAdapter.onAdLoaded(splashAd);
                } else {
                    if (params.fullScreenListener != null) {
                        params.fullScreenListener.onLoad(splashAd);
                    }
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError csjAdError) {
                if (!params.bidding) {
                    AdReporter.reportError(unionAdSlot, "tt", 60007, csjAdError.getCode() + ":" + csjAdError.getMsg());
                }
                BLogger.e("UAD_SPLASH_LOG", curSlotId + "onSplashRenderFail" + "请求TT开屏广告失败 " + csjAdError.getCode() + " : " + csjAdError.getMsg(), true);
                if (params.adAdapter != null && !params.adAdapter.isFallbackUsed()) {
                    params.adAdapter.loadFallback("tt");
                } else {
                    if (params.fullScreenListener != null) {
                        params.fullScreenListener.onError(csjAdError.getCode(), csjAdError.getMsg());
                    }
                }
            }

        }, (int) requestTimeout);
    }

    /**
     * Splash loader with a caller-given timeout that hands a UnionSplashAdImpl to splashListener,
     * even in bidding. It makes no duplicate-material check and no fill report, and the timeout is
     * cast to int for the SDK.
     */
    public static void loadSplashAdWithTimeout(final UnionAdSlot unitAdSlot, final UnionSplashAd.UnionSplashAdListener splashListener, final AdAdapter adapter, final String refer, final long timeout, final boolean bidding) {
        // The slot is cloned so the request and its callbacks use their own copy. A null slot
        // throws inside the try and leaves clonedSlot null, which leads to the error path below.
        UnionAdSlot clonedSlot = null;
        try {
            clonedSlot = unitAdSlot.clone();
        } catch (Exception e) {
        }
        final UnionAdSlot unionAdSlot = clonedSlot;
        // The not-ready handling sits inside the listener check, so with a null listener the
        // method returns without a report or fallback. sdkReady being true here means the cloned
        // slot is null.
        if (unionAdSlot == null || !sdkReady) {
            if (splashListener != null) {
                if (sdkReady || adapter == null || adapter.isFallbackUsed()) {
                    splashListener.onError(60006, "请求TT开屏广告错误");
                    AdReporter.reportError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sdkReady ? 60001 : 60006, "");
                    BLogger.e("UAD_LOG", "请求TT开屏广告错误60006", true);
                } else {
                    adapter.loadFallback("tt");
                    BLogger.e("UAD_LOG", "请求TT开屏广告未初始化,进行补余", true);
                }
            }
            return;
        }

        // The request is reported without a bidding flag; sizes below are derived as in
        // loadSplashAd.
        AdReporter.reportRequest(unionAdSlot, "tt");
        float expressViewWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());

        int imageWidthPx = UIUtils.getScreenWidthInPx(AdUnionTool.getAdTool().getContext());
        int imageHeightPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float expressViewHeight = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), imageHeightPx);

        // A positive slot height sets the express height in dp and the image height to dp2px of
        // it, as in loadSplashAd.
        if (unionAdSlot.getExpressViewHeight() > 0) {
            expressViewHeight = unionAdSlot.getExpressViewHeight();
            imageHeightPx = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), expressViewHeight);
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId()) //广告位id
                .setAdLoadType(bidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(imageWidthPx, imageHeightPx)
                .build();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        BLogger.d("UAD_LOG", "请求tt开屏广告 unitId=" + adSlot.getCodeId() + " timeout=" + timeout);
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {

            // Left empty; the ad is taken only from onSplashRenderSuccess.
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                if (!bidding) {
                    AdReporter.reportError(unionAdSlot, "tt", 60007, csjAdError.getCode() + ":" + csjAdError.getMsg());
                }
                BLogger.e("UAD_LOG", "请求TT开屏广告失败 " + csjAdError.getCode() + " : " + csjAdError.getMsg(), true);
                if (adapter != null && !adapter.isFallbackUsed()) {
                    adapter.loadFallback("tt");
                } else {
                    if (splashListener != null) {
                        splashListener.onError(csjAdError.getCode(), csjAdError.getMsg());
                    }
                }
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                if (ad == null) {
                    if (adapter != null && !adapter.isFallbackUsed()) {
                        adapter.loadFallback("tt");
                    } else {
                        if (splashListener != null) {
                            splashListener.onError(-1, "请求TT开屏广告无返回数据");
                        }
                    }
                    if (!bidding) {
                        AdReporter.reportError(unionAdSlot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT开屏广告无返回数据", true);
                    return;
                }

                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ad);
                adInfo.sourceTag = refer;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                // Price handling matches the other loaders, but a failure is swallowed without
                // logging, leaving cpm as AdInfo.create set it.
                try {
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ad.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", Float.valueOf(((Integer) ad.getMediaExtraInfo().get("price")).intValue() / 100.0F)).replace(",", ".");
                    } else {
                        adInfo.cpm = unionAdSlot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.unitId = unionAdSlot.getUnitId();
                adInfo.validTime = unionAdSlot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                // The UnionSplashAdImpl wraps the SDK splash object directly, unlike
                // loadSplashAd's full-screen wrapper.
                UnionSplashAd csjSplashAd = new UnionSplashAdImpl(ad, adInfo);
                AdReporter.reportLoadSuccess(adInfo);
                adInfo.fetchDuration = 0L;
                // The listener gets the ad before the success log line; no adapter delivery is
                // made.
                if (splashListener != null)
                    splashListener.onLoad(csjSplashAd);
                BLogger.d("UAD_LOG", ("2".equals(adInfo.wfSwitch) ? "请求TT bidding开屏广告成功 cpm=" : "请求TT开屏广告成功 cpm=") + csjSplashAd.getAdInfo().cpm + " unitId=" + csjSplashAd.getAdInfo().unitId);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError csjAdError) {
                if (!bidding) {
                    AdReporter.reportError(unionAdSlot, "tt", 60007, csjAdError.getCode() + ":" + csjAdError.getMsg());
                }
                BLogger.e("UAD_LOG", "请求TT开屏广告失败 " + csjAdError.getCode() + " : " + csjAdError.getMsg(), true);
                if (adapter != null && !adapter.isFallbackUsed()) {
                    adapter.loadFallback("tt");
                } else {
                    if (splashListener != null) {
                        splashListener.onError(csjAdError.getCode(), csjAdError.getMsg());
                    }
                }
            }

        }, (int) timeout);
    }

    /**
     * Feed entry point. After the readiness check, slot type 1 goes to the self-render image
     * loader, which takes neither the adapter nor the bidding flag, and other types go to the
     * express loader. The not-ready error is reported whatever the bidding flag.
     */
    public static void loadFeedAd(final UnionAdSlot unionAdSlot,
                                   final UnionFeedAd.UnionFeedAdListener adListener, final AdAdapter adapter, final String refer,
                                   final boolean bidding) {
        if (unionAdSlot == null || !sdkReady) {
            if (adListener != null) {
                adListener.onError(60006, "请求TT信息流广告错误");
            }
            AdReporter.reportError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sdkReady ? 60001 : 60006, "");
            BLogger.e("UAD_FEED_LOG", "请求TT信息流广告错误 60006", true);
            return;
        }
        BLogger.d("UAD_FEED_LOG", "请求TT信息流广告 adCount = " + unionAdSlot.getAdCount());
        BLogger.d("UAD_FEED_LOG", "请求TT信息流广告 unitId = " + unionAdSlot.getUnitId());
        if (unionAdSlot.getSlotType() == 1) {
            loadImageFeedAd(unionAdSlot, adListener, refer);
            return;
        }
        loadExpressFeedAd(unionAdSlot, adListener, adapter, refer, bidding);
    }

    /**
     * Requests self-render feed ads with a 640 by 320 image size and no load type. Errors go
     * straight to the listener with no fallback, and the slot's ad count is kept.
     */
    private static void loadImageFeedAd(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener feedAdListener, final String refer) {
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId()) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(unionAdSlot.getAdCount())
                .build();
        AdReporter.reportRequest(unionAdSlot, "tt");
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                if (feedAdListener != null) {
                    feedAdListener.onError(code, message);
                }
                // Errors are passed to BiddingErrorReporter and reported as 60007 whatever the
                // bidding flag.
                BiddingErrorReporter.reportLoadError(unionAdSlot, code, message, "tt");
                AdReporter.reportError(unionAdSlot, "tt", 60007, String.valueOf(code) + ":" + String.valueOf(message));
                BLogger.e("UAD_FEED_LOG", "请求TT信息流自渲染广告失败 " + code + " : " + message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                if (ads == null || ads.size() == 0) {
                    if (feedAdListener != null) {
                        feedAdListener.onError(-1, "请求TT信息流自渲染广告无返回数据");
                    }
                    AdReporter.reportError(unionAdSlot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT信息流自渲染广告无返回数据");
                    return;
                }
                List<UnionFeedAd> ttFeedAdList = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {

                    // These AdInfos get display and retry values but no cpm, waterfall fields or
                    // fetchDuration; load success is still reported for each ad.
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ads.get(i));
                    adInfo.sourceTag = refer;
                    adInfo.appInfo = unionAdSlot.getAppInfo();
                    adInfo.webInfo = unionAdSlot.getWebInfo();

                    adInfo.template = unionAdSlot.getTemplate();
                    adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                    adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                    adInfo.retryCount = unionAdSlot.getRty_cn();
                    UnionFeedAd feedAd = new FeedAdHolder(ads.get(i), adInfo);
                    if (feedAdListener != null) {
                        ttFeedAdList.add(feedAd);
                    }
                    AdReporter.reportLoadSuccess(adInfo);
                    BLogger.d("UAD_LOG", "请求TT信息流自渲染广告成功 " + feedAd.toString());
                }
                if (feedAdListener != null) {
                    feedAdListener.onLoad(ttFeedAdList);
                }
            }
        });
    }

    /**
     * Express feed loader. Errors and empty results go to fallback or the listener as in the
     * banner loader, and all ads go to the listener in one list.
     */
    private static void loadExpressFeedAd(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener feedAdListener, final AdAdapter adapter, final String refer,
                                          final boolean bidding) {
        float expressViewWidth = unionAdSlot.getExpressViewWidth() == 0 ? UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : unionAdSlot
                .getExpressViewWidth();
        // The express height is sent as 0 whatever the slot's height; the width falls back to
        // UIUtils.getScreenWidthDp when the slot width is 0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId()) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(unionAdSlot.getAdCount())
                .setAdLoadType(bidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressViewWidth, 0) //期望模板广告view的size,单位dp
                .build();
        AdReporter.reportRequest(unionAdSlot, "tt");
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // The error goes to BiddingErrorReporter first, then fallback or the listener, and
                // the 60007 report only outside bidding.
                BiddingErrorReporter.reportLoadError(unionAdSlot, code, message, "tt");
                if (adapter != null && !adapter.isFallbackUsed()) {
                    adapter.loadFallback("tt");
                } else {
                    if (feedAdListener != null) {
                        feedAdListener.onError(code, message);
                    }
                }
                if (!bidding) {
                    AdReporter.reportError(unionAdSlot, "tt", 60007, String.valueOf(code) + ":" + String.valueOf(message));
                }
                BLogger.e("UAD_FEED_LOG", "请求TT信息流模版广告失败 " + code + " : " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    if (adapter != null && !adapter.isFallbackUsed()) {
                        adapter.loadFallback("tt");
                    } else {
                        if (feedAdListener != null) {
                            feedAdListener.onError(-1, "请求TT信息流模版广告无返回数据");
                        }
                    }
                    // An empty result is reported as 60008 whatever the bidding flag.
                    AdReporter.reportError(unionAdSlot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求TT信息流模版广告无返回数据");
                    return;
                }
                List<UnionFeedAd> ttFeedAdList = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(),
                            0, ads.get(i));
                    adInfo.sourceTag = refer;
                    adInfo.appInfo = unionAdSlot.getAppInfo();
                    adInfo.webInfo = unionAdSlot.getWebInfo();
                    adInfo.template = unionAdSlot.getTemplate();
                    adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                    adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                    try {
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            adInfo.ecpm = (Integer) ads.get(i).getMediaExtraInfo().get("price");
                            adInfo.cpm = String.format("%.2f", Float.valueOf(((Integer) ads.get(i).getMediaExtraInfo().get("price")).intValue() / 100.0F)).replace(",", ".");
                        } else {
                            adInfo.cpm = unionAdSlot.getCpm();
                        }
                    } catch (Exception e) {
                        BLogger.d("UAD_FEED_LOG", "feedAd tt cpm error:" + e.getMessage());
                    }

                    adInfo.wfSwitch = unionAdSlot.getWf_switch();
                    adInfo.wfSort = unionAdSlot.getWf_sort();
                    adInfo.validTime = unionAdSlot.getValid_time();
                    adInfo.retryCount = unionAdSlot.getRty_cn();
                    // FeedAdHolder gets the bidding flag and the slot. No fill report or adapter
                    // delivery is made, so bidding results also reach only the listener.
                    FeedAdHolder feedAd = new FeedAdHolder(ads.get(i), adInfo, bidding, unionAdSlot);
                    if (feedAdListener != null) {
                        ttFeedAdList.add(feedAd);
                    }
                    AdReporter.reportLoadSuccess(adInfo);
                    BLogger.d("UAD_FEED_LOG", "请求TT信息流模版广告成功 " + feedAd.toString());
                }
                if (feedAdListener != null) {
                    feedAdListener.onLoad(ttFeedAdList);
                }
            }
        });
    }
}
