/*
 * Connects the union ad layer to the Baidu mobile ads SDK. initSdk sets the SDK privacy flags and
 * starts SDK initialisation on its own thread. Each loader builds a Baidu ad object for one slot
 * and turns SDK callbacks into an AdInfo, AdReporter events, and a call on either the caller's
 * listener or an AdAdapter. Shared static state carries results between the steps: appId and
 * sdkInitialized from init to requests, dspCode and ecpm from reportBidResult into reward video
 * requests, and adInfoMap from clicks to install reports. sendWinNotification and
 * sendLossNotification end a bidding round by sending the Baidu ad a price, a winner code and a
 * bid type through biddingSuccess or biddingFail.
 */
package com.lannevel.union.sdk.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.AdLoadParams;
import com.lannevel.union.sdk.ad.FeedAdHolder;
import com.lannevel.union.sdk.ad.GdtRewardVideoAd;
import com.lannevel.union.sdk.ad.InteractionAdImpl;
import com.lannevel.union.sdk.ad.UnionFullScreenVideoAdImpl;
import com.lannevel.union.sdk.ad.UnionSplashAdImpl;
import com.lannevel.union.sdk.adload.AdCacheManager;
import com.lannevel.union.sdk.adload.AdLoadDispatcher;
import com.lannevel.union.sdk.adload.AdManager;
import com.lannevel.union.sdk.adload.BiddingReportHelper;
import com.lannevel.union.sdk.adload.RewardChecker;
import com.lannevel.union.sdk.hz.ShownAppPackages;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.waterfall.AdAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 百度SDK管理类
 */
public final class BaiduSspAdManager {
    /**
     * Holds the app id given to the last init thread that got through baiduConfig.init() without
     * throwing. It stays null until then. loadRewardVideo passes it to ExtraParamsUtils when it
     * builds the request's extra info.
     */
    private static String appId;
    /**
     * sdkInitialized becomes true only in the SDK's success callback and is never reset. The
     * reward video, full-screen, express-feed-by-slot and express feed loaders refuse to request
     * while it is false. loadFeedAd, loadInteractionAd and the two splash loaders do not check
     * it.
     */
    private static boolean sdkInitialized = false;

    /**
     * Static and public, so one value is shared by every reward video request on every slot. It
     * starts empty, so no "A"/"B" custom extras are sent until reportBidResult has run at least
     * once. After that it keeps its last value until another reportBidResult call replaces it.
     */
    public static String dspCode = "";
    /**
     * Holds the last cpm seen by setEcpm, multiplied by 100 and rounded, as a string. Like dspCode
     * it is only sent when both values are non-empty, and a failed parse leaves the old value in
     * place.
     */
    public static String ecpm = "";

    /**
     * Maps a package name to the AdInfo whose click started that download, so handleInstalled can
     * report the install later. The map is created on the first addInstallListener call. Because
     * it is a WeakHashMap, an entry may drop out once nothing else strongly references its key
     * string.
     */
    private static WeakHashMap<String, AdInfo> adInfoMap;

    /**
     * 初始化百度sdk
     *
     * @param context sdk应用上下文
     */
    public static void initSdk(final Context context, final String appIdParam, final boolean debug) {

        // The permission block runs on every initSdk call with a non-empty app id, even after a
        // successful init, so a later call can still change the SDK permission flags. Any
        // exception in it, such as from the AdTool lookup, is swallowed, and the SDK keeps
        // whatever flags it already had; initialisation still goes ahead.
        try {
            if (!TextUtils.isEmpty(appIdParam)) {
                boolean isForbid = AdTool.getAdTool().getAdxManager().isForbidPerm();
                boolean allowPerm = !isForbid;
                // Storage permission is switched on unconditionally. Device ID, location, app list
                // and device info all follow one switch: when the ADX manager forbids permissions,
                // all four are off; otherwise all four are on.
                MobadsPermissionSettings.setPermissionStorage(true);
                MobadsPermissionSettings.setPermissionReadDeviceID(allowPerm);
                MobadsPermissionSettings.setPermissionLocation(allowPerm);
                MobadsPermissionSettings.setPermissionAppList(allowPerm);
                MobadsPermissionSettings.setPermissionDeviceInfo(allowPerm);
                BLogger.i("UAD", "SSP isForbid:" + isForbid);
            }
        } catch (Exception e) {

        }
        // Initialisation starts only with a non-empty app id and while sdkInitialized is still
        // false. The flag changes only in the asynchronous success callback, so calls made before
        // that callback fires each start their own init thread.
        if (!sdkInitialized && !TextUtils.isEmpty(appIdParam)) {
            BLogger.i("UAD", "SSP initSdk:" + Thread.currentThread().getName());
            // Config building and init() run on a separate thread named baiduInitThread, so
            // initSdk returns before the SDK is ready. Loaders that check sdkInitialized fail with
            // 60001 or 60006 until the success callback has run.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The config carries the host app name from GlobalConfig, the app id as
                        // appsid, the extra pk_change_rc set to "false", a download dialog of type
                        // 1 with animation style 0, the debug switch, and the init listener that
                        // sets sdkInitialized.
                        BDAdConfig baiduConfig = new BDAdConfig.Builder()
                                .setAppName(GlobalConfig.getAppName(context))
                                .setAppsid(appIdParam)
                                .putExtraParam("pk_change_rc", "false")
                                .setDialogParams(new BDDialogParams.Builder()
                                        .setDlDialogType(1)
                                        .setDlDialogAnimStyle(0)
                                        .build())
                                .setDebug(debug)
                                .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                                    @Override
                                    public void success() {
                                        // Only this callback makes sdkInitialized true, and it
                                        // also reports init status 1. On fail() the flag stays
                                        // false and status 0 is reported, so a later initSdk call
                                        // can try again.
                                        sdkInitialized = true;
                                        AdReporter.reportInit("ssp", 1, "");
                                        BLogger.d("UAD_LOG", "百度SDK初始化成功", true);
                                    }

                                    @Override
                                    public void fail() {
                                        AdReporter.reportInit("ssp", 0, "");
                                        BLogger.d("UAD_LOG", "百度SDK初始化失败", true);
                                    }
                                })
                                .build(context);

