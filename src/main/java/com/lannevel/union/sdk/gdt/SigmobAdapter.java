/*
 * Connects the Sigmob (WindAds) SDK to the union ad layer. It starts the SDK once, loads reward
 * video, new-interstitial and splash ads, and sends bidding win and loss prices back to the SDK.
 * Each loader checks its inputs, reports the request, builds a Sigmob request for the slot's unit
 * id, attaches an anonymous listener and calls loadAd. On success the listener builds an AdInfo
 * and hands the wrapper to params.adAdapter in bidding or to the caller's listener otherwise.
 * Later callbacks report through AdReporter and forward to the wrapper's interaction listener. The
 * static initialized flag gates only the reward and interstitial loaders, and the notification
 * methods reach the SDK only through the Sigmob objects stored on the wrappers.
 */
package com.lannevel.union.sdk.gdt;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.AdLoadParams;
import com.lannevel.union.sdk.ad.GdtRewardVideoAd;
import com.lannevel.union.sdk.ad.UnionSplashAdImpl;
import com.lannevel.union.sdk.ad.UnionFullScreenVideoAdImpl;
import com.lannevel.union.sdk.adload.AdCacheManager;
import com.lannevel.union.sdk.adload.AdLoadDispatcher;
import com.lannevel.union.sdk.adload.AdManager;
import com.lannevel.union.sdk.adload.BiddingReportHelper;
import com.lannevel.union.sdk.adload.RewardChecker;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.waterfall.AdAdapter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdListener;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, so every caller in the process shares the single initialized flag and
 * the same Sigmob SDK instance returned by WindAds.sharedAds().
 */
public final class SigmobAdapter {

    /**
     * Becomes true only after startWithOptions returns without throwing, and nothing here sets it
     * back to false. Once it is set, later initSdk calls return at once, even with different ids.
     * While it is false, loadRewardVideoAd and loadFullScreenVideoAd fail fast with 60006, but
     * both splash loaders still run.
     */
    private static boolean initialized = false;