                        // 初始化百度广告
                        baiduConfig.init();
                        // appId is stored once init() returns without throwing, whether or not the
                        // success callback has fired yet.
                        appId = appIdParam;
                        BLogger.i("UAD", "SSP endInit:" + Thread.currentThread().getName());
                    } catch (Exception e) {
                        // A null exception message is reported as an empty string, so the init
                        // report never carries null as its message.
                        AdReporter.reportInit("ssp", 0, e.getMessage() == null ? "" : e.getMessage());
                        BLogger.e("UAD_LOG", "百度SDK初始化失败", true);
                        e.printStackTrace();
                    }
                }
            }, "baiduInitThread").start();
        }
    }


    /**
     * Turns the cached ad's source into the dsp code sent as custom extra "A": tt gives 1, ssp
     * gives 2, gdt gives 3, ks gives 4, and anything else, including a null source, gives 5. A
     * null AdInfo leaves the previous dspCode untouched. This table differs from toAdnCode, where
     * gdt is 2 and ssp is 9.
     */
    private static void updateDspCode(AdInfo ad) {
        if (ad != null) {
            if ("tt".equals(ad.adSource)) {
                dspCode = "1";
            } else if ("ssp".equals(ad.adSource)) {
                dspCode = "2";
            } else if ("gdt".equals(ad.adSource)) {
                dspCode = "3";
            } else if ("ks".equals(ad.adSource)) {
                dspCode = "4";
            } else {
                dspCode = "5";
            }
        }
    }

    /**
     * 加载激励视频广告
     *
     * @param unionAdSlot
     */
    public static void loadRewardVideo(final UnionAdSlot unionAdSlot, final AdLoadParams params) {
        // With null params there is no listener to tell, so the call ends with no callback and no
        // report.
        if (params == null) {
            return;
        }
        // Either a missing slot or an SDK that has not finished initialising gives code 60001,
        // both to rewardListener and to the error report. The report uses slot id 0 when the slot
        // is null.
        if (unionAdSlot == null || !sdkInitialized) {
            if (params.rewardListener != null) {
                params.rewardListener.onError(60001, "请求SSP激励视频广告错误");
            }
            AdReporter.reportError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ssp", 60001, "");
            BLogger.e("UAD_THIRD", "请求SSP激励视频广告错误 60001");
            return;
        }
        // A reward video request always asks for exactly one ad, whatever count the slot carried.
        unionAdSlot.setAdCount(1);
        // For a preload (isBuff) on a unit that already has a cached ad, no request is made.
        // Control passes to the fallback unless onAdEvent says it was already used.
        // Without params.adAdapter, the call simply ends with no callback.
        if (params.bidding && AdCacheManager.hasCache(unionAdSlot.getUnitId())) {
            if (params.adAdapter != null) {
                if (!params.adAdapter.onAdEvent(60007, unionAdSlot.getUnitId() + "广告位已经存在缓存")) {
                    params.adAdapter.loadFallback("ssp");
                }
            }
            return;
        }

        BLogger.d("UAD_LOG", "请求SSP激励视频广告 unitId=" + unionAdSlot.getUnitId());

        // The try covers wrapper creation, listener setup, request parameters and load(). An
        // exception anywhere in it sends only an ad_error_ssp event carrying the slot id, source
        // and message; rewardListener and the adapter are not called.
        try {
            // reportRequest gets the bidding flag here, unlike loadFeedAd and loadInteractionAd,
            // which use the two-argument form.
            AdReporter.reportRequest(unionAdSlot, "ssp", params.bidding);

            // The wrapper is created first so the anonymous listener can close over it. Its
            // bdRewardVideoAd field is filled only after the RewardVideoAd is constructed, and
            // before load(), so onAdLoaded can read it when it builds the AdInfo.
            final GdtRewardVideoAd gdtRewardVideoAd = new GdtRewardVideoAd("ssp");
            // The ad is bound to the current activity that is not itself an ad activity. The
            // listener below is the only place where loaded state, reports and callbacks for this
            // request come together.
            RewardVideoAd rewardVideoAd = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), new RewardVideoAd.RewardVideoAdListener() {

                // exposeTime and clicked belong to this one request's listener, so each loaded ad
                // tracks its own exposure time and its own first click. exposeTime stays 0 until
                // onAdShow sets it.
                private long exposeTime = 0;
                private boolean clicked;

                @Override
                public void onAdShow() {
                    // The show is reported before the caller's interaction listener hears of it.
                    // The package is recorded in ShownAppPackages only when an AdInfo exists.
                    AdReporter.reportShow(gdtRewardVideoAd.getAdInfo());
                    exposeTime = System.currentTimeMillis();
                    if (gdtRewardVideoAd.getAdInteractionListener() != null) {
                        gdtRewardVideoAd.getAdInteractionListener().onAdShow();
                    }
                    if (gdtRewardVideoAd.getAdInfo() != null) {
                        ShownAppPackages.recordPackage(gdtRewardVideoAd.getAdInfo().packageName);
                    }
                }

                @Override
                public void onAdClick() {
                    // getAdInfo() is read without a null check, and any exception is swallowed
                    // after the interaction listener has already been told of the click. As in
                    // the full-screen and interstitial listeners, clicked limits the install
                    // listener and the download-start report to the first click.
                    try {
                        if (gdtRewardVideoAd.getAdInteractionListener() != null) {
                            gdtRewardVideoAd.getAdInteractionListener().onAdVideoBarClick();
                        }
                        AdReporter.reportClick(gdtRewardVideoAd.getAdInfo());
                        if (gdtRewardVideoAd.getAdInfo().isDownloadApp && !clicked) {
                            clicked = true;
                            addInstallListener(gdtRewardVideoAd.getAdInfo().packageName, gdtRewardVideoAd.getAdInfo());
                            AdReporter.reportDownloadStart(gdtRewardVideoAd.getAdInfo());
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdClose(float playScale) {
                    try {
                        // The close steps run in a fixed order: the close report, then play
                        // duration as now minus exposeTime, then FeedDialogUtils with the caller's
                        // listener, then preloading the next video ads. One try covers all four,
                        // so an exception in an early step silently skips the later ones.
                        AdReporter.reportClose(gdtRewardVideoAd.getAdInfo());
                        AdReporter.reportPlayDuration(gdtRewardVideoAd.getAdInfo(), System.currentTimeMillis() - exposeTime);
                        FeedDialogUtils.onRewardVideoClose(gdtRewardVideoAd.getAdInteractionListener(), gdtRewardVideoAd.getAdInfo());
                        AdLoadDispatcher.preloadVideoAds(gdtRewardVideoAd.getAdInfo());
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onVideoDownloadSuccess() {
                    BLogger.d("UAD_THIRD", "百度激励视频 onVideoDownloadSuccess");
                }

                @Override
                public void playCompletion() {
                    // Completion is reported before the interaction listener's onVideoComplete,
                    // and is reported even when no listener is set.
                    AdReporter.reportVideoComplete(gdtRewardVideoAd.getAdInfo());
                    if (gdtRewardVideoAd.getAdInteractionListener() != null) {
                        gdtRewardVideoAd.getAdInteractionListener().onVideoComplete();
                    }
                }

                @Override
                public void onVideoDownloadFailed() {
                }

                @Override
                public void onAdLoaded() {
                    BLogger.e("UAD_THIRD", "百度激励视频 onAdLoaded");
                    // The AdInfo is created only now, from the slot id, unit id and the SDK ad
                    // object, so the callbacks above see a null AdInfo for as long as the load has
                    // not finished.
                    final AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(),
                            unionAdSlot.getUnitId(), gdtRewardVideoAd.bdRewardVideoAd);
                    adInfo.sourceTag = params.adSource;
                    adInfo.appInfo = unionAdSlot.getAppInfo();
                    adInfo.webInfo = unionAdSlot.getWebInfo();
                    try {
                        // Only a wf_switch of "2" takes the price from the ad's ECPM level; any
                        // other value, including null, uses the cpm configured on the slot.
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            // 转为bidding
                            adInfo.ecpm = Integer.parseInt(gdtRewardVideoAd.bdRewardVideoAd.getECPMLevel());
                            adInfo.ecpmLevel = gdtRewardVideoAd.bdRewardVideoAd.getECPMLevel();
                            // The level is divided by 100 and printed with two decimals; for
                            // example, level "1234" gives ecpm 1234 and cpm "12.34".
                            // String.format uses the default locale, which can print a comma,
                            // hence the replace. A level that is not an integer fails at parseInt
                            // first, leaving ecpm and ecpmLevel unset; the catch then falls back
                            // to the slot cpm.
                            adInfo.cpm = String.format("%.2f", Float.parseFloat(gdtRewardVideoAd.bdRewardVideoAd.getECPMLevel()) / 100).replace(",", ".");
                        } else {
                            adInfo.cpm = unionAdSlot.getCpm();
                        }
                    } catch (Exception e) {
                        adInfo.cpm = unionAdSlot.getCpm();
                    }
                    adInfo.wfSwitch = unionAdSlot.getWf_switch();
                    adInfo.wfSort = unionAdSlot.getWf_sort();
                    adInfo.validTime = unionAdSlot.getValid_time();
                    // fetchDuration is the time from the slot's start fetch time to this callback.
                    // It is sent in reportLoadSuccess and then reset to 0, so later reports built
                    // from the same AdInfo do not carry it again.
                    adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                    adInfo.reqCount = unionAdSlot.getReq_count();
                    adInfo.retryCount = unionAdSlot.getRty_cn();
                    adInfo.isForce = unionAdSlot.isIs_force();
                    gdtRewardVideoAd.setAdInfo(adInfo);
                    AdReporter.reportLoadSuccess(adInfo);
                    adInfo.fetchDuration = 0;
                    // A fill is reported only for ordinary requests. A bidding load reports load
                    // success but no fill.
                    if (!params.bidding) {
                        AdReporter.reportFill(adInfo);
                    }

                    BLogger.d("UAD_THIRD", "请求SSP激励视频广告成功", !params.bidding);
                    // A preload with an owning AdInfo hands the ad to onAdLoaded. In every other
                    // case, including a preload without params.adAdapter, the ad goes to the
                    // listener.
                    if (params.adAdapter != null && params.bidding) {
                        params.adAdapter.onAdLoaded(gdtRewardVideoAd);
                    } else {
                        if (params.rewardListener != null) {
                            params.rewardListener.onLoad(gdtRewardVideoAd);
                        }
                    }
                }

                @Override
                public void onAdFailed(String msg) {
                    // The SDK only supplies a message here, so the listener and the adapter always
                    // see code 60007 for this failure.
                    BLogger.d("UAD_THIRD", unionAdSlot.getUnitId() + " 百度激励视频 onAdFailed s=" + msg);
                    // Load errors are reported only for non-preload requests. With params.adAdapter
                    // present, the failure goes to the fallback, unless it is already used, and
                    // the listener is not told. The listener gets 60007 only when there is no
                    // params.adAdapter.
                    if (!params.bidding) {
                        AdReporter.reportError(unionAdSlot, "ssp", 60007, msg);
                    }
                    if (params.adAdapter != null) {
                        if (!params.adAdapter.onAdEvent(60007, msg)) {
                            params.adAdapter.loadFallback("ssp");
                        }
                    } else {
                        if (params.rewardListener != null) {
                            params.rewardListener.onError(60007, msg);
                        }
                    }
                }

                @Override
                public void onAdSkip(float playScale) {
                    // A skip is reported and passed on as onSkippedVideo. Skipping does not
                    // trigger the close-time preload, which only onAdClose does.
                    AdReporter.reportSkip(gdtRewardVideoAd.getAdInfo());
                    if (gdtRewardVideoAd.getAdInteractionListener() != null) {
                        gdtRewardVideoAd.getAdInteractionListener().onSkippedVideo();
                    }
                }

                @Override
                public void onRewardVerify(boolean rewardVerify) {
                    if (gdtRewardVideoAd.getAdInteractionListener() != null) {
                        // The reward type is 2 when AdManager.alternateRewardType is set, otherwise
                        // 1.
                        gdtRewardVideoAd.getAdInteractionListener().onRewardVerify(rewardVerify, AdManager.alternateRewardType ? 2 : 1, 0, "");
                    }
                    // The reward is reported whatever the value of rewardVerify, and even when no
                    // interaction listener is set.
                    AdReporter.reportReward(gdtRewardVideoAd.getAdInfo());
                }

            }, false);

            // The field must be set before load(). onAdLoaded reads
            // gdtRewardVideoAd.bdRewardVideoAd to build the AdInfo and to read its ECPM level.
            gdtRewardVideoAd.bdRewardVideoAd = rewardVideoAd;

            // The user id sent to the SDK is the device id from GlobalConfig, read through the
            // AdTool context rather than the activity.
            rewardVideoAd.setUserId(GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));

            // Extra info combines the stored appId with slot data. If init has not yet stored
            // appId, it is built with a null id.
            rewardVideoAd.setExtraInfo(ExtraParamsUtils.getExtraParams(appId, unionAdSlot));

            // 设置dspCode和ecpm
            AdInfo firstAdInfo = AdCacheManager.getFirstAdInfo(unionAdSlot.getSlotId());
            if (firstAdInfo != null) {
                reportBidResult(firstAdInfo);
            }
            RequestParameters.Builder requestBuilder = new RequestParameters.Builder();
            // Custom extra "S" always carries the OAID from GlobalConfig, even when "A" and "B"
            // are left out.
            requestBuilder.addCustExt("S", GlobalConfig.getOAID());
            if (!TextUtils.isEmpty(dspCode) && !TextUtils.isEmpty(ecpm)) {
                // A: dspCode【1=tt，2=ssp，3=gdt，4=ks，5=other】
                // B: ecpm
                requestBuilder.addCustExt("A", dspCode).addCustExt("B", ecpm);
            }

            rewardVideoAd.setRequestParameters(requestBuilder.build());
            // load() starts the asynchronous request; every result comes back through the listener
            // above, usually after this method has returned.
            rewardVideoAd.load();
        } catch (Exception e) {
            // This error path builds its own event map instead of calling reportError, so a setup
            // exception shows up under the event name ad_error_ssp rather than as a 60001 or 60007
            // error.
            long slotId = unionAdSlot.getSlotId();
            String message = e.getMessage();
            Map<String, String> map = AdReporter.createEventParams(null);
            map.put("slot_id", String.valueOf(slotId));
            map.put("source", "ssp");
            map.put("error_message", message);
            ReportHandler.onEvent("ad_error_ssp", map);
        }
    }

    /**
     * 展示激励视频广告
     *
     * @param rewardVideoAd
     */
    public static void showRewardVideo(RewardVideoAd rewardVideoAd, AdInfo adInfo) {
        // The skip confirmation dialog is turned off right before show(). A null ad object shows
        // nothing and only reports a show error for adInfo.
        if (rewardVideoAd != null) {
            rewardVideoAd.setShowDialogOnSkip(false);
            rewardVideoAd.show();
        } else {
            AdReporter.reportShowError(adInfo, "ssp");
        }
    }

    /**
     * 加载信息流广告
     *
     * @param adSlot
     * @param feedAdListener
     */
    public static void loadFeedAd(final UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener feedAdListener, final AdAdapter adapter, final String wfResult, final boolean isBuff) {
        // Unlike the other express loaders, this one does not check sdkInitialized.
        if (adSlot == null) {
            // Only a null slot is rejected here, with code 60001 to the listener and in the
            // report, which uses slot id 0.
            if (feedAdListener != null) {
                feedAdListener.onError(60001, "请求SSP信息流广告错误");
            }
            AdReporter.reportError(adSlot == null ? 0 : adSlot.getSlotId(), "ssp", 60001, "");
            BLogger.e("UAD_LOG", "请求SSP信息流广告错误 60001");
            return;
        }

        // The request is reported without a bidding flag, though isBuff is passed on to
        // FeedAdHolder and used to gate error reports.
        AdReporter.reportRequest(adSlot, "ssp");

        // Native feed ads are requested with the application context from AdUnionTool, not an
        // activity, and with empty request parameters.
        BaiduNativeManager baiduFeedAdNative = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), adSlot.getUnitId());
        baiduFeedAdNative.loadFeedAd(new RequestParameters.Builder().build(), new BaiduNativeManager.FeedAdListener() {

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // An empty or null list starts the adapter's fallback while that fallback is still
                // unused. Otherwise the listener gets -1. The 60008 no-data report is sent in both
                // cases and for preloads too.
                if (list == null || list.size() == 0) {
                    if (adapter != null && !adapter.isFallbackUsed()) {
                        adapter.loadFallback("ssp");
                    } else {
                        if (feedAdListener != null) {
                            feedAdListener.onError(-1, "请求SSP信息流模版广告无返回数据");
                        }
                    }
                    AdReporter.reportError(adSlot.getSlotId(), "ssp", 60008, "");
                    BLogger.e("UAD_LOG", "请求SSP信息流模版广告无返回数据");
                } else {
                    // All responses go into one list and reach the listener in a single onLoad
                    // call. For example, three native responses give three FeedAdHolder objects
                    // and one onLoad. Load success is reported for each one even when there is no
                    // listener.
                    List<UnionFeedAd> unionFeedAds = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        final AdInfo adInfo = AdInfo.create(adSlot.getSlotId(),
                                adSlot.getUnitId(), list.get(i));

                        // sourceTag comes from the wfResult argument here, while the
                        // AdLoadParams-based loaders use params.adSource.
                        adInfo.sourceTag = wfResult;
                        adInfo.appInfo = adSlot.getAppInfo();
                        adInfo.webInfo = adSlot.getWebInfo();
                        adInfo.template = adSlot.getTemplate();
                        adInfo.expressViewWidth = adSlot.getExpressViewWidth();
                        adInfo.expressViewHeight = adSlot.getExpressViewHeight();
                        try {

                            if ("2".equals(adSlot.getWf_switch())) {
                                // 转为bidding
                                adInfo.ecpm = Integer.parseInt(list.get(i).getECPMLevel());
                                // The ECPM level is parsed twice: once as an int for ecpm and once
                                // as a float for cpm. For example, "850" gives ecpm 850 and cpm
                                // "8.50".
                                adInfo.cpm = String.format("%.2f", Float.parseFloat(list.get(i).getECPMLevel()) / 100).replace(",", ".");
                                adInfo.ecpmLevel = list.get(i).getECPMLevel();
                            } else {
                                adInfo.cpm = adSlot.getCpm();
                            }
                        } catch (Exception e) {
                            // A level that parseInt rejects leaves ecpm and ecpmLevel unset and
                            // cpm at the slot cpm, and the ad is still delivered.
                            adInfo.cpm = adSlot.getCpm();
                            BLogger.d("UAD_FEED_LOG", "FeedAd ssp cpm error:" + e.getMessage());
                        }
                        // The waterfall fields are copied after the price try/catch, so they are
                        // set even when parsing the price fails.
                        adInfo.wfSwitch = adSlot.getWf_switch();
                        adInfo.wfSort = adSlot.getWf_sort();
                        adInfo.validTime = adSlot.getValid_time();
                        adInfo.retryCount = adSlot.getRty_cn();
                        // FeedAdHolder gets the native response, its AdInfo, the preload flag and
                        // the slot, which is what later show and bidding code works from.
                        FeedAdHolder unionFeedAd = new FeedAdHolder(list.get(i), adInfo, isBuff, adSlot);

                        if (feedAdListener != null) {
                            unionFeedAds.add(unionFeedAd);
                        }
                        AdReporter.reportLoadSuccess(adInfo);
                        BLogger.d("UAD_LOG", "请求SSP信息流模版广告成功 " + unionFeedAd.toString());
                    }
                    if (feedAdListener != null) {
                        feedAdListener.onLoad(unionFeedAds);
                    }
                }
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void onNativeFail(int reason, String message, NativeResponse nativeResponse) {
                // A load failure starts the adapter's fallback first if that fallback is unused;
                // only otherwise does the listener see the SDK's reason and message. The
                // "reason:message" error report is left out for preloads.
                if (adapter != null && !adapter.isFallbackUsed()) {
                    adapter.loadFallback("ssp");
                } else {
                    if (feedAdListener != null) {
                        feedAdListener.onError(reason, message);
                    }
                }
                if (!isBuff) {
                    AdReporter.reportError(adSlot, "ssp", 60007, reason + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求SSP信息流模版广告失败 " + reason + " : " + message);
            }

            @Override
            public void onNoAd(int reason, String message, NativeResponse nativeResponse) {
                // No fill is handled exactly like a load failure: the same fallback check, the
                // same listener call, and the same 60007 report with "reason:message", left out
                // for preloads.
                if (adapter != null && !adapter.isFallbackUsed()) {
                    adapter.loadFallback("ssp");
                } else {
                    if (feedAdListener != null) {
                        feedAdListener.onError(reason, message);
                    }
                }
                if (!isBuff) {
                    AdReporter.reportError(adSlot, "ssp", 60007, reason + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求SSP信息流模版广告失败 " + reason + " : " + message);
            }

            @Override
            public void onLpClosed() {

            }
        });
    }

    /**
     * 加载插屏全屏广告
     *
     * @param unionAdSlot
     * @param params
     */
    public static void loadFullScreenVideo(final UnionAdSlot unionAdSlot, final AdLoadParams params) {
        // The listener always gets 60006 here. The report code tells the two causes apart: 60001
        // when the SDK is initialised, which means the slot was null, and 60006 when the SDK is
        // not ready. Bidding requests are not reported. For example, a present slot, an SDK that
        // is not ready and a non-bidding call give listener 60006 and report 60006.
        if (unionAdSlot == null || !sdkInitialized) {
            if (params.fullScreenListener != null) {
                params.fullScreenListener.onError(60006, "请求ssp全屏插屏视频广告错误");
            }
            if (params.bidding) {
                if (unionAdSlot != null) {
                    unionAdSlot.getSlotId();
                }
            } else {
                AdReporter.reportError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ssp", sdkInitialized ? 60001 : 60006, "");
            }

            BLogger.e("UAD_LOG", "sspFull 请求ssp全屏插屏视频广告错误60006 isBuff:" + params.bidding, true);

            return;
        }
        // Like reward video, a full-screen request asks for one ad.
        unionAdSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "sspFull 请求ssp全屏插屏视频广告 unitId = " + unionAdSlot.getUnitId() + " isBuff:" + params.bidding);

        AdReporter.reportRequest(unionAdSlot, "ssp", params.bidding);

        // The wrapper starts with no express response. Its sspInterstitialAd field is filled
        // before load(), so onAdCacheSuccess can read the interstitial's ECPM level, and the
        // bidding notifications can find it through that field.
        final UnionFullScreenVideoAdImpl unionFullScreenVideoAd = new UnionFullScreenVideoAdImpl(null, "ssp");
        ExpressInterstitialListener fullScreenVideoAdListener = new ExpressInterstitialListener() {

            private boolean clicked;
            private long exposeTime = 0;

            @Override
            public void onAdCacheSuccess() {
                // Delivery happens on cache success, not on onADLoaded, which only logs. The
                // caller gets the ad only once the SDK has cached it.
                BLogger.d("UAD_LOG", "sspFull onAdCacheSuccess" + unionAdSlot.getUnitId() + " 类型：" + unionAdSlot.getScreenType());

                final AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(),
                        unionAdSlot.getUnitId(), unionFullScreenVideoAd.sspInterstitialAd);
                adInfo.sourceTag = params.adSource;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                adInfo.screenType = unionAdSlot.getScreenType();
                // Unlike the reward video AdInfo, this one also records screen type, online
                // status, template and express view size from the slot.
                adInfo.adOnlineStatus = unionAdSlot.getAd_online_staus();
                adInfo.template = unionAdSlot.getTemplate();
                adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                try {

                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        // 转为bidding
                        adInfo.ecpm = Integer.parseInt(unionFullScreenVideoAd.sspInterstitialAd.getECPMLevel());
                        adInfo.ecpmLevel = unionFullScreenVideoAd.sspInterstitialAd.getECPMLevel();
                        adInfo.cpm = String.format("%.2f", Float.parseFloat(unionFullScreenVideoAd.sspInterstitialAd.getECPMLevel()) / 100).replace(",", ".");
                    } else {
                        adInfo.cpm = unionAdSlot.getCpm();
                    }
                } catch (Exception e) {
                    // On a parse failure the configured slot cpm is used, so cpm is always set on
                    // this path, though ecpm and ecpmLevel may not be.
                    adInfo.cpm = unionAdSlot.getCpm();
                }
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.validTime = unionAdSlot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                adInfo.reqCount = unionAdSlot.getReq_count();
                adInfo.retryCount = unionAdSlot.getRty_cn();
                adInfo.isForce = unionAdSlot.isIs_force();
                // sourceType "1" is also set by loadSplashAdBySlot, which delivers through the same
                // wrapper type.
                adInfo.sourceType = "1";
                unionFullScreenVideoAd.setAdInfo(adInfo);

                // Load success is reported first, then fetchDuration is cleared, and fill is
                // reported only for non-bidding loads. This is the same order as the reward video
                // path.
                AdReporter.reportLoadSuccess(adInfo);
                adInfo.fetchDuration = 0;
                if (!params.bidding) {
                    AdReporter.reportFill(adInfo);
                }
                BLogger.d("UAD_LOG", "sspFull请求SSP全屏插屏视频广告成功:" + params.bidding + " unitId:" + unionAdSlot.getUnitId() + " cpm:" + unionAdSlot.getCpm() + " slot:" + unionAdSlot.getSlotId() + " wf:" + unionAdSlot.getWf_switch());
                // Only a bidding load that has an adapter hands the wrapper to
                // adAdapter.onAdLoaded. Every other case, including a bidding load without an
                // adapter, goes to fullScreenListener.
                if (params.adAdapter != null && params.bidding) {
                    params.adAdapter.onAdLoaded(unionFullScreenVideoAd);
                } else {
                    if (params.fullScreenListener != null) {
                        params.fullScreenListener.onLoad(unionFullScreenVideoAd);
                    }
                }
            }

            @Override
            public void onAdClick() {
                // The whole click handler is inside try/catch, so an exception while reporting
                // does not reach the SDK callback. The install listener and download-start report
                // are sent only for download ads, on the first click.
                try {
                    BLogger.d("UAD_LOG", "sspFull onAdClick" + unionAdSlot.getUnitId());
                    if (unionFullScreenVideoAd.getAdInteractionListener() != null) {
                        unionFullScreenVideoAd.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdReporter.reportClick(unionFullScreenVideoAd.getAdInfo());
                    if (unionFullScreenVideoAd.getAdInfo() != null && unionFullScreenVideoAd.getAdInfo().isDownloadApp) {
                        if (!clicked) {
                            AdReporter.reportDownloadStart(unionFullScreenVideoAd.getAdInfo());
                            addInstallListener(unionFullScreenVideoAd.getAdInfo().packageName, unionFullScreenVideoAd.getAdInfo());
                            clicked = true;
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdClose() {
                BLogger.d("UAD_LOG", "sspFull onAdClose" + unionAdSlot.getUnitId());
                try {
                    // The play duration is worked out once and used both for the duration report
                    // and for RewardChecker, so the two always agree.
                    long playDuration = System.currentTimeMillis() - exposeTime;
                    AdReporter.reportPlayDuration(unionFullScreenVideoAd.getAdInfo(), playDuration);
                    AdReporter.reportClose(unionFullScreenVideoAd.getAdInfo());
                    AdReporter.reportVideoComplete(unionFullScreenVideoAd.getAdInfo());
                    // The reward is decided locally by RewardChecker from the AdInfo and the
                    // on-screen time; the reward report is sent only when the check passes.
                    boolean isReward = RewardChecker.checkReward(unionFullScreenVideoAd.getAdInfo(), playDuration);
                    if (isReward) {
                        AdReporter.reportReward(unionFullScreenVideoAd.getAdInfo());
                    }
                    // The caller's listener always sees, in this order, onVideoComplete, then
                    // onRewardVerify with the local check result, then onAdClose. The reward
                    // decision therefore arrives before the close.
                    if (unionFullScreenVideoAd.getAdInteractionListener() != null) {
                        unionFullScreenVideoAd.getAdInteractionListener().onVideoComplete();
                        BLogger.d("UAD_LOG", "isReward=" + isReward);
                        unionFullScreenVideoAd.getAdInteractionListener().onRewardVerify(isReward, 0, "");
                        unionFullScreenVideoAd.getAdInteractionListener().onAdClose();
                    }
                    // The next video ads are preloaded after the close has been delivered. An
                    // exception in any earlier step skips the preload, because all the steps share
                    // one try.
                    AdLoadDispatcher.preloadVideoAds(unionFullScreenVideoAd.getAdInfo());
                } catch (Exception e) {

                }
            }

            @Override
            public void onAdFailed(int errCode, String errCodeDesc) {
                try {

                    BLogger.d("UAD_LOG", "sspFull onAdFailed 广告加载失败:" + errCodeDesc + " unitId:" + unionAdSlot.getUnitId());
                    // Load failures are left out of the error report for bidding loads but still
                    // reach the adapter or the listener.
                    if (!params.bidding) {
                        AdReporter.reportError(unionAdSlot, "ssp", 60007, errCode + ":" + errCodeDesc);
                    }
                    // This uses isFallbackUsed, not onAdEvent, and returns once the
                    // fallback starts. The listener gets the SDK error only when there is no
                    // params.adAdapter or its fallback is spent.
                    if (params.adAdapter != null && !params.adAdapter.isFallbackUsed()) {
                        params.adAdapter.loadFallback("ssp");
                        return;
                    }
                    if (params.fullScreenListener != null) {
                        params.fullScreenListener.onError(errCode, errCodeDesc);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNoAd(int errCode, String errCodeDesc) {
                // No fill takes the same path as onAdFailed: a report for non-bidding loads, then
                // either the unused fallback with an early return, or the listener with the SDK's
                // code and message.
                try {
                    BLogger.d("UAD_LOG", "sspFull onNoAd:" + errCodeDesc + " unitId:" + unionAdSlot.getUnitId());
                    if (!params.bidding) {
                        AdReporter.reportError(unionAdSlot, "ssp", 60007, errCode + ":" + errCodeDesc);
                    }
                    if (params.adAdapter != null && !params.adAdapter.isFallbackUsed()) {
                        params.adAdapter.loadFallback("ssp");
                        return;
                    }
                    if (params.fullScreenListener != null) {
                        params.fullScreenListener.onError(errCode, errCodeDesc);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onADLoaded() {
                BLogger.d("UAD_LOG", "sspFull onADLoaded 广告加载成功" + unionAdSlot.getUnitId());
            }

            @Override
            public void onAdCacheFailed() {
                BLogger.d("UAD_LOG", "sspFull onAdCacheFailed" + unionAdSlot.getUnitId());
                // The ad is delivered only on cache success, so a cache failure ends the load as
                // onNoAd does.
                if (params.adAdapter != null && !params.adAdapter.isFallbackUsed()) {
                    // Unlike the two failure callbacks, this one makes no error report and passes
                    // -1 to the listener instead of an SDK code.
                    params.adAdapter.loadFallback("ssp");
                } else if (params.fullScreenListener != null) {
                    params.fullScreenListener.onError(-1, "sspFull onAdCacheFailed");
                }
            }

            @Override
            public void onLpClosed() {
                BLogger.d("UAD_LOG", "sspFull onLpClosed" + unionAdSlot.getUnitId());
            }

            @Override
            public void onADExposed() {
                BLogger.d("UAD_LOG", "sspFull onADExposed" + unionAdSlot.getUnitId());
                // exposeTime is set on exposure, before the listener's onAdShow and the show
                // report, so onAdClose measures from the moment of exposure.
                exposeTime = System.currentTimeMillis();
                if (unionFullScreenVideoAd.getAdInteractionListener() != null) {
                    unionFullScreenVideoAd.getAdInteractionListener().onAdShow();
                }
                AdReporter.reportShow(unionFullScreenVideoAd.getAdInfo());
                if (unionFullScreenVideoAd.getAdInfo() != null) {
                    ShownAppPackages.recordPackage(unionFullScreenVideoAd.getAdInfo().packageName);
                }
            }

            @Override
            public void onADExposureFailed() {
                BLogger.d("UAD_LOG", "sspFull onADExposureFailed" + unionAdSlot.getUnitId());
            }
        };

        // The interstitial is bound to the current non-ad activity and gets its listener before
        // the wrapper field is set and load() starts.
        ExpressInterstitialAd expressInterstitialAd = new ExpressInterstitialAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId());
        expressInterstitialAd.setLoadListener(fullScreenVideoAdListener);
        unionFullScreenVideoAd.sspInterstitialAd = expressInterstitialAd;
        expressInterstitialAd.load();
    }

    /**
     * 加载信息流广告
     *
     * @param unionAdSlot
     * @param params
     */
    public static void loadExpressFeedAdBySlot(final UnionAdSlot unionAdSlot, final AdLoadParams params) {
        // Results are delivered as UnionFullScreenVideoAdImpl through fullScreenListener,
        // not as feed ads.
        if (params == null) {
            return;
        }
        // The guard matches loadFullScreenVideo: the listener gets 60006, and for non-bidding
        // calls the report gets 60001 when the slot is missing or 60006 when the SDK is not ready.
        if (unionAdSlot == null || !sdkInitialized) {
            if (params.fullScreenListener != null) {
                params.fullScreenListener.onError(60006, "请求ssp全屏信息流广告错误");
            }
            if (params.bidding) {
                if (unionAdSlot != null) {
                    unionAdSlot.getSlotId();
                }
            } else {
                AdReporter.reportError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ssp", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "sspFull 请求ssp全屏信息流广告错误60006 isBuff:" + params.bidding, true);
            return;
        }
        // No setAdCount call is made here, so the number of responses depends on the slot's own
        // settings and the SDK; each response is handled in the loop below.
        AdReporter.reportRequest(unionAdSlot, "ssp", params.bidding);

        BLogger.d("UAD_FEED_LOG", "请求ssp信息流广告 unitId = " + unionAdSlot.getUnitId() + " expressViewWidth=" + unionAdSlot.getExpressViewWidth());

        // Express feed ads use the application context and empty request parameters, just like
        // loadFeedAd.
        BaiduNativeManager baiduFeedAdNative = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), unionAdSlot.getUnitId());
        baiduFeedAdNative.loadExpressAd(new RequestParameters.Builder().build(), new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                // On an empty or null list, the fallback runs unless onAdEvent reports it
                // spent; when there is no params.adAdapter, the listener gets -1. 60008 is reported
                // in every case.
                if (list == null || list.size() == 0) {

                    // This path asks the adapter through onAdEvent instead of isFallbackUsed, so
                    // the adapter can take the empty result itself, in which case no fallback
                    // starts.
                    if (params.adAdapter != null) {
                        if (!params.adAdapter.onAdEvent(-1, "请求SSP模板信息流广告无返回数据")) {
                            params.adAdapter.loadFallback("ssp");
                        }
                    } else {
                        if (params.fullScreenListener != null) {
                            params.fullScreenListener.onError(-1, "请求SSP模板信息流广告无返回数据");
                        }
                    }
                    AdReporter.reportError(unionAdSlot.getSlotId(), "ssp", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求SSP模板信息流广告无返回数据");
                } else {
                    // Each response is wrapped and delivered separately, so a list of n responses
                    // produces n onLoad or onAdLoaded calls.
                    for (int i = 0; i < list.size(); i++) {
                        // Each response gets its own AdInfo built from the same slot values, so
                        // several ads from one response list differ only in their SDK object and
                        // parsed price.
                        final AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(),
                                unionAdSlot.getUnitId(), list.get(i));
                        adInfo.sourceTag = params.adSource;
                        adInfo.appInfo = unionAdSlot.getAppInfo();
                        adInfo.webInfo = unionAdSlot.getWebInfo();
                        adInfo.template = unionAdSlot.getTemplate();
                        adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                        adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                        try {
                            if ("2".equals(unionAdSlot.getWf_switch())) {
                                // 转为bidding
                                adInfo.ecpm = Integer.parseInt(list.get(i).getECPMLevel());
                                // For example, a level of "1500" gives ecpm 1500, cpm "15.00" and
                                // ecpmLevel "1500".
                                adInfo.cpm = String.format("%.2f", Float.parseFloat(list.get(i).getECPMLevel()) / 100).replace(",", ".");
                                adInfo.ecpmLevel = list.get(i).getECPMLevel();
                            } else {
                                adInfo.cpm = unionAdSlot.getCpm();
                            }
                        } catch (Exception e) {
                            adInfo.cpm = unionAdSlot.getCpm();
                            BLogger.d("UAD_FEED_LOG", "FeedAd ssp cpm error:" + e.getMessage());
                        }
                        adInfo.wfSwitch = unionAdSlot.getWf_switch();
                        adInfo.wfSort = unionAdSlot.getWf_sort();
                        adInfo.validTime = unionAdSlot.getValid_time();
                        adInfo.retryCount = unionAdSlot.getRty_cn();

                        // Each express response is wrapped together with its AdInfo in a
                        // full-screen wrapper. The wrapper's AdInfo is the one filled in just
                        // above.
                        UnionFullScreenVideoAdImpl unionFullScreenVideoAd = new UnionFullScreenVideoAdImpl(list.get(i), adInfo);

                        AdReporter.reportLoadSuccess(adInfo);
                        // fetchDuration is never set on this path, so clearing it only makes sure
                        // the field is 0.
                        adInfo.fetchDuration = 0;
                        if (!params.bidding) {
                            AdReporter.reportFill(adInfo);
                        }
                        BLogger.d("UAD_FEED_LOG", "请求SSP信息流模版广告成功:" + adInfo.cpm);

                        // Inside the loop, each response is delivered on its own: either to
                        // adAdapter.onAdLoaded for a bidding load with an adapter, or to
                        // fullScreenListener.onLoad.
                        if (params.adAdapter != null && params.bidding) {
                            params.adAdapter.onAdLoaded(unionFullScreenVideoAd);
                        } else {
                            if (params.fullScreenListener != null) {
                                params.fullScreenListener.onLoad(unionFullScreenVideoAd);
                            }
                        }
                    }
                }
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void onNativeFail(int reason, String message, ExpressResponse nativeResponse) {
                try {
                    // The boolean passed with the log follows !params.bidding, the same switch
                    // used for the error report just below.
                    BLogger.e("UAD_FEED_LOG", "请求ssp模板信息流广告失败 msg" + reason + " : " + message + " isBuff:" + params.bidding, !params.bidding);
                    if (!params.bidding) {
                        AdReporter.reportError(unionAdSlot, "ssp", 60007, reason + ":" + message);
                    }
                    // The SDK's reason code is passed unchanged to onAdEvent and to the
                    // listener.
                    if (params.adAdapter != null) {
                        // The SDK's reason code is passed on unchanged to onAdEvent; the fallback
                        // runs only when the adapter returns false.
                        if (!params.adAdapter.onAdEvent(reason, message)) {
                            params.adAdapter.loadFallback("ssp");
                        }
                    } else {
                        if (params.fullScreenListener != null) {
                            params.fullScreenListener.onError(reason, message);
                        }
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onNoAd(int reason, String message, ExpressResponse nativeResponse) {
                try {
                    // No fill is handled exactly like onNativeFail: a report for non-bidding
                    // loads, then onAdEvent and the fallback, or the listener when there is no
                    // adapter.
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告失败 " + reason + " : " + message);
                    if (!params.bidding) {
                        AdReporter.reportError(unionAdSlot, "ssp", 60007, reason + ":" + message);
                    }
                    if (params.adAdapter != null) {
                        if (!params.adAdapter.onAdEvent(reason, message)) {
                            params.adAdapter.loadFallback("ssp");
                        }
                    } else {
                        if (params.fullScreenListener != null) {
                            params.fullScreenListener.onError(reason, message);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onLpClosed() {
            }
        });
    }

    /**
     * 加载信息流广告
     *
     * @param unionAdSlot
     * @param feedAdListener
     */
    public static void loadExpressFeedAd(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener feedAdListener, final AdAdapter adapter, final String wfResult, final boolean isBuff) {
        // The guard and its codes match loadExpressFeedAdBySlot, but the error goes to the feed
        // listener, and the isBuff argument takes the place of params.bidding.
        if (unionAdSlot == null || !sdkInitialized) {
            if (feedAdListener != null) {
                feedAdListener.onError(60006, "请求ssp信息流广告错误");
            }
            if (isBuff) {
                if (unionAdSlot != null) {
                    unionAdSlot.getSlotId();
                }
            } else {
                AdReporter.reportError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ssp", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "sspFull 请求ssp全屏信息流广告错误60006 isBuff:" + isBuff, true);
            return;
        }
        // The request is reported with the preload flag, unlike loadFeedAd.
        AdReporter.reportRequest(unionAdSlot, "ssp", isBuff);

        BLogger.d("UAD_FEED_LOG", "请求ssp信息流广告 unitId = " + unionAdSlot.getUnitId() + " expressViewWidth=" + unionAdSlot.getExpressViewWidth());

        BaiduNativeManager baiduFeedAdNative = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), unionAdSlot.getUnitId());
        baiduFeedAdNative.loadExpressAd(new RequestParameters.Builder().build(), new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                // No-fill handling matches loadFeedAd: the adapter fallback runs if unused,
                // otherwise the listener gets -1, and 60008 is reported regardless of isBuff.
                if (list == null || list.size() == 0) {

                    // The no-fill rule uses isFallbackUsed, like loadFeedAd, rather than onAdEvent
                    // as the by-slot loader does.
                    if (adapter != null && !adapter.isFallbackUsed()) {
                        adapter.loadFallback("ssp");
                    } else {
                        if (feedAdListener != null) {
                            feedAdListener.onError(-1, "请求SSP信息流模版广告无返回数据");
                        }
                    }
                    AdReporter.reportError(unionAdSlot.getSlotId(), "ssp", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告无返回数据");
                } else {
                    // As in loadFeedAd, all responses go out in one onLoad list. Unlike
                    // loadFeedAd, this loader clears fetchDuration and reports fill for
                    // non-preload requests.
                    List<UnionFeedAd> unionFeedAds = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        final AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(),
                                unionAdSlot.getUnitId(), list.get(i));
                        adInfo.sourceTag = wfResult;
                        adInfo.appInfo = unionAdSlot.getAppInfo();
                        adInfo.webInfo = unionAdSlot.getWebInfo();
                        adInfo.template = unionAdSlot.getTemplate();
                        adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                        adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                        try {
                            if ("2".equals(unionAdSlot.getWf_switch())) {
                                // 转为bidding
                                adInfo.ecpm = Integer.parseInt(list.get(i).getECPMLevel());
                                adInfo.cpm = String.format("%.2f", Float.parseFloat(list.get(i).getECPMLevel()) / 100).replace(",", ".");
                                adInfo.ecpmLevel = list.get(i).getECPMLevel();
                            } else {
                                adInfo.cpm = unionAdSlot.getCpm();
                            }
                        } catch (Exception e) {
                            adInfo.cpm = unionAdSlot.getCpm();
                            BLogger.d("UAD_FEED_LOG", "FeedAd ssp cpm error:" + e.getMessage());
                        }
                        adInfo.wfSwitch = unionAdSlot.getWf_switch();
                        adInfo.wfSort = unionAdSlot.getWf_sort();
                        adInfo.validTime = unionAdSlot.getValid_time();
                        adInfo.retryCount = unionAdSlot.getRty_cn();

                        // The express response goes into a FeedAdHolder, so the result comes back
                        // through the feed listener and not as a full-screen wrapper.
                        FeedAdHolder unionFeedAd = new FeedAdHolder(list.get(i), adInfo, isBuff, unionAdSlot);

                        if (feedAdListener != null) {
                            unionFeedAds.add(unionFeedAd);
                        }
                        AdReporter.reportLoadSuccess(adInfo);
                        adInfo.fetchDuration = 0;
                        if (!isBuff) {
                            AdReporter.reportFill(adInfo);
                        }
                        BLogger.d("UAD_FEED_LOG", "请求SSP信息流模版广告成功:" + adInfo.cpm);
                    }
                    if (feedAdListener != null) {
                        feedAdListener.onLoad(unionFeedAds);
                    }
                }
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void onNativeFail(int reason, String message, ExpressResponse nativeResponse) {
                try {
                    BLogger.e("UAD_FEED_LOG", "请求ssp模板信息流广告失败 msg" + reason + " : " + message + " isBuff:" + isBuff, !isBuff);
                    // The fallback decision comes before the error report here; in the by-slot
                    // loader the report comes first. In both, a preload sends no 60007 report.
                    if (adapter != null && !adapter.isFallbackUsed()) {
                        adapter.loadFallback("ssp");
                    } else {
                        if (feedAdListener != null) {
                            feedAdListener.onError(reason, message);
                        }
                    }
                    if (!isBuff) {
                        AdReporter.reportError(unionAdSlot, "ssp", 60007, reason + ":" + message);
                    }
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告失败 " + reason + " : " + message);
                } catch (Exception e) {
                }
            }

            @Override
            public void onNoAd(int reason, String message, ExpressResponse nativeResponse) {
                try {
                    BLogger.e("UAD_FEED_LOG", "请求ssp模板信息流广告失败 msg" + reason + " : " + message + " isBuff:" + isBuff, !isBuff);
                    // No fill mirrors onNativeFail: fallback while unused, otherwise the listener
                    // gets the SDK reason, and the report is left out for preloads.
                    if (adapter != null && !adapter.isFallbackUsed()) {
                        adapter.loadFallback("ssp");
                    } else {
                        if (feedAdListener != null) {
                            feedAdListener.onError(reason, message);
                        }
                    }
                    if (!isBuff) {
                        AdReporter.reportError(unionAdSlot, "ssp", 60007, reason + ":" + message);
                    }
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告失败 " + reason + " : " + message);
                } catch (Exception e) {
                }
            }

            @Override
            public void onLpClosed() {
            }
        });
    }

    /**
     * 加载插屏广告
     *
     * @param unionAdSlot
     * @param interactionAdListener
     * @param adapter
     * @param wfResult
     * @param isBuff
     */
    public static void loadInteractionAd(final UnionAdSlot unionAdSlot, final UnionInteractionAd.UnionInteractionAdListener interactionAdListener, final AdAdapter adapter, final String wfResult, final boolean isBuff) {
        // Only a null slot is rejected, with 60001. Slot id 0 is reported unless the call is a
        // preload.
        if (unionAdSlot == null) {
            if (interactionAdListener != null) {
                interactionAdListener.onError(60001, "请求SSP插屏1.0广告错误");
            }
            if (isBuff) {
                if (unionAdSlot != null) {
                    unionAdSlot.getSlotId();
                }
            } else {
                AdReporter.reportError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ssp", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求SSP插屏1.0广告错误 60001");
            return;
        }
        // The request is reported without the preload flag, though isBuff still gates the fill and
        // error reports below.
        AdReporter.reportRequest(unionAdSlot, "ssp");

        // The wrapper's Baidu interstitial is set before load(), because onAdCacheSuccess reads
        // getBdExpressInterstitialAd() to create the AdInfo and to parse its ECPM level.
        UnionInteractionAd unionInteractionAd = new InteractionAdImpl("ssp");

        ExpressInterstitialListener expressInterstitialListener = new ExpressInterstitialListener() {
            private long exposeTime = 0;
            private boolean clicked;

            @Override
            public void onAdCacheSuccess() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdCacheSuccess", true);

                // AdInfo.create takes the Baidu interstitial from the wrapper; its ECPM level is
                // read below when wf_switch is "2".
                final AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), unionInteractionAd.getBdExpressInterstitialAd());
                adInfo.sourceTag = wfResult;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                adInfo.screenType = unionAdSlot.getScreenType();
                adInfo.template = unionAdSlot.getTemplate();
                adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                try {

                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        // 转为bidding
                        adInfo.ecpm = Integer.parseInt(unionInteractionAd.getBdExpressInterstitialAd().getECPMLevel());
                        adInfo.cpm = String.format("%.2f", Float.parseFloat(unionInteractionAd.getBdExpressInterstitialAd().getECPMLevel()) / 100).replace(",", ".");
                        adInfo.ecpmLevel = unionInteractionAd.getBdExpressInterstitialAd().getECPMLevel();
                    } else {
                        adInfo.cpm = unionAdSlot.getCpm();
                    }
                } catch (Exception e) {
                    adInfo.cpm = unionAdSlot.getCpm();
                }
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.validTime = unionAdSlot.getValid_time();
                adInfo.retryCount = unionAdSlot.getRty_cn();
                // fetchDuration is measured from the slot's start fetch time, sent with
                // reportLoadSuccess, and then cleared.
                adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                unionInteractionAd.setAdInfo(adInfo);
                AdReporter.reportLoadSuccess(adInfo);
                adInfo.fetchDuration = 0;
                if (!isBuff) {
                    AdReporter.reportFill(adInfo);
                }

                // The result always goes to the listener as a one-item list. This loader has no
                // adapter.onAdLoaded path, so preloads also come back through
                // interactionAdListener.
                if (interactionAdListener != null) {
                    List<UnionInteractionAd> unionInteractionAds = new ArrayList<>();
                    unionInteractionAds.add(unionInteractionAd);
                    interactionAdListener.onLoad(unionInteractionAds);
                }
                BLogger.d("UAD_LOG", "请求百度插屏广告成功");
            }

            @Override
            public void onAdClick() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdClick", true);
                // The click is passed to the interaction listener with a null view, before the
                // click report.
                if (unionInteractionAd.getInteractionListener() != null) {
                    unionInteractionAd.getInteractionListener().onAdClick(null);
                }
                AdReporter.reportClick(unionInteractionAd.getAdInfo());

                if (unionInteractionAd.getAdInfo() != null && unionInteractionAd.getAdInfo().isDownloadApp) {
                    if (!clicked) {
                        AdReporter.reportDownloadStart(unionInteractionAd.getAdInfo());
                        // Download installs for this ad type are registered with
                        // GdtAdHelper.addInstallListener, not with this class's adInfoMap, so
                        // handleInstalled here does not report them.
                        GdtAdHelper.addInstallListener(unionInteractionAd.getAdInfo().packageName, unionInteractionAd.getAdInfo());
                        clicked = true;
                    }
                }
            }

            @Override
            public void onAdClose() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdClose", true);
                try {
                    // Close runs in this order: the listener's onAdClose, the play duration
                    // measured from onADExposed, the close report, then a waterfall preload of the
                    // next interstitial for the same slot.
                    if (unionInteractionAd.getInteractionListener() != null) {
                        unionInteractionAd.getInteractionListener().onAdClose();
                    }
                    AdReporter.reportPlayDuration(unionInteractionAd.getAdInfo(), System.currentTimeMillis() - exposeTime);
                    AdReporter.reportClose(unionInteractionAd.getAdInfo());
                    AdManager.getInstance().preloadInteractionAdWf(unionAdSlot);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdFailed(int errCode, String errCodeDesc) {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdFailed message=" + errCodeDesc, true);

                try {
                    BLogger.e("UAD_LOG", "请求ssp插屏广告失败onAdFailed " + errCode + " : " + errCodeDesc + " isBuff:" + isBuff + " unitId=" + unionAdSlot.getUnitId());
                    if (!isBuff) {
                        AdReporter.reportError(unionAdSlot, "ssp", 60007, errCode + ":" + errCodeDesc);
                    }
                    // The fallback is tried before the listener, and the SDK error code is passed
                    // to the listener unchanged.
                    if (adapter != null && !adapter.isFallbackUsed()) {
                        adapter.loadFallback("ssp");
                    } else {
                        if (interactionAdListener != null) {
                            interactionAdListener.onError(errCode, errCodeDesc);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onLpClosed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onLpClosed", true);
            }

            @Override
            public void onNoAd(int errCode, String errCodeDesc) {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onNoAd message=" + errCodeDesc, true);

                try {
                    BLogger.e("UAD_LOG", "请求ssp插屏广告失败onNoAd " + errCode + " : " + errCodeDesc + " isBuff:" + isBuff + " unitId=" + unionAdSlot.getUnitId());
                    if (!isBuff) {
                        AdReporter.reportError(unionAdSlot, "ssp", 60007, errCode + ":" + errCodeDesc);
                    }
                    // No fill follows the same order as onAdFailed: a report only for non-preload
                    // requests, then fallback or listener error.
                    if (adapter != null && !adapter.isFallbackUsed()) {
                        adapter.loadFallback("ssp");
                    } else {
                        if (interactionAdListener != null) {
                            interactionAdListener.onError(errCode, errCodeDesc);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onADExposed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADExposed", true);
                // Exposure sets exposeTime before the listener's onAdShow(null) and the show
                // report; onAdClose uses it to work out the play duration.
                exposeTime = System.currentTimeMillis();
                if (unionInteractionAd.getInteractionListener() != null) {
                    unionInteractionAd.getInteractionListener().onAdShow(null);
                }
                AdReporter.reportShow(unionInteractionAd.getAdInfo());
            }

            @Override
            public void onADExposureFailed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADExposureFailed", true);
            }

            @Override
            public void onADLoaded() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADLoaded", true);
            }

            @Override
            public void onAdCacheFailed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdCacheFailed", true);
                // A cache failure only calls the shown ad's onRenderFail with a null view, an
                // empty message and code 0. No fallback runs and interactionAdListener is not
                // called here.
                if (unionInteractionAd.getInteractionListener() != null) {
                    unionInteractionAd.getInteractionListener().onRenderFail(null, "", 0);
                }
            }
        };

        ExpressInterstitialAd expressInterstitialAd = new ExpressInterstitialAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId());
        expressInterstitialAd.setLoadListener(expressInterstitialListener);
        unionInteractionAd.setBdExpressInterstitialAd(expressInterstitialAd);
        // 加载广告
        expressInterstitialAd.load();
    }

    /**
     * 展示插屏广告
     */
    public static void showExpressInterstitial(ExpressInterstitialAd expressInterstitialAd, AdInfo adInfo, Activity activity) {
        // The ad is shown on the given activity only when the SDK says it is ready. A non-null ad
        // that is not ready does nothing and reports nothing; only a null ad reports a show error.
        if (expressInterstitialAd != null) {
            if (expressInterstitialAd.isReady()) {
                BLogger.e("UAD_LOG", "unifiedInterstitialAD.isValid()", true);
                expressInterstitialAd.show(activity);
            }
        } else {
            AdReporter.reportShowError(adInfo, "ssp");
        }
    }

    /**
     * 加载开屏广告
     *
     * @param unionAdSlot
     * @param splashAdListener
     * @param adapter
     * @param wfResult
     * @param fetchDelay
     * @param isBuff
     */
    public static void loadSplashAd(final UnionAdSlot unionAdSlot, final UnionSplashAd.UnionSplashAdListener splashAdListener, final AdAdapter adapter, final String wfResult, final long fetchDelay, final boolean isBuff) {
        // The loader works on a clone of the slot, so later changes to the caller's slot do not
        // change what the callbacks read. A null slot makes clone() throw; the exception is
        // swallowed, which leads to the 60001 path with slot id 0.
        UnionAdSlot slotParams = null;
        try {
            slotParams = unionAdSlot.clone();
        } catch (Exception e) {

        }
        if (slotParams == null) {
            if (splashAdListener != null) {
                splashAdListener.onError(60001, "请求百度开屏广告错误");
            }
            AdReporter.reportError(slotParams == null ? 0 : slotParams.getSlotId(), "ssp", 60001, "");
            BLogger.e("UAD_LOG", "请求百度开屏广告错误 60001", true);
            return;
        }

        // The outer try swallows any setup exception without a report or callback, so the caller
        // then hears nothing for this request.
        try {
            AdReporter.reportRequest(slotParams, "ssp");
            BLogger.d("UAD_LOG", "请求百度开屏广告 unitId=" + slotParams.getUnitId() + " timeout=" + fetchDelay);
            UnionSplashAd splashAd = new UnionSplashAdImpl("ssp");
            final UnionAdSlot finalSlotParams = slotParams;
            SplashInteractionListener splashAdListenerSsp = new SplashInteractionListener() {

                private boolean clicked;
                private long exposeTime;

                // onAdPresent marks the start of the display: it sets exposeTime, tells the
                // listener onAdShow with a null view, and reports the show.
                @Override
                public void onAdPresent() {
                    BLogger.d("UAD_LOG", "onAdPresent");
                    exposeTime = System.currentTimeMillis();
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdShow(null);
                    }
                    AdReporter.reportShow(splashAd.getAdInfo());
                }

                @Override
                public void onAdDismissed() {
                    BLogger.d("UAD_LOG", "onAdDismissed");
                    // Dismissal is treated as the countdown running out: it is reported as time
                    // over and passed to onAdTimeOver, not onAdClose.
                    AdReporter.reportTimeOver(splashAd.getAdInfo());
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdTimeOver();
                    }
                }

                @Override
                public void onLpClosed() {
                    // Closing the landing page is treated as a skip, with the same report and
                    // listener call as onAdSkip.
                    BLogger.d("UAD_LOG", "lp页面关闭");
                    AdReporter.reportSkip(splashAd.getAdInfo());
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdSkip();
                    }
                }

                @Override
                public void onAdFailed(String errDesc) {
                    // The listener error always uses code 1 with the SDK text added. The error
                    // report is left out for preloads, while the fallback check runs either way.
                    if (!isBuff) {
                        AdReporter.reportError(finalSlotParams, "ssp", 60007, errDesc);
                    }
                    BLogger.e("UAD_LOG", "请求ssp开屏广告失败 " + errDesc, true);
                    if (adapter != null && !adapter.isFallbackUsed()) {
                        adapter.loadFallback("ssp");
                    } else {
                        if (splashAdListener != null) {
                            splashAdListener.onError(1, "请求ssp开屏广告失败 " + errDesc);
                        }
                    }
                }

                @Override
                public void onAdCacheSuccess() {
                    BLogger.d("UAD_LOG", "onAdCacheSuccess");

                    // The AdInfo is built only on cache success, from the cloned slot and the
                    // Baidu splash object. No fill is reported and there is no adapter.onAdLoaded
                    // path, so even a preload goes straight to splashAdListener.
                    final AdInfo adInfo = AdInfo.create(finalSlotParams.getSlotId(), finalSlotParams.getUnitId(), splashAd.getBdSplashAd());
                    adInfo.sourceTag = wfResult;
                    try {

                        if ("2".equals(finalSlotParams.getWf_switch())) {
                            // 转为bidding
                            adInfo.ecpm = Integer.parseInt(splashAd.getBdSplashAd().getECPMLevel());
                            adInfo.cpm = String.format("%.2f", Float.parseFloat(splashAd.getBdSplashAd().getECPMLevel()) / 100).replace(",", ".");
                            adInfo.ecpmLevel = splashAd.getBdSplashAd().getECPMLevel();
                        } else {
                            adInfo.cpm = finalSlotParams.getCpm();
                        }
                    } catch (Exception e) {
                        adInfo.cpm = finalSlotParams.getCpm();

                    }
                    adInfo.wfSort = finalSlotParams.getWf_sort();
                    adInfo.wfSwitch = finalSlotParams.getWf_switch();
                    adInfo.appInfo = finalSlotParams.getAppInfo();
                    adInfo.webInfo = finalSlotParams.getWebInfo();
                    // unitId is written again from the clone after AdInfo.create, which already
                    // took the same unit id.
                    adInfo.unitId = finalSlotParams.getUnitId();
                    adInfo.validTime = finalSlotParams.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - finalSlotParams.getStartFetchTime();
                    splashAd.setAdInfo(adInfo);

                    AdReporter.reportLoadSuccess(adInfo);
                    adInfo.fetchDuration = 0;
                    if (splashAdListener != null) {
                        splashAdListener.onLoad(splashAd);
                    }
                    BLogger.d("UAD_LOG", "2".equals(adInfo.wfSwitch) ? "请求SSP bidding开屏广告成功 cpm=" + adInfo.cpm : "请求SSP开屏广告成功 cpm=" + adInfo.cpm);

                }

                @Override
                public void onAdClick() {
                    BLogger.d("UAD_LOG", "onAdClick");
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdClick(null);
                    }
                    AdReporter.reportClick(splashAd.getAdInfo());
                    if (splashAd.getAdInfo() != null && splashAd.getAdInfo().isDownloadApp) {
                        if (!clicked) {
                            AdReporter.reportDownloadStart(splashAd.getAdInfo());
                            GdtAdHelper.addInstallListener(splashAd.getAdInfo().packageName, splashAd.getAdInfo());
                            clicked = true;
                        }
                    }
                }

                @Override
                public void onAdExposed() {
                    // The value reported as play duration here is the time from onAdPresent to the
                    // SDK's exposure callback.
                    AdReporter.reportPlayDuration(splashAd.getAdInfo(), System.currentTimeMillis() - exposeTime);
                }

                @Override
                public void onADLoaded() {
                    BLogger.d("UAD_LOG", "onADLoaded");
                }

                @Override
                public void onAdCacheFailed() {
                    // A cache failure is only logged; neither the fallback nor the listener is
                    // called for it.
                    BLogger.d("UAD_LOG", "onAdCacheFailed");
                }

                @Override
                public void onAdSkip() {
                    AdReporter.reportSkip(splashAd.getAdInfo());
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdSkip();
                    }
                }
            };

            // fetchDelay goes to the SDK as the "timeout" extra in string form; for example, 3000
            // is sent as "3000". Download info display and dialog-frame mode are switched on for
            // every splash request.
            RequestParameters.Builder builder = new RequestParameters.Builder();
            builder.addExtra("timeout", String.valueOf(fetchDelay));
            builder.addExtra("displayDownloadInfo", "true");
            // 设置为对话框模式
            builder.addExtra("use_dialog_frame", "true");
            final Context context = AdUnionTool.getAdTool().getContext();
            float deviceWidth = UIUtils.getScreenWidthDp(context);
            // The screen height is converted from pixels to dp, so width and height are both in dp.
            int screenHeightPx = UIUtils.getScreenHeightInPx(context);
            float deviceHeight = UIUtils.px2dip(context, screenHeightPx);

            // Width and height are cut down to whole dp values, so a width of 392.7 dp is sent as
            // 392.
            builder.setWidth((int) deviceWidth);
            builder.setHeight((int) deviceHeight);

            RequestParameters requestParameters = builder.build();

            // The SplashAd is created with its listener, stored on the wrapper with setBdSplashAd
            // and only then loaded, so onAdCacheSuccess can read getBdSplashAd().
            SplashAd baiduSplashAd = new SplashAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slotParams.getUnitId(), requestParameters, splashAdListenerSsp);
            splashAd.setBdSplashAd(baiduSplashAd);
            // 加载广告
            baiduSplashAd.load();

        } catch (Exception e) {
        }
    }

    /**
     * 加载开屏广告
     *
     * @param unionAdSlot
     * @param params
     */
    public static void loadSplashAdBySlot(final UnionAdSlot unionAdSlot, final AdLoadParams params) {
        // Splash results are delivered as UnionFullScreenVideoAdImpl through
        // fullScreenListener. A null params returns silently.
        if (params == null) {
            return;
        }
        // A null slot gives 60001 both to fullScreenListener and in the report, which uses slot id
        // 0. Unlike the express loaders, this loader does not check sdkInitialized.
        if (unionAdSlot == null) {
            if (params.fullScreenListener != null) {
                params.fullScreenListener.onError(60001, "请求百度开屏广告错误");
            }
            AdReporter.reportError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ssp", 60001, "");
            BLogger.e("UAD_SPLASH_LOG", "请求百度开屏广告错误 60001", true);
            return;
        }
        // Every log line for this request starts with the slot id and unit id, so that one
        // request's callbacks can be followed in the log.
        final String logPrefix = unionAdSlot.getSlotId() + " unitId:" + unionAdSlot.getUnitId();
        try {
            AdReporter.reportRequest(unionAdSlot, "ssp");
            BLogger.d("UAD_SPLASH_LOG", logPrefix + "请求百度开屏广告");

            // The wrapper starts with no express response; its sspSplashAd field is set before
            // load() and is read both for the AdInfo and by the bidding notifications.
            UnionFullScreenVideoAdImpl fullScreenVideoAd = new UnionFullScreenVideoAdImpl(null, "ssp");

            SplashInteractionListener splashAdListenerSsp = new SplashInteractionListener() {

                private boolean clicked;
                private long exposeTime;

                @Override
                public void onADLoaded() {
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "ssp onADLoaded");
                }

                @Override
                public void onAdCacheFailed() {
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + " ssp onAdCacheFailed");
                }

                @Override
                public void onAdClick() {
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "ssp onAdClick");
                    if (fullScreenVideoAd.getAdInteractionListener() != null) {
                        fullScreenVideoAd.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdReporter.reportClick(fullScreenVideoAd.getAdInfo());
                    // Download ads start the download report and register install tracking with
                    // GdtAdHelper only on the first click.
                    if (fullScreenVideoAd.getAdInfo() != null && fullScreenVideoAd.getAdInfo().isDownloadApp) {
                        if (!clicked) {
                            AdReporter.reportDownloadStart(fullScreenVideoAd.getAdInfo());
                            GdtAdHelper.addInstallListener(fullScreenVideoAd.getAdInfo().packageName, fullScreenVideoAd.getAdInfo());
                            clicked = true;
                        }
                    }
                }

                // Dismissal ends the full-screen display: time over and close are reported, the
                // listener gets onAdClose and then onRewardVerify(true), the next video ads are
                // preloaded, and renderListener, if set, gets onRenderFail with the reason text.
                @Override
                public void onAdDismissed() {
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "ssp onAdDismissed");
                    AdReporter.reportTimeOver(fullScreenVideoAd.getAdInfo());
                    AdReporter.reportClose(fullScreenVideoAd.getAdInfo());
                    if (fullScreenVideoAd.getAdInteractionListener() != null) {
                        fullScreenVideoAd.getAdInteractionListener().onAdClose();
                        fullScreenVideoAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "ssp onAdDismissed preLoadWfVideoAd");
                    AdLoadDispatcher.preloadVideoAds(fullScreenVideoAd.getAdInfo());
                    if (fullScreenVideoAd.renderListener != null) {
                        fullScreenVideoAd.renderListener.onRenderFail("ssp onAdDismissed");
                    }
                }

                @Override
                public void onAdExposed() {
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "ssp onAdExposed");
                    // Play duration here is measured from onAdPresent, where exposeTime is set, to
                    // the exposure callback.
                    AdReporter.reportPlayDuration(fullScreenVideoAd.getAdInfo(), System.currentTimeMillis() - exposeTime);
                }

                @Override
                public void onAdFailed(String errDesc) {
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "ssp onAdFailed");
                    // Bidding loads send no error report, but they still go through the fallback
                    // check below.
                    if (!params.bidding) {
                        AdReporter.reportError(unionAdSlot, "ssp", 60007, errDesc);
                    }
                    BLogger.e("UAD_SPLASH_LOG", logPrefix + "请求ssp开屏广告失败 " + errDesc, true);
                    // The function returns once the fallback starts; the listener error is used
                    // only when there is no params.adAdapter or its fallback is spent.
                    if (params.adAdapter != null && !params.adAdapter.isFallbackUsed()) {
                        params.adAdapter.loadFallback("ssp");
                        return;
                    }
                    if (params.fullScreenListener != null) {
                        params.fullScreenListener.onError(1, "请求ssp开屏广告失败 " + errDesc);
                    }
                }

                @Override
                public void onAdCacheSuccess() {
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "ssp onAdCacheSuccess");

                    // The AdInfo comes from the slot and the stored SplashAd; price parsing
                    // follows the same wf_switch "2" rule as the other loaders.
                    final AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), fullScreenVideoAd.sspSplashAd);
                    adInfo.sourceTag = params.adSource;
                    try {
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            // 转为bidding
                            adInfo.ecpm = Integer.parseInt(fullScreenVideoAd.sspSplashAd.getECPMLevel());
                            adInfo.cpm = String.format("%.2f", Float.parseFloat(fullScreenVideoAd.sspSplashAd.getECPMLevel()) / 100).replace(",", ".");
                            adInfo.ecpmLevel = fullScreenVideoAd.sspSplashAd.getECPMLevel();
                        } else {
                            adInfo.cpm = unionAdSlot.getCpm();
                        }
                    } catch (Exception e) {
                        adInfo.cpm = unionAdSlot.getCpm();

                    }
                    adInfo.wfSort = unionAdSlot.getWf_sort();
                    adInfo.wfSwitch = unionAdSlot.getWf_switch();
                    adInfo.appInfo = unionAdSlot.getAppInfo();
                    // sourceType "1" marks this AdInfo the same way loadFullScreenVideo marks its
                    // own.
                    adInfo.sourceType = "1";
                    adInfo.webInfo = unionAdSlot.getWebInfo();
                    adInfo.unitId = unionAdSlot.getUnitId();
                    adInfo.validTime = unionAdSlot.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                    fullScreenVideoAd.setAdInfo(adInfo);
                    AdReporter.reportLoadSuccess(adInfo);
                    adInfo.fetchDuration = 0;
                    if (!params.bidding) {
                        AdReporter.reportFill(adInfo);
                    }

                    BLogger.d("UAD_SPLASH_LOG", logPrefix + ("2".equals(adInfo.wfSwitch) ? "请求SSP bidding开屏广告成功 cpm=" : "请求SSP开屏广告成功 cpm=") + adInfo.cpm);
                    // A preload with an owning AdInfo goes to onAdLoaded; everything else goes
                    // to the listener.
                    if (params.adAdapter != null && params.bidding) {
                        params.adAdapter.onAdLoaded(fullScreenVideoAd);
                    } else {
                        if (params.fullScreenListener != null) {
                            params.fullScreenListener.onLoad(fullScreenVideoAd);
                        }
                    }
                }

                @Override
                public void onAdPresent() {
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "ssp onAdPresent");
                    exposeTime = System.currentTimeMillis();
                    if (fullScreenVideoAd.getAdInteractionListener() != null) {
                        fullScreenVideoAd.getAdInteractionListener().onAdShow();
                    }
                    AdReporter.reportShow(fullScreenVideoAd.getAdInfo());
                }

                @Override
                public void onAdSkip() {
                    // A skip is handled like a finished display: the listener gets onSkippedVideo
                    // and then onRewardVerify(true), and the same preload and onRenderFail steps
                    // as dismissal follow.
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "ssp onAdSkip ");
                    AdReporter.reportSkip(fullScreenVideoAd.getAdInfo());
                    if (fullScreenVideoAd.getAdInteractionListener() != null) {
                        fullScreenVideoAd.getAdInteractionListener().onSkippedVideo();
                        fullScreenVideoAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "ssp onAdSkip preLoadWfVideoAd");
                    AdLoadDispatcher.preloadVideoAds(fullScreenVideoAd.getAdInfo());
                    if (fullScreenVideoAd.renderListener != null) {
                        fullScreenVideoAd.renderListener.onRenderFail("ssp onAdSkip");
                    }
                }

                @Override
                public void onLpClosed() {
                    // Closing the landing page reports a close but not time over; otherwise it
                    // repeats the dismissal steps, including a reward of true.
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "ssp lp页面关闭");
                    AdReporter.reportClose(fullScreenVideoAd.getAdInfo());
                    if (fullScreenVideoAd.getAdInteractionListener() != null) {
                        fullScreenVideoAd.getAdInteractionListener().onAdClose();
                        fullScreenVideoAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    BLogger.d("UAD_SPLASH_LOG", logPrefix + "ssp onLpClosed preLoadWfVideoAd");
                    AdLoadDispatcher.preloadVideoAds(fullScreenVideoAd.getAdInfo());
                    if (fullScreenVideoAd.renderListener != null) {
                        fullScreenVideoAd.renderListener.onRenderFail("ssp onLpClosed");
                    }
                }
            };

            // Unlike loadSplashAd, no "timeout" extra is set here, so the SDK uses its own load
            // timeout.
            RequestParameters.Builder builder = new RequestParameters.Builder();
            builder.addExtra("displayDownloadInfo", "true");
            // 设置为对话框模式
            builder.addExtra("use_dialog_frame", "true");

            // Width is read in dp; height is read in pixels and converted to dp, as in
            // loadSplashAd, before both are cut down to ints.
            float deviceWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
            int screenHeightPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
            float deviceHeight = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeightPx);

            builder.setWidth((int) deviceWidth);
            builder.setHeight((int) deviceHeight);

            RequestParameters requestParameters = builder.build();

            SplashAd sspSplashAd = new SplashAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), requestParameters, splashAdListenerSsp);
            fullScreenVideoAd.sspSplashAd = sspSplashAd;
            // 加载广告
            sspSplashAd.load();

        } catch (Exception e) {
            BLogger.e("UAD_SPLASH_LOG", "ssp splash error:" + e.getMessage());
        }
    }

    /**
     * 根据广告信息设置上报给百度的dspCode和ecpm
     *
     * @param adInfo
     */
    public static void reportBidResult(AdInfo adInfo) {
        // Both shared values are updated from the same AdInfo before logging. adInfo must not be
        // null, because the log line reads its unitId and cpm.
        updateDspCode(adInfo);
        setEcpm(adInfo);
        BLogger.d("UAD_LOG", "百度上报的dsp=" + dspCode + " ecpm=" + ecpm + " unitId=" + adInfo.unitId + " cpm=" + adInfo.cpm);
    }

    /**
     * Sets the shared ecpm from adInfo's cpm and leaves the old value when parsing fails.
     */
    private static void setEcpm(AdInfo adInfo) {
        try {
            // cpm is multiplied by 100 and rounded: "12.34" gives "1234" and "0.29" gives "29",
            // though 0.29 * 100 is 28.999999999999996 as a double. A null or unparseable cpm
            // leaves the previous ecpm in place.
            ecpm = "" + Math.round(Double.parseDouble(adInfo.cpm) * 100);
        } catch (Exception e) {
        }
    }

    /**
     * Empty package names and null AdInfo are ignored. A second click-registration for the same
     * package replaces the earlier AdInfo, so only the latest one is reported on install.
     */
    public static void addInstallListener(String packageName, AdInfo adInfo) {
        if (!TextUtils.isEmpty(packageName) && adInfo != null) {
            if (adInfoMap == null) {
                adInfoMap = new WeakHashMap<>();
            }
            BLogger.d("UAD_LOG", "添加进SSP安装监听队列 " + packageName);
            adInfoMap.put(packageName, adInfo);
        }
    }


    /**
     * The entry is removed as it is read, so each registration is reported at most once. The
     * method returns true only when an AdInfo was found and reported, and false for unknown
     * packages or when the map is empty.
     */
    public static boolean handleInstalled(String packageName) {
        if (adInfoMap != null && adInfoMap.size() != 0) {
            AdInfo adInfo = adInfoMap.remove(packageName);

            if (adInfo != null) {
                BLogger.d("UAD_LOG", "安装SSP广告事件上报 " + packageName);
                AdReporter.reportInstalled(adInfo);
                return true;
            }
        }
        return false;
    }

    public static void sendLossNotification(long slotId, Object winAd, Object lossAd) {
        // lossAd is the Baidu ad that receives biddingFail, and winAd is the winner
        // whose price and source are sent. Prices are cpm times 100. Reward video is handled in
        // the else branch, because its price can come from BiddingReportHelper. Any exception,
        // including a cast or parse failure, ends in a bidding-error report.
        try {
            // The branches test ad types in a fixed order: splash, interstitial, feed, then full
            // screen. If either side is a reward video ad, the else branch takes over.
            if (!(winAd instanceof UnionRewardVideoAd) && !(lossAd instanceof UnionRewardVideoAd)) {
                AdInfo adInfo = null;
                if ((winAd instanceof UnionSplashAd) || (lossAd instanceof UnionSplashAd)) {
                    //开屏
                    double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    String adnCode = "1";
                    String winBidMode = "";
                    if (winAd instanceof UnionSplashAd && winAd != null && ((UnionSplashAd) winAd).getAdInfo() != null) {
                        // 胜出方的报价作为竞败百度报价来上报
                        adInfo = ((UnionSplashAd) winAd).getAdInfo();
                        reportPrice = Double.parseDouble(adInfo.cpm) * 100.0;
                        winBidMode = adInfo.wfSwitch;
                        adnCode = toAdnCode(adInfo.adSource);
                    }
                    BLogger.d("UAD_BIDDING_LOG", "SSP开屏 sendLossNotification reportPrice=" + reportPrice, true);
                    ((UnionSplashAd) lossAd).getBdSplashAd().biddingFail(buildBidParamsWithReason(reportPrice, adnCode, winBidMode, 203), new BaiduBiddingNoopListener());
                    AdReporter.reportBidding("ssp", slotId, adInfo, lossAd, "third_bidding_loss");
                    return;
                }
                if ((winAd instanceof UnionInteractionAd) || (lossAd instanceof UnionInteractionAd)) {
                    //插屏
                    // As in the splash branch, a loss without a winner is sent at the slot's
                    // average cpm.
                    double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    String winBidMode = "";
                    String adnCode = "1";
                    if (winAd instanceof UnionInteractionAd && winAd != null && ((UnionInteractionAd) winAd).getAdInfo() != null) {
                        adInfo = ((UnionInteractionAd) winAd).getAdInfo();
                        // A winner whose cpm is null or not a number throws here, and the whole
                        // call ends in the bidding-error report.
                        reportPrice = Double.parseDouble(adInfo.cpm) * 100.0;
                        winBidMode = ((UnionInteractionAd) winAd).getAdInfo().wfSwitch;
                        adnCode = toAdnCode(((UnionInteractionAd) winAd).getAdInfo().adSource);
                    }
                    BLogger.d("UAD_BIDDING_LOG", "SSP插屏 sendLossNotification reportPrice=" + reportPrice, true);
                    ((UnionInteractionAd) lossAd).getBdExpressInterstitialAd().biddingFail(buildBidParamsWithReason(reportPrice, adnCode, winBidMode, 203), new BaiduBiddingNoopListener());
                    AdReporter.reportBidding("ssp", slotId, adInfo, lossAd, "third_bidding_loss");
                    return;
                }
                if ((winAd instanceof UnionFeedAd) || (lossAd instanceof UnionFeedAd)) {
                    //信息流
                    double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    String adnCode = "1";
                    String winBidMode = "";
                    if (winAd instanceof UnionFeedAd && ((UnionFeedAd) winAd).getAdInfo() != null) {
                        adInfo = ((UnionFeedAd) winAd).getAdInfo();
                        reportPrice = Double.parseDouble(adInfo.cpm) * 100.0;
                        winBidMode = ((UnionFeedAd) winAd).getAdInfo().wfSwitch;
                        adnCode = toAdnCode(((UnionFeedAd) winAd).getAdInfo().adSource);
                    }
                    BLogger.d("UAD_FEED_LOG", "ssp信息流 sendLossNotification reportPrice=" + reportPrice, true);
                    // The loser is tried as a native feed ad first and then as an express feed ad;
                    // if it holds neither, no biddingFail is sent but the loss is still reported.
                    if (((UnionFeedAd) lossAd).getSspFeedAd() != null) {
                        ((UnionFeedAd) lossAd).getSspFeedAd().biddingFail(buildBidParamsWithReason(reportPrice, adnCode, winBidMode, 203), new BaiduBiddingNoopListener());
                    } else if (((UnionFeedAd) lossAd).getSspExpressFeedAd() != null) {
                        ((UnionFeedAd) lossAd).getSspExpressFeedAd().biddingFail(buildBidParamsWithReason(reportPrice, adnCode, winBidMode, 203), new BaiduBiddingNoopListener());
                    }
                    AdReporter.reportBidding("ssp", slotId, adInfo, lossAd, "third_bidding_loss");
                    return;
                }
                if ((winAd instanceof UnionFullScreenVideoAd) || (lossAd instanceof UnionFullScreenVideoAd)) {
                    //全屏
                    double reportPrice = AdCacheManager.getCachedCpm() * 100.0;
                    String adnCode = "10";
                    String winBidMode = "";
                    if (winAd != null && (winAd instanceof UnionFullScreenVideoAd) && ((UnionFullScreenVideoAd) winAd).getAdInfo() != null) {
                        adInfo = ((UnionFullScreenVideoAd) winAd).getAdInfo();
                        if (reportPrice < Double.parseDouble(adInfo.cpm) * 100.0) {
                            reportPrice = Double.parseDouble(adInfo.cpm) * 100.0;
                        }
                        adnCode = toAdnCode(adInfo.adSource);
                        winBidMode = adInfo.wfSwitch;
                    }

                    // A price that is still zero or negative falls back to the slot's average cpm
                    // times 100.
                    double finalReportPrice = reportPrice <= 0 ? AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0 : reportPrice;

                    BLogger.d("UAD_FULL_LOG", "ssp full sendLossNotification reportPrice=" + finalReportPrice, true);
                    // lossAd must be a UnionFullScreenVideoAdImpl. It may wrap an
                    // interstitial, an express feed response or a splash, tried in that order.
                    UnionFullScreenVideoAdImpl impl = (UnionFullScreenVideoAdImpl) lossAd;
                    if (impl.sspInterstitialAd != null) {
                        impl.sspInterstitialAd.biddingFail(buildBidParamsWithReason(finalReportPrice, adnCode, winBidMode, 203), new BaiduBiddingNoopListener());
                    } else if (impl.sspExpressResponse != null) {
                        impl.sspExpressResponse.biddingFail(buildBidParamsWithReason(finalReportPrice, adnCode, winBidMode, 203), new BaiduBiddingNoopListener());
                    } else if (impl.sspSplashAd != null) {
                        impl.sspSplashAd.biddingFail(buildBidParamsWithReason(finalReportPrice, adnCode, winBidMode, 203), new BaiduBiddingNoopListener());
                    }

                    // Without a winning AdInfo, a new one is built for the report with cpm set to
                    // the final price over 100, so a price of 300.0 is recorded as "3.0".
                    if (adInfo == null) {
                        adInfo = new AdInfo();
                        adInfo.cpm = finalReportPrice / 100 + "";
                    }
                    AdReporter.reportBidding("ssp", slotId, adInfo, lossAd, "third_bidding_loss");
                }
            } else {
                // In this branch winAd is cast to UnionRewardVideoAd and lossAd to
                // GdtRewardVideoAd, so a mixed pair of types throws and ends in the error report.
                if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winAd).getAdInfo().slotId);
                    // A winner cpm of exactly "1" is replaced by the lowest cpm for the winner's
                    // slot. For example, "1" with a lowest cpm of 8 gives 800, while "12.5" gives
                    // 1250.
                    double reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) winAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) winAd).getAdInfo().cpm) * 100.0;
                    // The bid mode always comes from the winner's own wfSwitch, even when
                    // BiddingReportHelper overrides the price and source.
                    String winBidMode = ((UnionRewardVideoAd) winAd).getAdInfo().wfSwitch;
                    String winSource = ((UnionRewardVideoAd) winAd).getAdInfo().adSource;

                    BiddingReportData biddingReportData = BiddingReportHelper.buildLossReportData("ssp", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) lossAd);
                    // When BiddingReportHelper returns a source, its price and source override the
                    // winner's. The loser's AdInfo records them as reportPrice, in cpm units, and
                    // biddingSource.
                    if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                        reportPrice = biddingReportData.getReportCpm() * 100.0;
                        ((UnionRewardVideoAd) lossAd).getAdInfo().reportPrice = reportPrice / 100 + "";
                        ((UnionRewardVideoAd) lossAd).getAdInfo().biddingSource = biddingReportData.getSource();
                        winSource = biddingReportData.getSource();
                    }
                    // The adn code comes from the winner's source, or from the helper's source
                    // when it gave one; for example, "ks" gives 3.
                    String adnCode = toAdnCode(winSource);
                    BLogger.d("UAD_BIDDING_LOG", "SSP sendLossNotification reportPrice=" + reportPrice + " adn=" + adnCode, true);
                    ((GdtRewardVideoAd) lossAd).bdRewardVideoAd.biddingFail(buildBidParamsWithReason(reportPrice, adnCode, winBidMode, 203), new BaiduBiddingNoopListener());
                    AdReporter.reportBidding("ssp", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), (UnionRewardVideoAd) lossAd, "third_bidding_loss");
                    return;
                }
                // With no winner at all, the price is the slot's average cpm times 100, with adn
                // "10", an empty bid mode (bid_t 4) and reason 201 instead of 203.
                if (winAd == null && lossAd != null) {
                    double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    BLogger.d("UAD_BIDDING_LOG", "SSP sendLossNotification avgCpm=" + reportPrice + " win_bidder=onLine", true);
                    ((GdtRewardVideoAd) lossAd).bdRewardVideoAd.biddingFail(buildBidParamsWithReason(reportPrice, "10", "", 201), new BaiduBiddingNoopListener());
                    AdReporter.reportBidding("ssp", slotId, null, lossAd, "third_bidding_loss");
                }
            }
        } catch (Exception e) {
            // Any exception, including casts, parsing and SDK calls, is logged and reported as a
            // bidding error with the localized message.
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdReporter.reportBiddingError("ssp", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Maps a source to the Baidu adn code: tt gives 1, gdt 2, ks 3, ssp 9, and any other source,
     * including null, gives 10.
     */
    private static String toAdnCode(String source) {
        if ("tt".equals(source)) {
            return "1";
        } else if ("gdt".equals(source)) {
            return "2";
        } else if ("ks".equals(source)) {
            return "3";
        } else if ("ssp".equals(source)) {
            return "9";
        } else {
            return "10";
        }

    }

    /**
     * 构建bidding上报参数
     * 1. ecpm：广告出价
     * 2. adn：胜出方的广告来源编码
     * 3. ad_time：时间戳，单位为秒
     * 4. bid_t：胜出出价类型
     */
    private static LinkedHashMap<String, Object> buildBidParams(double ecpm, String adn, String winBidMode) {
        // A LinkedHashMap keeps the keys in the order they are put: ecpm, adn, ad_time, bid_t, and
        // then reason when it is added. adn must be a decimal string, because Integer.valueOf
        // throws otherwise. ad_time is whole seconds since the epoch.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // ecpm is rounded, so a cpm of "0.29" times 100 (28.999999999999996) gives 29.
        map.put("ecpm", (int) Math.round(ecpm));
        map.put("adn", Integer.valueOf(adn));
        map.put("ad_time", System.currentTimeMillis() / 1000);

        // bid_t comes from the winner's wf_switch: "2" gives 3, "1" gives 2, and empty, null or
        // any other value gives 4.
        int bid_t = 4;
        if (!TextUtils.isEmpty(winBidMode)) {
            if ("2".equals(winBidMode)) {
                bid_t = 3;
            } else if ("1".equals(winBidMode)) {
                bid_t = 2;
            } else {
                bid_t = 4;
            }
        }
        map.put("bid_t", bid_t);
        return map;
    }

    /**
     * Loss notices add a reason code after the base fields: 203 when there is a winner or a
     * default price, and 201 for a reward video loss with no winner.
     */
    private static LinkedHashMap<String, Object> buildBidParamsWithReason(double ecpm, String adn, String winBidMode, int reason) {
        LinkedHashMap<String, Object> map = buildBidParams(ecpm, adn, winBidMode);
        map.put("reason", reason);
        return map;
    }

    public static void sendWinNotification(long slotId, Object winAd, Object runnerUpAd) {
        // Here winAd is the Baidu ad that receives biddingSuccess, and runnerUpAd supplies
        // the second price. Nothing is sent when winAd has no AdInfo.
        try {
            // Only winAd's type picks the reward branch; runnerUpAd may be of any type, or null,
            // and then the average-cpm default is used.
            if (winAd instanceof UnionRewardVideoAd) {
                // 激励
                if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "SSP sendWinNotification setBidEcpm=" + ((UnionRewardVideoAd) winAd).getAdInfo().ecpm, true);
                    double reportPrice;
                    String adn = "10";
                    String winBidMode;
                    // For reward video the price follows the same rules as the loss path: "1" is
                    // replaced by the lowest cpm, and BiddingReportHelper can override it. The
                    // override is stored on runnerUpAd's AdInfo. Without a usable runnerUpAd, the
                    // slot's average cpm, adn "10" and an empty bid mode are used.
                    if (runnerUpAd != null && (runnerUpAd instanceof UnionRewardVideoAd) && ((UnionRewardVideoAd) runnerUpAd).getAdInfo() != null) {
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) runnerUpAd).getAdInfo().slotId);
                        // The second price follows the loss-path rules: a runner-up cpm of "1"
                        // becomes the lowest cpm for its slot, so a lowest cpm of 6 gives 600.
                        reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) runnerUpAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) runnerUpAd).getAdInfo().cpm) * 100.0;


                        BiddingReportData biddingReportData = BiddingReportHelper.buildWinReportData("ssp", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) runnerUpAd);
                        if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                            reportPrice = biddingReportData.getReportCpm() * 100.0;
                            ((UnionRewardVideoAd) runnerUpAd).getAdInfo().reportPrice = reportPrice / 100 + "";
                            ((UnionRewardVideoAd) runnerUpAd).getAdInfo().biddingSource = biddingReportData.getSource();
                        }

                        // adn and bid mode come from the runner-up's own AdInfo, even when the
                        // helper has replaced the price.
                        adn = toAdnCode(((UnionRewardVideoAd) runnerUpAd).getAdInfo().adSource);
                        winBidMode = ((UnionRewardVideoAd) runnerUpAd).getAdInfo().wfSwitch;
                    } else {
                        // Without a usable runner-up, adn stays "10" and the empty bid mode gives
                        // bid_t 4.
                        reportPrice = 100.0 * AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        winBidMode = "";
                    }
                    ((GdtRewardVideoAd) winAd).bdRewardVideoAd.biddingSuccess(buildBidParams(reportPrice, adn, winBidMode), new BaiduBiddingNoopListener());
                    AdReporter.reportBidding("ssp", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), runnerUpAd, "third_bidding_win");
                }
            } else if ((winAd instanceof UnionSplashAd) && (runnerUpAd instanceof UnionSplashAd)) {
                //开屏
                if (winAd != null && ((UnionSplashAd) winAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "SSP开屏  sendWinNotification setBidEcpm=" + ((UnionSplashAd) winAd).getAdInfo().ecpm, true);
                    // For splash, interstitial, feed and full-screen ads, both sides must be the
                    // same ad type. The price is runnerUpAd's ecpm passed as is, without the
                    // times-100 step used for reward video.
                    String adn = "10";
                    String winBidMode = "";
                    // Both sides are already known to be splash ads; only adn and bid mode are
                    // read under this null check.
                    if (runnerUpAd != null && ((UnionSplashAd) runnerUpAd).getAdInfo() != null) {
                        winBidMode = ((UnionSplashAd) runnerUpAd).getAdInfo().wfSwitch;
                        adn = toAdnCode(((UnionSplashAd) runnerUpAd).getAdInfo().adSource);
                    }
                    ((UnionSplashAd) winAd).getBdSplashAd().biddingSuccess(buildBidParams(((UnionSplashAd) runnerUpAd).getAdInfo().ecpm, adn, winBidMode), new BaiduBiddingNoopListener());
                    AdReporter.reportBidding("ssp", slotId, ((UnionSplashAd) winAd).getAdInfo(), runnerUpAd, "third_bidding_win");
                }
            } else if ((winAd instanceof UnionInteractionAd) && (runnerUpAd instanceof UnionInteractionAd)) {
                //插屏
                if (winAd != null && ((UnionInteractionAd) winAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "SSP插屏  sendWinNotification setBidEcpm=" + ((UnionInteractionAd) winAd).getAdInfo().ecpm, true);
                    String adn = "10";
                    String winBidMode = "";
                    if (runnerUpAd != null && ((UnionInteractionAd) runnerUpAd).getAdInfo() != null) {
                        winBidMode = ((UnionInteractionAd) runnerUpAd).getAdInfo().wfSwitch;
                        adn = toAdnCode(((UnionInteractionAd) runnerUpAd).getAdInfo().adSource);
                    }
                    ((UnionInteractionAd) winAd).getBdExpressInterstitialAd().biddingSuccess(buildBidParams(((UnionInteractionAd) runnerUpAd).getAdInfo().ecpm, adn, winBidMode), new BaiduBiddingNoopListener());
                    AdReporter.reportBidding("ssp", slotId, ((UnionInteractionAd) winAd).getAdInfo(), runnerUpAd, "third_bidding_win");
                }
            } else if ((winAd instanceof UnionFeedAd) && (runnerUpAd instanceof UnionFeedAd)) {
                //信息流
                if (winAd != null && ((UnionFeedAd) winAd).getAdInfo() != null) {
                    BLogger.d("UAD_FEED_LOG", "ssp feed sendWinNotification setBidEcpm=" + ((UnionFeedAd) winAd).getAdInfo().ecpm, true);
                    String adn = "10";
                    String winBidMode = "";
                    if (runnerUpAd != null && ((UnionFeedAd) runnerUpAd).getAdInfo() != null) {
                        winBidMode = ((UnionFeedAd) runnerUpAd).getAdInfo().wfSwitch;
                        adn = toAdnCode(((UnionFeedAd) runnerUpAd).getAdInfo().adSource);
                    }
                    // The runner-up's ecpm is read outside the null check above, so a runner-up
                    // without an AdInfo throws and ends in the bidding-error report.
                    int runnerUpEcpm = ((UnionFeedAd) runnerUpAd).getAdInfo().ecpm;
                    // The winner is tried as a native feed ad first and then as an express feed
                    // ad; if it holds neither, no biddingSuccess is sent but the win is still
                    // reported.
                    if (((UnionFeedAd) winAd).getSspFeedAd() != null) {
                        ((UnionFeedAd) winAd).getSspFeedAd().biddingSuccess(buildBidParams(runnerUpEcpm, adn, winBidMode), new BaiduBiddingNoopListener());
                    } else if (((UnionFeedAd) winAd).getSspExpressFeedAd() != null) {
                        ((UnionFeedAd) winAd).getSspExpressFeedAd().biddingSuccess(buildBidParams(runnerUpEcpm, adn, winBidMode), new BaiduBiddingNoopListener());
                    }
                    AdReporter.reportBidding("ssp", slotId, ((UnionFeedAd) winAd).getAdInfo(), runnerUpAd, "third_bidding_win");
                }
            } else if ((winAd instanceof UnionFullScreenVideoAd) && (runnerUpAd instanceof UnionFullScreenVideoAd)) {
                //全屏
                if (winAd != null && ((UnionFullScreenVideoAd) winAd).getAdInfo() != null) {
                    BLogger.d("UAD_FULL_LOG", "ssp full sendWinNotification setBidEcpm=" + ((UnionFullScreenVideoAd) winAd).getAdInfo().ecpm, true);
                    String adn = "10";
                    String winBidMode = "";
                    if (runnerUpAd != null && ((UnionFullScreenVideoAd) runnerUpAd).getAdInfo() != null) {
                        winBidMode = ((UnionFullScreenVideoAd) runnerUpAd).getAdInfo().wfSwitch;
                        adn = toAdnCode(((UnionFullScreenVideoAd) runnerUpAd).getAdInfo().adSource);
                    }
                    // runnerUpAd must carry an AdInfo here, because its ecpm is read outside
                    // the null check above.
                    int runnerUpEcpm = ((UnionFullScreenVideoAd) runnerUpAd).getAdInfo().ecpm;
                    // winAd must be the full-screen wrapper type. Its fields are tried in order:
                    // interstitial, express response, splash. Only the first one that is non-null
                    // gets biddingSuccess.
                    UnionFullScreenVideoAdImpl impl = (UnionFullScreenVideoAdImpl) winAd;
                    if (impl.sspInterstitialAd != null) {
                        impl.sspInterstitialAd.biddingSuccess(buildBidParams(runnerUpEcpm, adn, winBidMode), new BaiduBiddingNoopListener());
                    } else if (impl.sspExpressResponse != null) {
                        impl.sspExpressResponse.biddingSuccess(buildBidParams(runnerUpEcpm, adn, winBidMode), new BaiduBiddingNoopListener());
                    } else if (impl.sspSplashAd != null) {
                        impl.sspSplashAd.biddingSuccess(buildBidParams(runnerUpEcpm, adn, winBidMode), new BaiduBiddingNoopListener());
                    }
                    AdReporter.reportBidding("ssp", slotId, ((UnionFullScreenVideoAd) winAd).getAdInfo(), runnerUpAd, "third_bidding_win");
                }

            }
        } catch (Exception e) {
            // Unlike the loss path, a failure here is reported as a bidding error without writing
            // to the log.
            AdReporter.reportBiddingError("ssp", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

}