    /**
     * 初始化 Sigmob SDK
     *
     * @param context   应用上下文
     * @param signMobId 格式示例 123&456
     */
    public static void initSdk(Context context, String signMobId) {
        try {
            // An empty id or an earlier success ends the call silently, with neither an init
            // report nor a log line.
            if (TextUtils.isEmpty(signMobId) || initialized) {
                return;
            }
            // The id must split on "&" into exactly two non-empty parts, sid then sKey. "123&456"
            // gives sid "123" and sKey "456". Other shapes leave initialized false and send no
            // report at all: "123", "1&2&3", "&456" (empty sid), and "123&" (split drops the
            // trailing empty part, so the length is 1).
            String[] signs = signMobId.split("&");
            if (signs != null && signs.length == 2) {
                String sid = signs[0];
                String sKey = signs[1];
                if (!(TextUtils.isEmpty(sid) || TextUtils.isEmpty(sKey))) {
                    // The flag is set and success is reported only after startWithOptions returns.
                    // An exception from the SDK skips both steps and goes to the catch below,
                    // which reports status 0 with the exception message.
                    WindAds sigmobAd = WindAds.sharedAds();
                    WindAdOptions options = new WindAdOptions(sid, sKey);
                    sigmobAd.startWithOptions(context, options);
                    initialized = true;
                    AdReporter.reportInit("smb", 1, "");
                    BLogger.e("UAD_LOG", "Sigmob初始化成功");
                }
            }
        } catch (Exception e) {
            // A null exception message is reported as "".
            AdReporter.reportInit("smb", 0, e.getMessage() != null ? e.getMessage() : "");
            BLogger.e("UAD_LOG", "Sigmob初始化失败:" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * 加载激励视频广告
     */
    public static void loadRewardVideoAd(final UnionAdSlot slot, final AdLoadParams params) {
        // A null params ends the call with no callback and no report, because every listener and
        // the adapter live on params.
        if (params == null) {
            return;
        }
        // Without a slot, or before a successful initSdk, the reward listener always receives
        // 60006. The error report, which is skipped in bidding, uses 60006 when the SDK is not
        // initialized and 60001 when only the slot is missing. A missing slot is reported under
        // slot id 0.
        if (slot == null || !initialized) {

            if (params.rewardListener != null) {
                params.rewardListener.onError(60006, "请求Sigmob激励视频广告错误");
            }

            if (params.bidding) {
                // bidding 不上报
            } else {
                AdReporter.reportError(slot != null ? slot.getSlotId() : 0, "smb", initialized ? 60001 : 60006, "");
			}

            BLogger.e("UAD_LOG", "Sigmob请求激励视频广告错误60006", true);
            return;
        }

        // Marks the shared slot as asking for a single ad before anything is reported or
        // requested.
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "Sigmob请求激励视频广告unitId:" + slot.getUnitId(), !params.bidding);

        // In bidding, a unit that already has a cached ad is not loaded again. The adapter first
        // receives event 60007, and the next source loads through loadFallback only if onAdEvent
        // returns false. In this case no request is reported, no Sigmob ad is created, and the
        // reward listener is not called.
        if (params.bidding && AdCacheManager.hasCache(slot.getUnitId())) {
            if (params.adAdapter != null && !params.adAdapter.onAdEvent(60007, slot.getUnitId() + "广告位已经存在缓存")) {
                params.adAdapter.loadFallback("smb");
            }
            return;
        }


        //请求
        AdReporter.reportRequest(slot, "smb", params.bidding);

        // This wrapper is what callers receive. Its sigmobRewardAd field holds the SDK ad, so
        // sendWinNotification and sendLossNotification can reach it later by casting the winner or
        // loser back to GdtRewardVideoAd. The listener below closes over this wrapper, slot and
        // params.
        final GdtRewardVideoAd rewardVideoAdImpl = new GdtRewardVideoAd("smb");

        WindRewardAdRequest request = new WindRewardAdRequest(slot.getUnitId(), null, null);

        rewardVideoAdImpl.sigmobRewardAd = new WindRewardVideoAd(request);

        // The listener is attached before loadAd is called at the end of the method, so every load
        // callback for this request reaches it.
        rewardVideoAdImpl.sigmobRewardAd.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {

            // Stamped in onRewardAdPlayStart and read in onRewardAdClosed to compute the play
            // duration. It stays 0 until playback starts.
            private long playStartTime = 0;

            // Per-ad flag that limits the download-click work (reportClickOnce and the install
            // listener) to the first qualifying click on this ad.
            public boolean clickHandled;

            @Override
            public void onRewardAdPreLoadSuccess(String s) {
                // Preload results are only logged. The ad counts as loaded, and an AdInfo exists,
                // only after onRewardAdLoadSuccess.
                BLogger.d("UAD_LOG", "Sigmob onRewardAdPreLoadSuccess:" + s);
            }

            @Override
            public void onRewardAdPreLoadFail(String s) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdPreLoadFail:" + s);
            }

            @Override
            public void onRewardAdLoadSuccess(String s) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdLoadSuccess:" + s);

                // Builds the AdInfo that every later report and notification for this ad reads. Ad
                // type is fixed at 3, the source is "smb", the app flag and package come from the
                // SDK ad, and the rest is copied from the slot and params.
                AdInfo adInfo = new AdInfo(slot.getSlotId(), slot.getUnitId());
                adInfo.adSource = "smb";
                adInfo.isDownloadApp = rewardVideoAdImpl.sigmobRewardAd.isAppAd();
                adInfo.packageName = rewardVideoAdImpl.sigmobRewardAd.getPackageName();
                adInfo.adType = 3;
                adInfo.sourceTag = params.adSource;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    // The slot cpm is the default price. The SDK eCPM replaces it only when the
                    // slot's wf_switch is exactly "2".
                    String price = slot.getCpm();
                    if ("2".equals(slot.getWf_switch())){
                        // ecpm is parsed with Integer.parseInt, so a fractional SDK value such as
                        // "12.5" throws here. In that case ecpm is not updated and cpm is the slot
                        // cpm.
                        adInfo.ecpm = Integer.parseInt(rewardVideoAdImpl.sigmobRewardAd.getEcpm());
                        // The SDK eCPM is a string in hundredths of the price unit. For example,
                        // "1234" sets ecpm to 1234 and price to "12.34". replace(",", ".") is
                        // needed because String.format uses the default locale, which may write
                        // "12,34". If either parse throws, the catch sets the slot cpm.
                        price = String.format("%.2f", Float.parseFloat(rewardVideoAdImpl.sigmobRewardAd.getEcpm()) / 100).replace(",", ".");
                    }
                    adInfo.cpm = price;
                } catch (Exception e) {
                    adInfo.cpm = slot.getCpm();
                    BLogger.e("UAD_LOG", "Sigmob onRewardAdPreLoadSuccess cpm:" + e.getMessage());
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                // Milliseconds between the slot's recorded fetch start and this callback. For
                // example, a start at 10,000 and a success at 10,850 give 850.
                adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                // The AdInfo is attached to the wrapper before any report or callback, because the
                // show, click, reward and close callbacks and both notification methods read it
                // back through getAdInfo().
                rewardVideoAdImpl.setAdInfo(adInfo);
                AdReporter.reportLoadSuccess(adInfo);
                // fetchDuration is sent only with the load-success report. It is cleared right
                // after, so reportLoadCache and any later report carry 0. Swapping these lines
                // would send the duration twice.
                adInfo.fetchDuration = 0;
                // The fill report is skipped in bidding, while the load-success report above is
                // sent in both modes.
                if (!params.bidding) {
                    AdReporter.reportFill(adInfo);
                }

                BLogger.d("UAD_LOG", "Sigmob请求激励视频广告成功", !params.bidding);

                // In bidding with a waterfall AdInfo, the loaded ad is handed only to
                // params.adAdapter, and rewardListener is not called.
                if (params.adAdapter != null && params.bidding) {
                    params.adAdapter.onAdLoaded(rewardVideoAdImpl);
                    return;
                }
                // Outside bidding, or in bidding with no adapter, the reward listener receives the
                // wrapper.
                if (params.rewardListener != null) {
                    params.rewardListener.onLoad(rewardVideoAdImpl);
                }
            }

            @Override
            public void onRewardAdLoadError(WindAdError windAdError, String s) {
                // Any exception from reporting or notifying is caught here, so it does not
                // propagate back into the SDK callback.
                try {
                    if (params.bidding) {
                        // bidding 不上报
                    } else {
                        AdReporter.reportError(slot, "smb", 60007, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                    }
                    // params.adAdapter takes precedence over rewardListener. If onAdEvent returns
                    // false, the fallback source is loaded. rewardListener hears the error only
                    // when there is no adInfo.
                    if (params.adAdapter != null) {
                        if (!params.adAdapter.onAdEvent(windAdError.getErrorCode(), windAdError.getMessage())) {
                            params.adAdapter.loadFallback("smb");
                        }
                    } else if (params.rewardListener != null) {
                        params.rewardListener.onError(windAdError.getErrorCode(), windAdError.getMessage());
                    }

                    BLogger.e("UAD_LOG", "Sigmob请求激励视频广告失败placementId:" + s + " error:" + windAdError.getErrorCode() + " :" + windAdError.getMessage());
                } catch (Exception e) {
                    //ignore
                }
            }

            @Override
            public void onRewardAdPlayStart(String s) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdPlayStart:" + s);
                AdReporter.reportShow(rewardVideoAdImpl.getAdInfo());
                // The start time is stamped after the show report and before the app hears
                // onAdShow. onRewardAdClosed subtracts it.
                playStartTime = System.currentTimeMillis();
                if (rewardVideoAdImpl.getAdInteractionListener() != null) {
                    rewardVideoAdImpl.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onRewardAdPlayEnd(String s) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdPlayEnd:" + s);
                // The end of playback is reported as video completion. Whether a reward is granted
                // is decided separately, in onRewardAdRewarded.
                AdReporter.reportVideoComplete(rewardVideoAdImpl.getAdInfo());
                if (rewardVideoAdImpl.getAdInteractionListener() != null) {
                    rewardVideoAdImpl.getAdInteractionListener().onVideoComplete();
                }
            }

            @Override
            public void onRewardAdPlayError(WindAdError windAdError, String s) {
                try {
                    // Play errors are reported with code 60009 even in bidding, unlike load
                    // errors, whose report is skipped in bidding.
                    AdReporter.reportError(slot.getSlotId(), "smb", 60009, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                    if (rewardVideoAdImpl.getAdInteractionListener() != null) {
                        rewardVideoAdImpl.getAdInteractionListener().onVideoError();
                    }
                    BLogger.e("UAD_LOG", "Sigmob播放激励视频广告失败placementId:" + s + " error:" + windAdError.getErrorCode() + " :" + windAdError.getMessage());
                } catch (Exception e) {
                    //ignore
                }

            }

            @Override
            public void onRewardAdClicked(String s) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdClicked:" + s);

                // Every click is reported and forwarded as onAdVideoBarClick, whether or not it is
                // the first.
                AdReporter.reportClick(rewardVideoAdImpl.getAdInfo());
                if (rewardVideoAdImpl.getAdInteractionListener() != null) {
                    rewardVideoAdImpl.getAdInteractionListener().onAdVideoBarClick();
                }
                // Only the first click on an ad flagged isDownloadApp at load time sends
                // reportClickOnce and registers an install listener for its package name.
                // clickHandled then blocks any repeat for this ad.
                if (rewardVideoAdImpl.getAdInfo() != null && rewardVideoAdImpl.getAdInfo().isDownloadApp && !clickHandled) {
                    AdReporter.reportClickOnce(rewardVideoAdImpl.getAdInfo());
                    // 上报下载APP行为
                    GdtAdHelper.addInstallListener(rewardVideoAdImpl.getAdInfo().packageName, rewardVideoAdImpl.getAdInfo());
                    clickHandled = true;
                }
            }

            @Override
            public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String s) {
                try {
                    // The reward is reported and verified only when the SDK's isReward is true. A
                    // false result is only logged. The reward type passed to onRewardVerify is 2
                    // when AdManager.alternateRewardType is set and 1 otherwise.
                    if (windRewardInfo.isReward()) {
                        AdReporter.reportReward(rewardVideoAdImpl.getAdInfo());
                        if (rewardVideoAdImpl.getAdInteractionListener() != null) {
                            rewardVideoAdImpl.getAdInteractionListener().onRewardVerify(true, AdManager.alternateRewardType ? 2 : 1, 0, "");
                        }
                    }
                    BLogger.d("UAD_LOG", "Sigmob onRewardAdRewarded:" + s + " reward:" + windRewardInfo.isReward());
                } catch (Exception e) {
                    //ignore
                }

            }

            @Override
            public void onRewardAdClosed(String s) {
                try {
                    BLogger.d("UAD_LOG", "Sigmob onRewardAdClosed:" + s);
                    // The reported play duration is the time since onRewardAdPlayStart. For
                    // example, a start at 5,000 ms and a close at 35,000 ms give 30,000. Next, the
                    // close hook in FeedDialogUtils runs, the next video ads are preloaded from
                    // this ad's info, and keyboard status checking stops.
                    AdReporter.reportClose(rewardVideoAdImpl.getAdInfo());
                    AdReporter.reportPlayDuration(rewardVideoAdImpl.getAdInfo(), System.currentTimeMillis() - playStartTime);
                    FeedDialogUtils.onRewardVideoClose(rewardVideoAdImpl.getAdInteractionListener(), rewardVideoAdImpl.getAdInfo());
                    BLogger.d("UAD_LOG", "Sigmob preloadUnionVideoAd slotId:" + slot.getSlotId());
                    // 激励视频加载广告
                    AdLoadDispatcher.preloadVideoAds(rewardVideoAdImpl.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {
                    //ignore
                }
            }
        });

        // Starts the load. Success and failure both arrive through the listener above, never as a
        // return value.
        rewardVideoAdImpl.sigmobRewardAd.loadAd();
    }

    /**
     * 加载全屏开屏广告
     */
    public static void loadFullSplashAd(final UnionAdSlot slot, final AdLoadParams params) {
        // Unlike the reward and interstitial loaders, this loader does not check initialized, so
        // only a null params or a null slot stops it before the SDK request.
        if (params == null) {
            return;
        }
        // A missing slot gives code 60001 to the full-screen listener and, outside bidding, to the
        // error report under slot id 0.
        if (slot == null) {

            if (params.fullScreenListener != null) {
                params.fullScreenListener.onError(60001, "请求Sigmob全屏开屏广告错误");
            }

            if (params.bidding) {
                // bidding 不上报
            } else {
                AdReporter.reportError(slot != null ? slot.getSlotId() : 0, "smb", 60001, "");
            }

            BLogger.e("UAD_SPLASH_LOG", "请求Sigmob全屏开屏广告错误 60001", true);
            return;
        }

        // Prefix for every log line from this ad: the slot id followed by the unit id.
        final String logTag = slot.getSlotId() + " unitId:" + slot.getUnitId();

        //请求
        AdReporter.reportRequest(slot, "smb", params.bidding);

		BLogger.d("UAD_SPLASH_LOG", logTag + "请求Sigmob全屏开屏广告");

        // Auto-hide is disabled on the request. The fetch delay is the ADX manager's splash
        // timeout cast to int.
        WindSplashAdRequest request = new WindSplashAdRequest(slot.getUnitId(), null, null);
        request.setDisableAutoHideAd(true);
        request.setFetchDelay((int) AdTool.getAdTool().getAdxManager().getSplashTimeout()); // 设置拉取开屏的超时时长
        // The splash is wrapped in the full-screen video wrapper, with the SDK object on its
        // sigmobSplashAd field. Both notification methods try that field when sigmobInterstitialAd
        // is null.
        final UnionFullScreenVideoAdImpl splashAdImpl = new UnionFullScreenVideoAdImpl(null, "smb");
        splashAdImpl.sigmobSplashAd = new WindSplashAD(request, new WindSplashADListener() {
            // Stamped in onSplashAdShow and read in onSplashAdClose for the play duration. It
            // stays 0 until the splash shows.
            private long showStartTime = 0;

            // Limits reportClickOnce and the install listener to the first click on a download-app
            // splash.
            private boolean clickHandled;

            @Override
            public void onSplashAdLoadSuccess(String s) {
                BLogger.d("UAD_SPLASH_LOG", logTag + " Sigmob onSplashAdLoadSuccess:" + s);

                // Built with AdInfo.create, not the constructor used by the reward loader. It gets
                // sourceType "1" and sets unitId again, but copies no reqCount, retryCount or
                // isForce.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId());
                adInfo.adSource = "smb";
                adInfo.isDownloadApp = splashAdImpl.sigmobSplashAd.isAppAd();
                adInfo.packageName = splashAdImpl.sigmobSplashAd.getPackageName();
                adInfo.sourceTag = params.adSource;
                try {
                    // The price follows the same wf_switch "2" rule as the reward loader, with the
                    // slot cpm as the default.
                    String price = slot.getCpm();
                    if ("2".equals(slot.getWf_switch())){
                        adInfo.ecpm = Integer.parseInt(splashAdImpl.sigmobSplashAd.getEcpm());
                        price = String.format("%.2f", Float.parseFloat(splashAdImpl.sigmobSplashAd.getEcpm()) / 100).replace(",", ".");
                    }
                    adInfo.cpm = price;
                } catch (Exception e) {
                    adInfo.cpm = slot.getCpm();
                    BLogger.e("UAD_SPLASH_LOG", "Sigmob开屏插屏cpm:" + e.getMessage());
                }
                adInfo.wfSort = slot.getWf_sort();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.appInfo = slot.getAppInfo();
                adInfo.sourceType = "1";
                adInfo.webInfo = slot.getWebInfo();
                adInfo.unitId = slot.getUnitId();
                adInfo.validTime = slot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                splashAdImpl.setAdInfo(adInfo);
                AdReporter.reportLoadSuccess(adInfo);
                adInfo.fetchDuration = 0;
                if (!params.bidding) {
                    AdReporter.reportFill(adInfo);
                }

                if ("2".equals(adInfo.wfSwitch)){
                    BLogger.d("UAD_SPLASH_LOG", logTag + "Sigmob请求bidding全屏开屏广告成功 cpm="+ adInfo.cpm);
                } else {
                    BLogger.d("UAD_SPLASH_LOG", logTag + "Sigmob请求全屏开屏广告成功 cpm="+ adInfo.cpm);
                }

                // In bidding with an adapter, only the adapter receives the loaded wrapper.
                // Otherwise the full-screen listener does.
                if (params.adAdapter != null && params.bidding) {
                    params.adAdapter.onAdLoaded(splashAdImpl);
                    return;
                }
                if (params.fullScreenListener != null) {
                    params.fullScreenListener.onLoad(splashAdImpl);
                }
            }

            @Override
            public void onSplashAdLoadFail(WindAdError windAdError, String s) {
                BLogger.d("UAD_SPLASH_LOG", logTag + " Sigmob onSplashAdLoadFail:" + s + " error:" + windAdError.getErrorCode() + " msg:" + windAdError.getMessage());
                // 开屏广告加载失败
                if (params.bidding) {
                    // bidding 不上报
                } else {
                    AdReporter.reportError(slot, "smb", 60007, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                }
                // The fallback is tried at most once. If an adapter exists and has not used its
                // fallback, the next source loads and the listener is not told. Otherwise the
                // full-screen listener gets the SDK error code. Unlike the reward path, onAdEvent
                // is not consulted.
                if (params.adAdapter != null && !params.adAdapter.isFallbackUsed()) {
                    params.adAdapter.loadFallback("smb");
                } else {
                    if (params.fullScreenListener != null) {
                        params.fullScreenListener.onError(windAdError.getErrorCode(), "请求Sigmob全屏开屏广告失败 " + windAdError.getMessage());
                    }
                }
            }

            @Override
            public void onSplashAdShow(String s) {
                // The show time is stamped before the show report so that onSplashAdClose can
                // compute the play duration.
                showStartTime = System.currentTimeMillis();
                BLogger.d("UAD_SPLASH_LOG", logTag + " Sigmob onSplashAdShow:" + s);
                AdReporter.reportShow(splashAdImpl.getAdInfo());
                if (splashAdImpl.getAdInteractionListener() != null) {
                    splashAdImpl.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onSplashAdShowError(WindAdError windAdError, String s) {
                // 开屏广告展示失败的回调
                BLogger.d("UAD_SPLASH_LOG", logTag + " Sigmob onSplashAdShowError:" + s + " error:" + windAdError.getErrorCode() + " msg:" + windAdError.getMessage());
                // A show error is reported with 60009 only outside bidding, and is then forwarded
                // to the interaction listener as onVideoError.
                if (params.bidding) {
                    // bidding 不上报
                } else {
                    AdReporter.reportError(slot, "smb", 60009, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                }
                if (splashAdImpl.getAdInteractionListener() != null) {
                    splashAdImpl.getAdInteractionListener().onVideoError();
                }
            }

            @Override
            public void onSplashAdClick(String s) {
                // 开屏广告点击
                BLogger.d("UAD_SPLASH_LOG", logTag + " Sigmob onSplashAdClick:" + s);

                AdReporter.reportClick(splashAdImpl.getAdInfo());
                if (splashAdImpl.getAdInteractionListener() != null) {
                    splashAdImpl.getAdInteractionListener().onAdVideoBarClick();
                }
                // Only the first click on a splash flagged isDownloadApp sends reportClickOnce and
                // registers the install listener for its package.
                if (splashAdImpl.getAdInfo() != null && splashAdImpl.getAdInfo().isDownloadApp && !clickHandled) {
                    AdReporter.reportClickOnce(splashAdImpl.getAdInfo());
                    // 上报下载APP行为
                    GdtAdHelper.addInstallListener(splashAdImpl.getAdInfo().packageName, splashAdImpl.getAdInfo());
                    clickHandled = true;
                }
            }

            @Override
            public void onSplashAdClose(String s) {
                // 开屏广告关闭
                BLogger.d("UAD_SPLASH_LOG", logTag + " Sigmob onSplashAdClose:" + s);
                // A close counts as a finished splash. After the close and duration reports, the
                // interaction listener gets onAdClose and then a reward verify of true. Any render
                // listener is told the render failed, with the same "smb onSplashAdSkip" reason
                // that onSplashAdSkip sends, and video ads are then preloaded.
                AdReporter.reportClose(splashAdImpl.getAdInfo());
                AdReporter.reportPlayDuration(splashAdImpl.getAdInfo(), System.currentTimeMillis() - showStartTime);
                if (splashAdImpl.getAdInteractionListener() != null) {
                    splashAdImpl.getAdInteractionListener().onAdClose();
                    splashAdImpl.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                if (splashAdImpl.renderListener != null){
                    splashAdImpl.renderListener.onRenderFail("smb onSplashAdSkip");
                }
                BLogger.d("UAD_SPLASH_LOG", logTag + " Sigmob onSplashAdClose preloadUnionVideoAd");
                // 开屏加载全屏插屏广告
                AdLoadDispatcher.preloadVideoAds(splashAdImpl.getAdInfo());
            }

            @Override
            public void onSplashAdSkip(String s) {
                BLogger.d("UAD_SPLASH_LOG", logTag + " Sigmob onSplashAdSkip:" + s);
                // A skip follows the same steps as a close, except that reportSkip and
                // onSkippedVideo take the place of the close report and onAdClose, and no play
                // duration is reported.
                AdReporter.reportSkip(splashAdImpl.getAdInfo());
                if (splashAdImpl.getAdInteractionListener() != null) {
                    splashAdImpl.getAdInteractionListener().onSkippedVideo();
                    splashAdImpl.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                if (splashAdImpl.renderListener != null){
                    splashAdImpl.renderListener.onRenderFail("smb onSplashAdSkip");
                }
                BLogger.d("UAD_SPLASH_LOG", logTag + " Sigmob onSplashAdSkip preloadUnionVideoAd");
                // 开屏加载全屏插屏广告
                AdLoadDispatcher.preloadVideoAds(splashAdImpl.getAdInfo());
            }
        });
        splashAdImpl.sigmobSplashAd.loadAd();
    }

    /**
     * Shows the SDK splash in the given container only when it is non-null and isReady() returns
     * true. Otherwise the only effect is a show-error report with a null AdInfo. This method calls
     * no listener.
     */
    public static void showSplashAd(WindSplashAD splashAD, ViewGroup container) {
        if (splashAD != null && splashAD.isReady()){
            splashAD.show(container);
        } else {
            AdReporter.reportShowError(null, "smb");
        }
    }

    /**
     * 加载开屏广告
     */
    public static void loadSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, AdAdapter adapter, String sourceTag, long timeout, boolean isBidding) {
        // Receives its listener, adapter, source tag, timeout and bidding flag as separate
        // arguments rather than AdLoadParams. Like loadFullSplashAd, it does not check
        // initialized. A null slot gives 60001 to the listener and, outside bidding, to the error
        // report under slot id 0.
        if (slot == null) {

            if (listener != null) {
                listener.onError(60001, "请求Sigmob开屏广告错误");
            }

            if (isBidding) {
                // bidding 不上报
            } else {
                AdReporter.reportError(slot != null ? slot.getSlotId() : 0, "smb", 60001, "");
            }

            BLogger.e("UAD_LOG", "请求Sigmob开屏广告错误 60001", true);
            return;
        }

        final String logTag = slot.getSlotId() + " unitId:" + slot.getUnitId();

        //请求
        AdReporter.reportRequest(slot, "smb");

		BLogger.d("UAD_LOG", logTag + " Sigmob请求开屏广告");

        WindSplashAdRequest request = new WindSplashAdRequest(slot.getUnitId(), null, null);
        request.setDisableAutoHideAd(true);
        // timeout is cast to int and becomes the fetch timeout for this request.
        request.setFetchDelay((int) timeout); // 设置拉取开屏的超时时长
        // The SDK splash is kept on windSplashAd, the field that both notification methods read
        // for UnionSplashAdImpl winners and losers.
        final UnionSplashAdImpl splashAdImpl = new UnionSplashAdImpl("smb");
        splashAdImpl.windSplashAd = new WindSplashAD(request, new WindSplashADListener() {
            private boolean clickHandled;

            @Override
            public void onSplashAdLoadSuccess(String s) {
                BLogger.d("UAD_LOG", logTag + " Sigmob onSplashAdLoadSuccess:" + s);

                // This path never hands the loaded ad to an adapter. The listener is told of every
                // successful load, bidding included, and no fill report is sent.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId());
                adInfo.adSource = "smb";
                adInfo.isDownloadApp = splashAdImpl.windSplashAd.isAppAd();
                adInfo.packageName = splashAdImpl.windSplashAd.getPackageName();
                adInfo.sourceTag = sourceTag;
                try {
                    String price = slot.getCpm();
                    if ("2".equals(slot.getWf_switch())){
                        adInfo.ecpm = Integer.parseInt(splashAdImpl.windSplashAd.getEcpm());
                        price = String.format("%.2f", Float.parseFloat(splashAdImpl.windSplashAd.getEcpm()) / 100).replace(",", ".");
                    }
                    adInfo.cpm = price;
                } catch (Exception e) {
                    adInfo.cpm = slot.getCpm();
                    BLogger.e("UAD_LOG", "Sigmob开屏插屏cpm:" + e.getMessage());
                }
                adInfo.wfSort = slot.getWf_sort();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.unitId = slot.getUnitId();
                adInfo.validTime = slot.getValid_time();
                adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                splashAdImpl.setAdInfo(adInfo);
                AdReporter.reportLoadSuccess(adInfo);
                adInfo.fetchDuration = 0;
                if (listener != null) {
                    listener.onLoad(splashAdImpl);
                }
                if ("2".equals(adInfo.wfSwitch)){
                    BLogger.d("UAD_SPLASH_LOG", logTag + "Sigmob请求bidding全屏开屏广告成功 cpm="+ adInfo.cpm);
                } else {
                    BLogger.d("UAD_SPLASH_LOG", logTag + "Sigmob请求全屏开屏广告成功 cpm="+ adInfo.cpm);
                }
            }

            @Override
            public void onSplashAdLoadFail(WindAdError windAdError, String s) {
                BLogger.d("UAD_LOG", logTag + " Sigmob onSplashAdLoadFail:" + s + " error:" + windAdError.getErrorCode() + " msg:" + windAdError.getMessage());
                // 开屏广告加载失败
                if (isBidding) {
                    // bidding 不上报
                } else {
                    AdReporter.reportError(slot, "smb", 60007, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                }
                // On load failure, an adapter that has not yet used its fallback loads the next
                // source and the listener is not told. Otherwise the listener gets the SDK error
                // code.
                if (adapter != null && !adapter.isFallbackUsed()) {
                    adapter.loadFallback("smb");
                } else {
                    if (listener != null) {
                        listener.onError(windAdError.getErrorCode(), "请求Sigmob开屏广告失败 " + windAdError.getMessage());
                    }
                }
            }

            @Override
            public void onSplashAdShow(String s) {
                BLogger.d("UAD_LOG", logTag + " Sigmob onSplashAdShow:" + s);
                AdReporter.reportShow(splashAdImpl.getAdInfo());
                // The splash interaction listener takes a view argument, and null is passed both
                // here and on click.
                if (splashAdImpl.getInteractionListener() != null) {
                    splashAdImpl.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onSplashAdShowError(WindAdError windAdError, String s) {
                // 开屏广告展示失败的回调
                BLogger.d("UAD_LOG", logTag + " Sigmob onSplashAdShowError:" + s + " error:" + windAdError.getErrorCode() + " msg:" + windAdError.getMessage());
                // A show error goes to the load listener's onError, not to the interaction
                // listener, and is reported with 60009 only outside bidding.
                if (isBidding) {
                    // bidding 不上报
                } else {
                    AdReporter.reportError(slot, "smb", 60009, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                }
                if (listener != null) {
                    listener.onError(windAdError.getErrorCode(), "Sigmob开屏广告展示失败 " + windAdError.getMessage());
                }
            }

            @Override
            public void onSplashAdClick(String s) {
                // 开屏广告点击
                BLogger.d("UAD_LOG", logTag + " Sigmob onSplashAdClick:" + s);

                AdReporter.reportClick(splashAdImpl.getAdInfo());
                if (splashAdImpl.getInteractionListener() != null) {
                    splashAdImpl.getInteractionListener().onAdClick(null);
                }
                // Only the first click on a download-app splash sends reportClickOnce and
                // registers the install listener.
                if (splashAdImpl.getAdInfo() != null && splashAdImpl.getAdInfo().isDownloadApp && !clickHandled) {
                    AdReporter.reportClickOnce(splashAdImpl.getAdInfo());
                    // 上报下载APP行为
                    GdtAdHelper.addInstallListener(splashAdImpl.getAdInfo().packageName, splashAdImpl.getAdInfo());
                    clickHandled = true;
                }
            }

            @Override
            public void onSplashAdClose(String s) {
                BLogger.d("UAD_LOG", logTag + " Sigmob onSplashAdClose:" + s);
                AdReporter.reportClose(splashAdImpl.getAdInfo());
                // A close is forwarded as onAdTimeOver. On this path no play duration is reported
                // and no preload is started.
                if (splashAdImpl.getInteractionListener() != null) {
                    splashAdImpl.getInteractionListener().onAdTimeOver();
                }
            }

            @Override
            public void onSplashAdSkip(String s) {
                BLogger.d("UAD_LOG", logTag + " Sigmob onSplashAdSkip:" + s);
                AdReporter.reportSkip(splashAdImpl.getAdInfo());
                // A skip is reported and forwarded as onAdSkip, with no duration report and no
                // preload.
                if (splashAdImpl.getInteractionListener() != null) {
                    splashAdImpl.getInteractionListener().onAdSkip();
                }
            }
        });
        splashAdImpl.windSplashAd.loadAd();

    }


    /**
     * 加载全屏新插屏广告
     */
    public static void loadFullScreenVideoAd(final UnionAdSlot slot, final AdLoadParams params) {
        // A null params ends the call with no callback and no report.
        if (params == null) {
            return;
        }
        // The same gate and codes as the reward loader. The listener always gets 60006, and the
        // report, skipped in bidding, uses 60006 when not initialized and 60001 for a missing
        // slot.
        if (slot == null || !initialized) {
            if (params.fullScreenListener != null) {
                params.fullScreenListener.onError(60006, "请求Sigmob全屏新插屏视频广告错误");
            }

            if (params.bidding) {
                // bidding 不上报
            } else {
                AdReporter.reportError(slot != null ? slot.getSlotId() : 0, "smb", initialized ? 60001 : 60006, "");
            }

            BLogger.e("UAD_LOG", "Sigmob请求全屏新插屏视频广告错误60006unitId:" + (slot != null ? slot.getUnitId() : null) + " isBuff:" + params.bidding, true);
            return;
        }

        // Marks the slot as asking for a single ad. Unlike the reward loader, this path has no
        // cached-ad check in bidding.
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "Sigmob请求全屏新插屏视频广告unitId:" + slot.getUnitId() + " isBuff:" + params.bidding);

        AdReporter.reportRequest(slot, "smb", params.bidding);

        // The wrapper starts without its SDK ad. The ad is assigned to sigmobInterstitialAd just
        // before loadAd at the end of the method.
        final UnionFullScreenVideoAdImpl fullScreenVideoAdImpl = new UnionFullScreenVideoAdImpl(null, "smb");
        WindNewInterstitialAdRequest request = new WindNewInterstitialAdRequest(slot.getUnitId(), null, null);
        // Kept as a local variable because the listener reads isAppAd and getPackageName from it
        // directly, while the price is read through the wrapper field.
        WindNewInterstitialAd sigmobInterstitialAd = new WindNewInterstitialAd(request);
        sigmobInterstitialAd.setWindNewInterstitialAdListener(new WindNewInterstitialAdListener() {
            // Stamped in onInterstitialAdShow. onInterstitialAdClosed uses it both for the
            // duration report and for the reward check.
            private long showStartTime = 0;

            private boolean clickHandled;

            @Override
            public void onInterstitialAdPreLoadSuccess(String s) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdPreLoadSuccess:" + s);
            }

            @Override
            public void onInterstitialAdPreLoadFail(String s) {
                BLogger.e("UAD_LOG", "Sigmob onInterstitialAdPreLoadFail:" + s);
            }

            @Override
            public void onInterstitialAdLoadSuccess(String s) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdLoadSuccess:" + s);

                // Fields match the reward loader's AdInfo, with adOnlineStatus and sourceType "1"
                // added.
                AdInfo adInfo = new AdInfo(slot.getSlotId(), slot.getUnitId());
                adInfo.adSource = "smb";
                adInfo.isDownloadApp = sigmobInterstitialAd.isAppAd();
                adInfo.packageName = sigmobInterstitialAd.getPackageName();
                adInfo.adType = 3;
                adInfo.sourceTag = params.adSource;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    String price = slot.getCpm();
                    if ("2".equals(slot.getWf_switch())){
                        // Reads the wrapper field, not the local variable. It is non-null only
                        // because the field is assigned before loadAd at the end of the method. If
                        // it were null, the catch below would keep the slot cpm.
                        adInfo.ecpm = Integer.parseInt(fullScreenVideoAdImpl.sigmobInterstitialAd.getEcpm());
                        price = String.format("%.2f", Float.parseFloat(fullScreenVideoAdImpl.sigmobInterstitialAd.getEcpm()) / 100).replace(",", ".");
                    }
                    adInfo.cpm = price;
                } catch (Exception e) {
                    adInfo.cpm = slot.getCpm();
                    BLogger.e("UAD_LOG", "Sigmob全屏插屏cpm:" + e.getMessage());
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
                fullScreenVideoAdImpl.setAdInfo(adInfo);
                AdReporter.reportLoadSuccess(adInfo);
                adInfo.fetchDuration = 0;
                if (!params.bidding) {
                    AdReporter.reportFill(adInfo);
                }

                BLogger.d("UAD_LOG", "Sigmob请求全屏视频广告成功", !params.bidding);

                // A bidding load goes only to params.adAdapter. Otherwise fullScreenListener receives
                // it.
                if (params.adAdapter != null && params.bidding) {
                    params.adAdapter.onAdLoaded(fullScreenVideoAdImpl);
                    return;
                }

                if (params.fullScreenListener != null) {
                    params.fullScreenListener.onLoad(fullScreenVideoAdImpl);
                }
            }

            @Override
            public void onInterstitialAdLoadError(WindAdError windAdError, String s) {
                try {
                    if (params.bidding) {
                        // bidding 不上报
                    } else {
                        AdReporter.reportError(slot, "smb", 60007, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                    }
                    // params.adAdapter takes precedence. When it does not consume the error, the
                    // fallback loads. The listener is told only when there is no adInfo.
                    if (params.adAdapter != null) {
                        if (!params.adAdapter.onAdEvent(windAdError.getErrorCode(), windAdError.getMessage())) {
                            params.adAdapter.loadFallback("smb");
                        }
                    } else if (params.fullScreenListener != null) {
                        params.fullScreenListener.onError(windAdError.getErrorCode(), windAdError.getMessage());
                    }

                    BLogger.e("UAD_LOG", "Sigmob onInterstitialAdLoadError:" + s + " error:" + windAdError.getErrorCode() + ":" + windAdError.getMessage());
                } catch (Exception e) {
                    // ignore
                }
            }

            @Override
            public void onInterstitialAdShow(String s) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdShow:" + s);
                // The show time is stamped before the show report and before onAdShow is
                // forwarded.
                showStartTime = System.currentTimeMillis();
                AdReporter.reportShow(fullScreenVideoAdImpl.getAdInfo());
                if (fullScreenVideoAdImpl.getAdInteractionListener() != null) {
                    fullScreenVideoAdImpl.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onInterstitialAdShowError(WindAdError windAdError, String s) {
                try {
                    // Show errors are reported with 60009 in bidding too, and are forwarded as
                    // onVideoError.
                    AdReporter.reportError(slot.getSlotId(), "smb", 60009, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                    if (fullScreenVideoAdImpl.getAdInteractionListener() != null) {
                        fullScreenVideoAdImpl.getAdInteractionListener().onVideoError();
                    }
                    BLogger.e("UAD_LOG", "Sigmob onInterstitialAdShowError:" + s + " error:" + windAdError.getErrorCode() + ":" + windAdError.getMessage());
                } catch (Exception e) {
                    // ignore
                }

            }

            @Override
            public void onInterstitialAdClicked(String s) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdClicked:" + s);
                try {
                    AdReporter.reportClick(fullScreenVideoAdImpl.getAdInfo());
                    if (fullScreenVideoAdImpl.getAdInteractionListener() != null) {
                        fullScreenVideoAdImpl.getAdInteractionListener().onAdVideoBarClick();
                    }
                    // The app check uses the impl's isApp(), unlike the splash and reward paths,
                    // which read AdInfo.isDownloadApp.
                    if (fullScreenVideoAdImpl.getAdInfo() != null && fullScreenVideoAdImpl.isApp() && !clickHandled) {
                        AdReporter.reportClickOnce(fullScreenVideoAdImpl.getAdInfo());
                        // 上报下载APP行为
                        GdtAdHelper.addInstallListener(fullScreenVideoAdImpl.getAdInfo().packageName, fullScreenVideoAdImpl.getAdInfo());
                        clickHandled = true;
                    }
                } catch (Exception e) {
                    // ignore
                }
            }

            @Override
            public void onInterstitialAdClosed(String s) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdClosed:" + s);
                try {
                    // The time since onInterstitialAdShow drives the reward decision.
                    // RewardChecker.checkReward receives the AdInfo and this duration, and its
                    // result is both reported and passed to onRewardVerify. Video completion is
                    // reported on every close, whatever the duration.
                    long duration = System.currentTimeMillis() - showStartTime;
                    AdReporter.reportClose(fullScreenVideoAdImpl.getAdInfo());
                    AdReporter.reportPlayDuration(fullScreenVideoAdImpl.getAdInfo(), duration);
                    AdReporter.reportVideoComplete(fullScreenVideoAdImpl.getAdInfo());
                    boolean isReward = RewardChecker.checkReward(fullScreenVideoAdImpl.getAdInfo(), duration);
                    if (isReward) {
                        AdReporter.reportReward(fullScreenVideoAdImpl.getAdInfo());
                    }
                    // The app hears completion, then the reward verify, then the close, in that
                    // order.
                    if (fullScreenVideoAdImpl.getAdInteractionListener() != null) {
                        fullScreenVideoAdImpl.getAdInteractionListener().onVideoComplete();
                        BLogger.d("UAD_LOG", "Sigmob isReward:" + isReward);
                        fullScreenVideoAdImpl.getAdInteractionListener().onRewardVerify(isReward, 0, "");
                        fullScreenVideoAdImpl.getAdInteractionListener().onAdClose();
                    }

                    // After the close, video ads are preloaded from this ad's info and keyboard
                    // status checking stops, as in the reward path.
                    AdLoadDispatcher.preloadVideoAds(fullScreenVideoAdImpl.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {
                    // ignore
                }
            }
        });
        // Assigning the SDK ad before loadAd lets the load-success callback read its eCPM through
        // the wrapper, and lets the notification methods find it later.
        fullScreenVideoAdImpl.sigmobInterstitialAd = sigmobInterstitialAd;
        fullScreenVideoAdImpl.sigmobInterstitialAd.loadAd();

    }

    /**
     * 竞胜
     *
     * @param slotId 广告位
     * @param winObj 胜利
     * @param lossObj 失败
     */
    public static void sendWinNotification(long slotId, Object winObj, Object lossObj) {
        // Dispatches on the winner's type: reward video first, then full-screen, then splash. A
        // winner of any other type does nothing. Any exception inside is logged and reported as a
        // third_bidding_win bidding error instead of being thrown.
        try {
            if (winObj instanceof UnionRewardVideoAd) {
                // A winner without an AdInfo ends the call, with nothing sent to the SDK and no
                // report.
                if (winObj == null || ((UnionRewardVideoAd) winObj).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "Sigmob sendWinNotification ecpm:" + ((UnionRewardVideoAd) winObj).getAdInfo().ecpm);
                double reportPrice;
                // The second price sent to Sigmob is in hundredths. With no usable reward loser,
                // it is the slot's average cpm times 100. Otherwise it is the loser's cpm times
                // 100, where a cpm of exactly "1" is replaced by the lowest cpm for the loser's
                // slot. For example, "8.5" gives 850.0, and "1" with a lowest cpm of 3 gives
                // 300.0.
                if (lossObj == null || !(lossObj instanceof UnionRewardVideoAd)
                        || ((UnionRewardVideoAd) lossObj).getAdInfo() == null) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                } else {
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) lossObj).getAdInfo().slotId);
                    reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) lossObj).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) lossObj).getAdInfo().cpm) * 100;
                    BLogger.d("UAD_BIDDING_LOG", "Sigmob sendWinNotification reportPrice:" + reportPrice);
                    BiddingReportData data = BiddingReportHelper.buildWinReportData("smb", (UnionRewardVideoAd) winObj, (UnionRewardVideoAd) lossObj);
                    if (!TextUtils.isEmpty(data.getSource())) {
                        // A non-empty source from BiddingReportHelper overrides the computed
                        // price. For example, a report cpm of 9.2 gives 920.0 to the SDK, and "9.2"
                        // is written back to the loser's reportPrice.
                        reportPrice = data.getReportCpm() * 100;
                        ((UnionRewardVideoAd) lossObj).getAdInfo().reportPrice = reportPrice / 100 + "";
                        ((UnionRewardVideoAd) lossObj).getAdInfo().biddingSource = data.getSource();
                        BLogger.d("UAD_BIDDING_LOG", "Sigmob sendWinNotification price:" + reportPrice, true);
                    }
                }
                // AUCTION_PRICE is the winner's integer ecpm as parsed at load. HIGHEST_LOSS_PRICE
                // is the price computed above.
                Map<String, Object> winMap = new HashMap<>();
                winMap.put("AUCTION_PRICE", ((UnionRewardVideoAd) winObj).getAdInfo().ecpm);
                winMap.put("HIGHEST_LOSS_PRICE", reportPrice);
                // The reward winner is cast to GdtRewardVideoAd, and the SDK is notified only when
                // that wrapper holds a Sigmob reward ad.
                if (((GdtRewardVideoAd) winObj).sigmobRewardAd != null) {
                    ((GdtRewardVideoAd) winObj).sigmobRewardAd.sendWinNotificationWithInfo(winMap);
                }

                // The win is recorded in the bidding report whether or not a Sigmob ad was
                // notified.
                AdReporter.reportBidding("smb", slotId, ((UnionRewardVideoAd) winObj).getAdInfo(), lossObj, "third_bidding_win");
            } else if (winObj instanceof UnionFullScreenVideoAd) {
                if (winObj == null || ((UnionFullScreenVideoAd) winObj).getAdInfo() == null) {
                    return;
                }
                // With no usable full-screen loser, the cached cpm times 100 is used. Any result
                // of zero or less falls back to the slot's average cpm times 100. For example, a
                // cached cpm of 0 and an average of 4.2 give 420.0.
                double reportPrice;
                if (lossObj == null || !(lossObj instanceof UnionFullScreenVideoAd)
                        || ((UnionFullScreenVideoAd) lossObj).getAdInfo() == null) {
                    reportPrice = AdCacheManager.getCachedCpm() * 100;
                } else {
                    // The loser's cpm is used as is here, with no "1" substitution and no
                    // BiddingReportHelper override.
                    reportPrice = Double.parseDouble(((UnionFullScreenVideoAd) lossObj).getAdInfo().cpm) * 100;
                    BLogger.d("UAD_LOG", "Sigmob full sendWinNotification price:" + reportPrice);
                }
                if (reportPrice <= 0) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    BLogger.d("UAD_FULL_LOG", "Sigmob full sendWinNotification price2:" + reportPrice);
                }
                BLogger.d("UAD_FULL_LOG", "Sigmob full sendWinNotification ecpm:" + ((UnionFullScreenVideoAd) winObj).getAdInfo().ecpm, true);
                Map<String, Object> winMap = new HashMap<>();
                winMap.put("AUCTION_PRICE", ((UnionFullScreenVideoAd) winObj).getAdInfo().ecpm);
                winMap.put("HIGHEST_LOSS_PRICE", reportPrice);
                // The interstitial field is tried first, so a wrapper holding both objects
                // notifies only the interstitial.
                if (((UnionFullScreenVideoAdImpl) winObj).sigmobInterstitialAd != null) {
                    ((UnionFullScreenVideoAdImpl) winObj).sigmobInterstitialAd.sendWinNotificationWithInfo(winMap);
                } else if (((UnionFullScreenVideoAdImpl) winObj).sigmobSplashAd != null) {
                    ((UnionFullScreenVideoAdImpl) winObj).sigmobSplashAd.sendWinNotificationWithInfo(winMap);
                }

                AdReporter.reportBidding("smb", slotId, ((UnionFullScreenVideoAd) winObj).getAdInfo(), lossObj, "third_bidding_win");
            } else if (winObj instanceof UnionSplashAd) {
                if (winObj == null || ((UnionSplashAd) winObj).getAdInfo() == null) {
                    return;
                }
                double reportPrice;
                if (lossObj == null || !(lossObj instanceof UnionSplashAd)
                        || ((UnionSplashAd) lossObj).getAdInfo() == null) {
                    // Same pricing as the full-screen branch: the cached cpm without a usable
                    // loser, the loser's cpm otherwise, and the average cpm when the result is not
                    // positive.
                    reportPrice = AdCacheManager.getCachedCpm() * 100;
                } else {
                    reportPrice = Double.parseDouble(((UnionSplashAd) lossObj).getAdInfo().cpm) * 100;
                    BLogger.d("UAD_LOG", "Sigmob splash sendWinNotification price:" + reportPrice);
                }
                if (reportPrice <= 0) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    BLogger.d("UAD_LOG", "Sigmob splash sendWinNotification price2:" + reportPrice);
                }
                BLogger.d("UAD_LOG", "Sigmob splash sendWinNotification ecpm:" + ((UnionSplashAd) winObj).getAdInfo().ecpm, true);
                Map<String, Object> winMap = new HashMap<>();
                winMap.put("AUCTION_PRICE", ((UnionSplashAd) winObj).getAdInfo().ecpm);
                winMap.put("HIGHEST_LOSS_PRICE", reportPrice);
                // Only a UnionSplashAdImpl carrying windSplashAd reaches the SDK.
                if (((UnionSplashAdImpl) winObj).windSplashAd != null) {
                    ((UnionSplashAdImpl) winObj).windSplashAd.sendWinNotificationWithInfo(winMap);
                }

                AdReporter.reportBidding("smb", slotId, ((UnionSplashAd) winObj).getAdInfo(), lossObj, "third_bidding_win");
            }
        } catch (Exception e) {
            // The error is both logged and sent as a bidding error tagged third_bidding_win with
            // the localized message.
            BLogger.e("UAD_BIDDING_LOG", "Sigmob sendWinNotification error:" + e.getMessage());
            AdReporter.reportBiddingError("smb", slotId, "third_bidding_win", e.getLocalizedMessage());
        }

    }

    /**
     * 竞败
     *
     * @param slotId 广告位
     * @param winObj 胜利
     * @param lossObj 失败
     */
    public static void sendLossNotification(long slotId, Object winObj, Object lossObj) {
        // A branch is chosen when either side has the type, checking reward video first, then
        // full-screen, then splash. The loss notification goes to the loser's Sigmob ad and always
        // gives the low-price reason code.
        try {
            if (winObj instanceof UnionRewardVideoAd || lossObj instanceof UnionRewardVideoAd) {
                // With a known winner, AUCTION_PRICE is the winner's cpm in hundredths, with the
                // same "1"-to-lowest-cpm substitution as sendWinNotification. BiddingReportHelper
                // may override it and record the reported price and source on the loser.
                if (winObj != null && ((UnionRewardVideoAd) winObj).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "Sigmob sendLossNotification ecpm:" + ((UnionRewardVideoAd) winObj).getAdInfo().ecpm, true);
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winObj).getAdInfo().slotId);
                    double reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) winObj).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) winObj).getAdInfo().cpm) * 100;
                    BiddingReportData data = BiddingReportHelper.buildLossReportData("smb", (UnionRewardVideoAd) winObj, (UnionRewardVideoAd) lossObj);
                    if (!TextUtils.isEmpty(data.getSource())) {
                        reportPrice = data.getReportCpm() * 100;
                        ((UnionRewardVideoAd) lossObj).getAdInfo().reportPrice = reportPrice / 100 + "";
                        ((UnionRewardVideoAd) lossObj).getAdInfo().biddingSource = data.getSource();
                    }

                    // Maps the winner's adSource to the ADN_ID value: smb gives "1", tt "2", ks
                    // "4", ssp "5", and any other source "10001".
                    String adnId;
                    if ("smb".equals(((UnionRewardVideoAd) winObj).getAdInfo().adSource)) {
                        adnId = "1";
                    } else if ("tt".equals(((UnionRewardVideoAd) winObj).getAdInfo().adSource)) {
                        adnId = "2";
                    } else if ("ks".equals(((UnionRewardVideoAd) winObj).getAdInfo().adSource)) {
                        adnId = "4";
                    } else if ("ssp".equals(((UnionRewardVideoAd) winObj).getAdInfo().adSource)) {
                        adnId = "5";
                    } else {
                        adnId = "10001";
                    }

                    Map<String, Object> lossMap = new HashMap<>();
                    lossMap.put("AUCTION_PRICE", reportPrice);
                    lossMap.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode()); // 竞败原因，需转换成Sigmob
                    // 竞价胜利的渠道id，需转换成Sigmob，不支持的写10001
                    lossMap.put("ADN_ID", adnId);

                    if (((GdtRewardVideoAd) lossObj).sigmobRewardAd != null) {
                        ((GdtRewardVideoAd) lossObj).sigmobRewardAd.sendLossNotificationWithInfo(lossMap);
                    }

                    AdReporter.reportBidding("smb", slotId, ((UnionRewardVideoAd) winObj).getAdInfo(), lossObj, "third_bidding_loss");
                    return;
                }
                // This case needs winObj to be null. A winner that is present but lacks an AdInfo
                // sends nothing. With no winner, the slot's average cpm times 100 is sent with
                // ADN_ID "10001".
                if (winObj == null && lossObj != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "Sigmob sendLossNotification avgCpm:" + avgCpm, true);
                    Map<String, Object> lossMap = new HashMap<>();
                    lossMap.put("AUCTION_PRICE", avgCpm * 100);
                    lossMap.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                    lossMap.put("ADN_ID", "10001");

                    if (((GdtRewardVideoAd) lossObj).sigmobRewardAd != null) {
                        ((GdtRewardVideoAd) lossObj).sigmobRewardAd.sendLossNotificationWithInfo(lossMap);
                    }

                    // The bidding report passes null in place of the winner's AdInfo.
                    AdReporter.reportBidding("smb", slotId, null, lossObj, "third_bidding_loss");
                }
            } else if (winObj instanceof UnionFullScreenVideoAd || lossObj instanceof UnionFullScreenVideoAd) {
                // The price starts at the cached cpm times 100 and is raised to the winner's cpm
                // times 100 when that is higher, so the larger of the two is sent. For example, a
                // cached 2.0 and a winner cpm "3.5" give 350.0.
                String adnId = "1";
                AdInfo adinfo = null;
                double reportPrice = AdCacheManager.getCachedCpm() * 100;
                if (winObj != null && ((UnionFullScreenVideoAd) winObj).getAdInfo() != null) {
                    adinfo = ((UnionFullScreenVideoAd) winObj).getAdInfo();
                    if (reportPrice < Double.parseDouble(adinfo.cpm) * 100) {
                        reportPrice = Double.parseDouble(adinfo.cpm) * 100;
                        BLogger.d("UAD_FULL_LOG", "Sigmob full sendLossNotification reportPrice:" + reportPrice);
                    }

                    if ("smb".equals(((UnionFullScreenVideoAd) winObj).getAdInfo().adSource)) {
                        adnId = "1";
                    } else if ("tt".equals(((UnionFullScreenVideoAd) winObj).getAdInfo().adSource)) {
                        adnId = "2";
                    } else if ("ks".equals(((UnionFullScreenVideoAd) winObj).getAdInfo().adSource)) {
                        adnId = "4";
                    } else if ("ssp".equals(((UnionFullScreenVideoAd) winObj).getAdInfo().adSource)) {
                        adnId = "5";
                    } else {
                        adnId = "10001";
                    }
                } else {
                    // Without a winner AdInfo, ADN_ID is sent as an empty string, not the "10001"
                    // used by the reward branch.
                    adnId = "";
                }
                // A price of zero or less falls back to the slot's average cpm times 100 before
                // anything is sent.
                if (reportPrice <= 0) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    BLogger.d("UAD_FULL_LOG", "Sigmob full sendLossNotification reportPrice2:" + reportPrice);
                }
                Map<String, Object> lossMap = new HashMap<>();
                lossMap.put("AUCTION_PRICE", reportPrice);
                lossMap.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode()); // 竞败原因，需转换成Sigmob
                // 竞价胜利的渠道id，需转换成Sigmob，不支持的写10001
                lossMap.put("ADN_ID", adnId);

                // Interstitial first, then splash. A loser with neither Sigmob object is not
                // notified but is still reported below.
                if (((UnionFullScreenVideoAdImpl) lossObj).sigmobInterstitialAd != null) {
                    ((UnionFullScreenVideoAdImpl) lossObj).sigmobInterstitialAd.sendLossNotificationWithInfo(lossMap);
                } else if (((UnionFullScreenVideoAdImpl) lossObj).sigmobSplashAd != null) {
                    ((UnionFullScreenVideoAdImpl) lossObj).sigmobSplashAd.sendLossNotificationWithInfo(lossMap);
                }
                // Without a winner AdInfo, the report gets a bare AdInfo whose cpm is the sent
                // price converted back from hundredths. For example, 350.0 becomes "3.5".
                if (adinfo == null) {
                    adinfo = new AdInfo();
                    adinfo.cpm = reportPrice / 100 + "";
                    BLogger.d("UAD_FULL_LOG", "Sigmob full sendLossNotification adInfo null");
                }

                AdReporter.reportBidding("smb", slotId, adinfo, lossObj, "third_bidding_loss");
            } else if (winObj instanceof UnionSplashAd || lossObj instanceof UnionSplashAd) {
                // The same pricing, network-id and fallback rules as the full-screen branch,
                // applied to splash wrappers and their windSplashAd.
                String adnId = "1";
                AdInfo adinfo = null;
                double reportPrice = AdCacheManager.getCachedCpm() * 100;
                if (winObj != null && ((UnionSplashAd) winObj).getAdInfo() != null) {
                    adinfo = ((UnionSplashAd) winObj).getAdInfo();
                    if (reportPrice < Double.parseDouble(adinfo.cpm) * 100) {
                        reportPrice = Double.parseDouble(adinfo.cpm) * 100;
                        BLogger.d("UAD_LOG", "Sigmob splash sendLossNotification reportPrice:" + reportPrice);
                    }

                    if ("smb".equals(((UnionSplashAd) winObj).getAdInfo().adSource)) {
                        adnId = "1";
                    } else if ("tt".equals(((UnionSplashAd) winObj).getAdInfo().adSource)) {
                        adnId = "2";
                    } else if ("ks".equals(((UnionSplashAd) winObj).getAdInfo().adSource)) {
                        adnId = "4";
                    } else if ("ssp".equals(((UnionSplashAd) winObj).getAdInfo().adSource)) {
                        adnId = "5";
                    } else {
                        adnId = "10001";
                    }
                } else {
                    adnId = "";
                }
                if (reportPrice <= 0) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    BLogger.d("UAD_LOG", "Sigmob splash sendLossNotification reportPrice2:" + reportPrice);
                }
                Map<String, Object> lossMap = new HashMap<>();
                lossMap.put("AUCTION_PRICE", reportPrice);
                lossMap.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode()); // 竞败原因，需转换成Sigmob
                // 竞价胜利的渠道id，需转换成Sigmob，不支持的写10001
                lossMap.put("ADN_ID", adnId);

                if (((UnionSplashAdImpl) lossObj).windSplashAd != null) {
                    ((UnionSplashAdImpl) lossObj).windSplashAd.sendLossNotificationWithInfo(lossMap);
                }
                if (adinfo == null) {
                    adinfo = new AdInfo();
                    adinfo.cpm = reportPrice / 100 + "";
                    BLogger.d("UAD_LOG", "Sigmob splash sendLossNotification adInfo null");
                }

                AdReporter.reportBidding("smb", slotId, adinfo, lossObj, "third_bidding_loss");
            }
        } catch (Exception e) {
            // The error is logged and sent as a bidding error tagged third_bidding_loss with the
            // localized message.
            BLogger.e("UAD_BIDDING_LOG", "Sigmob sendLossNotification error:" + e.getMessage());
            AdReporter.reportBiddingError("smb", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }

    }

}
