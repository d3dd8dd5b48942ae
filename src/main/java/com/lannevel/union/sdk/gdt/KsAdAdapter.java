/*
 * Connects union ad slots to the KS SDK through static methods that share sdkInited and
 * currentAppId. initSdk must run first: only its asynchronous start callback sets sdkInited, and
 * loaders that check the flag fail with 60006 until then. Each loader turns the slot's unit id
 * into a KsScene and requests ads. It fills an AdInfo from slot fields and the SDK price, wraps
 * the result, reports it through AdReporter, and hands it to the waterfall's AdAdapter or to a
 * listener. sendWinNotification and sendLossNotification later give the SDK the round's outcome,
 * with prices in cpm ×100.
 */
package com.lannevel.union.sdk.gdt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.utils.InstalledAppsHelper;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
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
import com.lannevel.union.sdk.ad.UnionFullScreenVideoAdImpl;
import com.lannevel.union.sdk.ad.UnionSplashAdImpl;
import com.lannevel.union.sdk.adload.BiddingReportHelper;
import com.lannevel.union.sdk.adload.AdCacheManager;
import com.lannevel.union.sdk.adload.MaterialChecker;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.PxUtils;
import com.lannevel.union.sdk.waterfall.AdAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Static bridge between the union ad slots and the KS SDK. It starts the SDK, loads each ad format
 * into the union wrappers, and sends bidding win and loss prices back to the SDK.
 */
public final class KsAdAdapter {
    /**
     * Maps package name to AdInfo and is filled by addInstallListener. Its weak keys let an entry
     * vanish once the key string is no longer referenced elsewhere.
     */
    public static WeakHashMap<String, AdInfo> installListenerQueue;
    /**
     * Set to true only by the start callback in initSdk and never reset in this class. Every
     * loader except loadInteractionAd reads it before requesting.
     */
    static boolean sdkInited = false;
    /**
     * The app id of the last initSdk call that reached KsAdSDK.start(). It stays null until then,
     * and initSdk compares against it to decide on re-initialization.
     */
    private static String currentAppId;

    /**
     * Loads a template feed ad and delivers the first result as a full-screen ad. Returns silently
     * when params is null. A null slot, or an SDK whose start callback has not succeeded, goes to
     * the error branch.
     */
    public static void loadTemplateFeedAd(final UnionAdSlot slot, final AdLoadParams params) {
        // Every callback target lives inside params, so a null params returns before any report or
        // callback.
        if (params == null) {
            return;
        }
        if (slot != null && sdkInited) {

            float expressViewWidth;
            // A zero express width means the full screen width in dp. The chosen width is then
            // converted to px for KsScene.
            if (slot.getExpressViewWidth() == 0) {
                expressViewWidth = KsAdAdapter.getScreenWidthDp(AdUnionTool.getAdTool().getContext()); //全屏展示
            } else {
                expressViewWidth = slot.getExpressViewWidth();
            }

            // Both sizes are cut to whole dp by the int cast before conversion, and the px values
            // are truncated again. Height is computed but only logged, since this scene takes
            // width alone.
            int width = (int) PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int)expressViewWidth);
            float expressViewHeight = slot.getExpressViewHeight();
            int height = (int) PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int)expressViewHeight);

            BLogger.d("UAD_FEED_LOG", "请求KS信息流广告 unitId = " + slot.getUnitId() + " expressViewWidth=" + expressViewWidth + " width=" + width + " height=" + height);


            // A non-numeric unit id leaves posId at 0, and the request is still sent with that id.
            long posId = 0;
            try {
                posId = Long.parseLong(slot.getUnitId());
            } catch (Exception e) {
            }

            final KsScene scene = new KsScene.Builder(posId)
                    .width(width)
                    .adNum(slot.getAdCount())
                    .build();

            // The request is reported before the SDK call, so a load that later fails still counts
            // as a request.
            AdReporter.reportRequest(slot, "ks", params.bidding);
            //关于View请求广告的接口
            KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {

                @Override
                public void onError(int code, String msg) {
                    // The whole handler is wrapped, so an exception from reporting, from the
                    // adapter or from the listener is swallowed instead of reaching the SDK's
                    // callback thread.
                    try {
                        BLogger.e("UAD_FEED_LOG", "请求KS信息流模版广告失败 " + code + " : " + msg);
                        // In bidding mode, load errors skip reportError; the listener or fallback
                        // path still runs.
                        if (!params.bidding) {
                            AdReporter.reportError(slot, "ks", 60007, code + ":" + msg);
                        }
                        if (params.adAdapter != null) {
                            // When onAdEvent returns false, loadFallback("ks") is called. The
                            // full-screen listener is used only when no adInfo was passed.
                            if (!params.adAdapter.onAdEvent(code, msg)) {
                                params.adAdapter.loadFallback("ks");
                            }
                        } else if (params.fullScreenListener != null) {
                            params.fullScreenListener.onError(code, msg);
                        }
                    } catch (Exception e) {
                    }

                }

                @Override
                public void onFeedAdLoad(List<KsFeedAd> list) {
                    // A null or empty list counts as no fill. The adapter is asked first, or else
                    // the listener gets -1, and 60008 is reported whether or not the request is
                    // bidding.
                    if (list == null || list.size() == 0) {
                        if (params.adAdapter != null) {
                            if (!params.adAdapter.onAdEvent(-1, "请求KS模板信息流广告无返回数据")) {
                                params.adAdapter.loadFallback("ks");
                            }
                        } else if (params.fullScreenListener != null) {
                            params.fullScreenListener.onError(-1, "请求KS模板信息流广告无返回数据");
                        }
                        AdReporter.reportError(slot.getSlotId(), "ks", 60008, "");
                        BLogger.e("UAD_FEED_LOG", "请求KS模板信息流广告无返回数据");
                        return;
                    }
                    // Only the first returned ad is used, even if adNum asked for more.
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(0));
                    // These slot values are copied onto the AdInfo that travels with the wrapper
                    // and its later reports.
                    adInfo.sourceTag = params.adSource;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();

                    adInfo.template = slot.getTemplate();
                    adInfo.expressViewWidth = slot.getExpressViewWidth();
                    adInfo.expressViewHeight = slot.getExpressViewHeight();
                    // If formatting or getCpm throws, the catch logs it and adInfo.cpm stays as
                    // AdInfo.create left it. The load still counts as a success.
                    try{
                        String cpm;
                        // With wf_switch "2", the price comes from the SDK's ECPM divided by 100:
                        // getECPM() 1234 gives "12.34". Any other value uses the slot's configured
                        // cpm.
                        if("2".equals(slot.getWf_switch())){
                            adInfo.ecpm =  list.get(0).getECPM();
                            cpm =String.format("%.2f",list.get(0).getECPM()/100f);
                            // String.format uses the default locale, which may write a decimal
                            // comma ("12,34"). The replace keeps cpm parseable by
                            // Double.parseDouble in the bidding notifications.
                            cpm =cpm.replace(",",".");
                        }else{
                            cpm =slot.getCpm();
                        }

                        adInfo.cpm = cpm;

                    } catch (Exception e) {
                        BLogger.d("UAD_FEED_LOG", " feedAd ks cpm error:" + e.getMessage());
                    }

                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.retryCount =slot.getRty_cn();

                    // The feed ad goes into the full-screen wrapper, so callers receive it through
                    // the full-screen listener.
                    UnionFullScreenVideoAdImpl unionFullScreenVideoAd = new UnionFullScreenVideoAdImpl(list.get(0), adInfo);
                    AdReporter.reportLoadSuccess(adInfo);
                    // fetchDuration is zeroed after reportLoadSuccess has been called, so
                    // reportFill below sees 0.
                    adInfo.fetchDuration = 0;
                    // Non-bidding loads report fill here. Bidding loads are reported instead under
                    // third_bidding_win or third_bidding_loss by the notification methods.
                    if (!params.bidding) {
                        AdReporter.reportFill(adInfo);
                    }
                    BLogger.d("UAD_FEED_LOG", "请求KS信息流视频广告成功:" + adInfo.cpm);
                    // A bidding request that carries an adInfo hands the ad to
                    // onAdLoaded. All other cases use the full-screen listener.
                    if (params.adAdapter != null && params.bidding) {
                        params.adAdapter.onAdLoaded(unionFullScreenVideoAd);
                    } else {
                        if (params.fullScreenListener != null) {
                            params.fullScreenListener.onLoad(unionFullScreenVideoAd);
                        }
                    }
                }
            });
        } else {
            // This branch never consults the adapter, so no fallback starts. In bidding mode the
            // full-screen listener is still told.
            if (params.fullScreenListener != null) {
                params.fullScreenListener.onError(60006, "请求KS全屏信息流广告错误");
            }
            if (!params.bidding) {
                // In this branch, code 60001 means sdkInited was true, so the slot was null. Code
                // 60006 means the SDK start has not succeeded.
                AdReporter.reportError(slot != null ? slot.getSlotId() : 0, "ks", sdkInited ? 60001 : 60006, "");
            }
            BLogger.e("UAD_FEED_LOG", "KSFull 请求KS全屏信息流广告错误60006"
                    + " isBuff:" + params.bidding, true);
        }
    }

    /**
     * Tells the KS SDK that its ad (adObj) lost to myAd, then reports the loss. A branch is chosen
     * when either argument has the ad type, but its casts then need both to have it. Any cast,
     * null or parse failure ends in the catch and is reported through reportBiddingError.
     */
    public static void sendLossNotification(long slotId, Object myAd, Object adObj) {
        try {
            // The reward branch is tested first, so a pair where either side is a reward ad never
            // reaches the splash, interstitial, feed or full-screen branches.
            if (myAd instanceof UnionRewardVideoAd || adObj instanceof UnionRewardVideoAd) {
                if (myAd != null && ((UnionRewardVideoAd) myAd).getAdInfo() != null) {
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) myAd).getAdInfo().slotId);
                    // A winner cpm of "1" is replaced by the lowest cpm for the winner's posId.
                    // Prices are scaled ×100 into the units getECPM uses: cpm "12.34" gives 1234.
                    double reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) myAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) myAd).getAdInfo().cpm);
                    reportPrice = reportPrice * 100;
                    String winBidder = "ks";
                    // The winner's platform maps to the bidder name written in the logs: gdt to
                    // ylh, tt to tt, anything else to ks.
                    if ("gdt".equals(((UnionRewardVideoAd) myAd).getAdInfo().adSource)) {
                        winBidder = "ylh";
                    } else if ("tt".equals(((UnionRewardVideoAd) myAd).getAdInfo().adSource)) {
                        winBidder = "tt";
                    }
                    BLogger.d("UAD_BIDDING_LOG", "KS sendLossNotification reportPrice=" + reportPrice + " win_bidder=" + winBidder, true);
                    // The helper leaves out the losing ad (adObj) and may find a higher price
                    // among myAd and the winner's cached reward ads. That price then replaces the
                    // one derived from myAd.
                    BiddingReportData biddingReportData = BiddingReportHelper.buildLossReportData("ks", (UnionRewardVideoAd) myAd, (UnionRewardVideoAd) adObj);
                    // When BiddingReportHelper returns a source, its report cpm replaces the price
                    // and is also written onto the losing ad's AdInfo. For example, getReportCpm
                    // 8.5 gives 850 here and reportPrice "8.5".
                    if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                        reportPrice = biddingReportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) adObj).getAdInfo().reportPrice = reportPrice / 100 + "";
                        ((UnionRewardVideoAd) adObj).getAdInfo().biddingSource = biddingReportData.getSource();
                        BLogger.e("UAD_BIDDING_LOG", "KS sendLossNotification reportPrice2=" + reportPrice + " win_bidder=" + winBidder, true);
                    }
                    // Every branch passes 2 as the first argument, and the reason carries only
                    // winEcpm.
                    AdExposureFailedReason reason = new AdExposureFailedReason();
                    // winEcpm is an int, so the fraction is dropped: 1234.9 becomes 1234. adObj
                    // must be a GdtRewardVideoAd for the report to reach the SDK.
                    reason.winEcpm = (int) reportPrice;
                    ((GdtRewardVideoAd) adObj).ksRewardVideoAd.reportAdExposureFailed(2, reason);
                    AdReporter.reportBidding("ks", slotId, ((UnionRewardVideoAd) myAd).getAdInfo(), (UnionRewardVideoAd) adObj, "third_bidding_loss");
                } else if (myAd == null && adObj != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "KS sendLossNotification avgCpm=" + avgCpm + " win_bidder=onLine", true);
                    AdExposureFailedReason reason = new AdExposureFailedReason();
                    reason.winEcpm = (int) (avgCpm * 100);
                    ((GdtRewardVideoAd) adObj).ksRewardVideoAd.reportAdExposureFailed(2, reason);
                    // The winner is passed as null, so the loss report carries no winning AdInfo
                    // on this path.
                    AdReporter.reportBidding("ks", slotId, null, adObj, "third_bidding_loss");
                }

            } else if (myAd instanceof UnionSplashAd || adObj instanceof UnionSplashAd) {
                // The splash, interstitial and feed branches take myAd's cpm ×100 as the winning
                // price. myAd must be non-null and carry an AdInfo with a numeric cpm.
                double winPrice = Double.parseDouble(((UnionSplashAd) myAd).getAdInfo().cpm);
                winPrice = winPrice * 100;
                AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
                adExposureFailedReason.winEcpm = (int) winPrice;
                ((UnionSplashAd) adObj).getKsSplashAd().reportAdExposureFailed(2, adExposureFailedReason);
                AdReporter.reportBidding("ks", slotId, ((UnionSplashAd) myAd).getAdInfo(), (UnionSplashAd) adObj, "third_bidding_loss");
            } else if (myAd instanceof UnionInteractionAd || adObj instanceof UnionInteractionAd) {
                double winPrice = Double.parseDouble(((UnionInteractionAd) myAd).getAdInfo().cpm);
                winPrice = winPrice * 100;
                AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
                adExposureFailedReason.winEcpm = (int) winPrice;
                ((UnionInteractionAd) adObj).getKsInterstitialAd().reportAdExposureFailed(2, adExposureFailedReason);
                AdReporter.reportBidding("ks", slotId, ((UnionInteractionAd) myAd).getAdInfo(), adObj, "third_bidding_loss");
            } else if (myAd instanceof UnionFeedAd || adObj instanceof UnionFeedAd) {
                double winPrice = Double.parseDouble(((UnionFeedAd) myAd).getAdInfo().cpm);
                winPrice = winPrice * 100;
                AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
                adExposureFailedReason.winEcpm = (int) winPrice;
                ((UnionFeedAd) adObj).getKsFeedAd().reportAdExposureFailed(2, adExposureFailedReason);
                AdReporter.reportBidding("ks", slotId, ((UnionFeedAd) myAd).getAdInfo(), adObj, "third_bidding_loss");
            } else if (myAd instanceof UnionFullScreenVideoAd || adObj instanceof UnionFullScreenVideoAd) {
                AdInfo myAdInfo = null;
                // The winning price is the larger of the slot's average cpm and myAd's cpm, both
                // ×100. For example, average 5.0 and cpm "7.2" give 720.
                double myAdCPM = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                if (myAd != null && ((UnionFullScreenVideoAd) myAd).getAdInfo() != null) {
                    myAdInfo = ((UnionFullScreenVideoAd) myAd).getAdInfo();
                    if (myAdCPM < Double.parseDouble(myAdInfo.cpm) * 100) {
                        myAdCPM = Double.parseDouble(myAdInfo.cpm) * 100;
                    }
                }
                // This recomputes the same average, so it changes nothing when myAd is null or its
                // cpm is not higher. With an average of 0 or below, winEcpm stays at 0 or below.
                if (myAdCPM <= 0) {
                    myAdCPM = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                }
                AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
                adExposureFailedReason.winEcpm = (int) myAdCPM;
                // The full-screen wrapper can hold any of three SDK ad types. The first non-null
                // one gets the report, and if none is set nothing reaches the SDK.
                if (((UnionFullScreenVideoAdImpl) adObj).ksFullScreenAd != null) {
                    ((UnionFullScreenVideoAdImpl) adObj).ksFullScreenAd.reportAdExposureFailed(2, adExposureFailedReason);
                } else if (((UnionFullScreenVideoAdImpl) adObj).ksFeedAd != null) {
                    ((UnionFullScreenVideoAdImpl) adObj).ksFeedAd.reportAdExposureFailed(2, adExposureFailedReason);
                } else if (((UnionFullScreenVideoAdImpl) adObj).ksSplashAd != null) {
                    ((UnionFullScreenVideoAdImpl) adObj).ksSplashAd.reportAdExposureFailed(2, adExposureFailedReason);
                }
                // With no winning AdInfo, a bare one is built that carries the price back in cpm
                // units (720 becomes "7.2") for reportBidding.
                if (myAdInfo == null) {
                    myAdInfo = new AdInfo();
                    myAdInfo.cpm = myAdCPM / 100 + "";
                }
                AdReporter.reportBidding("ks", slotId, myAdInfo, adObj, "third_bidding_loss");
            }


        } catch (Exception e) {
            // The failure is logged and reported under third_bidding_loss and never rethrown, so
            // the caller cannot see that the notice failed.
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdReporter.reportBiddingError("ks", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Loads one reward video. In bidding mode with an adInfo, the result goes to
     * onAdLoaded; otherwise it goes to params.rewardListener.
     */
    public static void loadRewardVideoAd(final UnionAdSlot slot, final AdLoadParams params) {
        // A null params returns without any report or callback.
        if (params == null) {
            return;
        }
        if (slot != null && sdkInited) {
            // In bidding mode, a unit that already has a cached ad is not requested again.
            // onAdEvent decides whether loadFallback runs.
            if (params.bidding && AdCacheManager.hasCache(slot.getUnitId())) {
                // The message names the unit whose cache blocked the request. Without an adapter
                // the method just returns and no listener hears of it.
                if (params.adAdapter != null && !params.adAdapter.onAdEvent(60007, slot.getUnitId() + "广告位已经存在缓存")) {
                    params.adAdapter.loadFallback("ks");
                }

                return;
            }
            // The request is fixed to one ad, and this overwrites the count on the caller's slot.
            slot.setAdCount(1);
            BLogger.d("UAD_LOG", "请求KS激励视频广告 adCount = " + slot.getAdCount(), !params.bidding);

            long posId = 0;
            try {
                posId = Long.parseLong(slot.getUnitId());
            } catch (Exception e) {
            }
            // thirdUserId and extraData travel with the reward callback. transUuid is read back
            // from extraData once the ad loads.
            Map<String, String> rewardCallbackExtraData = new HashMap<>();
            rewardCallbackExtraData.put("thirdUserId", GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));
            // ExtraParamsUtils receives currentAppId, which is still null if initSdk has never
            // reached start().
            rewardCallbackExtraData.put("extraData", ExtraParamsUtils.getExtraParams(currentAppId, slot));
            final KsScene rewardScene = new KsScene.Builder(posId)
                    .rewardCallbackExtraData(rewardCallbackExtraData)
                    .build();

            // reportRequest runs before the load-manager check, so a request is counted even when
            // nothing is sent to the SDK.
            AdReporter.reportRequest(slot, "ks", params.bidding);
            // If the SDK has no load manager, an unused fallback is tried first. Only after the
            // fallback has been used does the reward listener get 60007.
            if (KsAdSDK.getLoadManager() == null) {
                if (params.adAdapter != null && !params.adAdapter.isFallbackUsed()) {
                    params.adAdapter.loadFallback("ks");
                } else {
                    if (params.rewardListener != null) {
                        params.rewardListener.onError(60007, "ks sdk not init");
                    }
                }
                return;
            }
            KsAdSDK.getLoadManager().loadRewardVideoAd(rewardScene, new KsLoadManager.RewardVideoAdListener() {

                @Override
                public void onError(int code, String msg) {
                    // Outside bidding, the error is reported twice: once as 60007 with the SDK
                    // code in the text, and once with the SDK's own code and message. In bidding
                    // only the second report is sent.
                    if (!params.bidding) {
                        AdReporter.reportError(slot, "ks", 60007, code + ":" + msg);
                    }
                    AdReporter.reportError(slot, "ks", code, msg);
                    BLogger.e("UAD_LOG", slot.getUnitId() + " 请求KS激励视频广告失败 " + code + " : " + msg);
                    // With an adapter present, onAdEvent alone decides, and rewardListener is
                    // never told from here, even if the fallback was already used.
                    if (params.adAdapter != null) {
                        if (!params.adAdapter.onAdEvent(code, msg)) {
                            params.adAdapter.loadFallback("ks");
                        }
                    } else {
                        if (params.rewardListener != null) {
                            params.rewardListener.onError(code, msg);
                        }
                    }
                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                    if (list == null || list.size() == 0) {
                        // Empty results prefer a fallback that has not been used yet; the listener
                        // is told only otherwise.
                        if (params.adAdapter != null && !params.adAdapter.isFallbackUsed()) {
                            params.adAdapter.loadFallback("ks");
                        } else {
                            if (params.rewardListener != null) {
                                params.rewardListener.onError(-1, "请求KS激励视频广告无返回数据");
                            }
                        }
                        if (!params.bidding) {
                            AdReporter.reportError(slot.getSlotId(), "ks", 60008, "");
                        }
                        BLogger.e("UAD_LOG", "请求KS激励视频广告无返回数据");
                        return;
                    }
                    // Only the first SDK ad is wrapped, and any others in the list are dropped.
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(0));
                    // transUuid is parsed from the extraData string placed in the scene before the
                    // request, not from anything in the SDK's response.
                    if (rewardScene != null && rewardScene.getRewardCallbackExtraData() != null) {
                        try {
                            String extraJsonData = rewardScene.getRewardCallbackExtraData().get("extraData");
                            // extraData must be a JSON object string. Anything else is caught and
                            // leaves transUuid unset.
                            JSONObject extraDataJsonObject = new JSONObject(extraJsonData);
                            adInfo.transUuid = extraDataJsonObject.optString("transUuid");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    adInfo.adOnlineStatus = slot.getAd_online_staus();
                    adInfo.sourceTag = params.adSource;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();

                    try{
                        String cpm;
                        if("2".equals(slot.getWf_switch())){
                            adInfo.ecpm =  list.get(0).getECPM();
                            // adInfo.ecpm keeps the raw SDK value, which setBidEcpm receives
                            // later, while cpm holds it /100 with two decimals: getECPM 875 gives
                            // ecpm 875 and cpm "8.75", and 850 gives "8.50".
                            cpm =String.format("%.2f",list.get(0).getECPM()/100f);
                            cpm =cpm.replace(",",".");
                        }else{
                            cpm =slot.getCpm();
                        }
                        adInfo.cpm = cpm;
                    } catch (Exception e) {
                        Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                    }

                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    // fetchDuration is the time in ms since the slot started fetching.
                    adInfo.fetchDuration =System.currentTimeMillis() - slot.getStartFetchTime();
                    adInfo.reqCount = slot.getReq_count();
                    adInfo.retryCount =slot.getRty_cn();
                    adInfo.isForce = slot.isIs_force();

                    // In bidding mode, an ad whose material matches one already held for this slot
                    // is dropped without caching. It is recorded as a cache hit, and onAdEvent
                    // decides on fallback.
                    boolean isSameAd = MaterialChecker.hasSameRewardMaterial(slot.getSlotId(), list.get(0));
                    if (params.bidding && isSameAd) {
                        BLogger.d("UAD_LOG", "请求KS激励视频广告成功、存在相同的物料，不做缓存");
                        AdReporter.reportDuplicateCache(adInfo);
                        if (params.adAdapter != null) {
                            // Without an adapter the duplicate is dropped silently: no listener is
                            // told and nothing is delivered.
                            if (!params.adAdapter.onAdEvent(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                                params.adAdapter.loadFallback("ks");
                            }
                        }
                        return;
                    }
                    // GdtRewardVideoAd wraps the KS reward ad. Both bidding notifications reach
                    // the SDK object through its ksRewardVideoAd field, so a reward ad loaded
                    // elsewhere lacks it.
                    GdtRewardVideoAd gdtRewardVideoAd = new GdtRewardVideoAd(list.get(0), adInfo);
                    // The measured fetchDuration is in place when reportLoadSuccess is called. It is
                    // zeroed only afterwards.
                    AdReporter.reportLoadSuccess(adInfo);
                    adInfo.fetchDuration = 0;
                    if (!params.bidding) {
                        AdReporter.reportFill(adInfo);
                    }
                    BLogger.d("UAD_LOG", "请求KS激励视频广告成功");
                    // Handing to onAdLoaded needs both an adapter and bidding. A non-bidding load
                    // with an adapter still goes to rewardListener.
                    if (params.adAdapter != null && params.bidding) {
                        params.adAdapter.onAdLoaded(gdtRewardVideoAd);
                    } else {
                        if (params.rewardListener != null) {
                            params.rewardListener.onLoad(gdtRewardVideoAd);
                        }
                    }
                }

                @Override
                public void onRewardVideoResult(List<KsRewardVideoAd> list) {

                }
            });

        } else {
            // Without a slot or a started SDK, only rewardListener hears of it. The adapter's
            // fallback is not tried, and the error report is skipped in bidding mode.
            if (params.rewardListener != null) {
                params.rewardListener.onError(60006, "请求KS激励视频广告错误");
            }
            if (!params.bidding) {
                AdReporter.reportError(slot != null ? slot.getSlotId() : 0, "ks", sdkInited ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS激励视频广告错误60006", true);
        }
    }

    /**
     * Loads one full-screen video, with the same delivery rules as loadRewardVideoAd but through
     * params.fullScreenListener.
     */
    public static void loadFullScreenVideoAd(final UnionAdSlot slot, final AdLoadParams params) {
        if (params == null) {
            return;
        }
        // Unlike loadRewardVideoAd, a bidding request is sent even when the unit already has a
        // cached ad, and the scene carries no reward extra data.
        if (slot != null && sdkInited) {
            // One ad per request; this overwrites the caller's slot count.
            slot.setAdCount(1);
            BLogger.d("UAD_LOG", "请求KS全屏视频广告 adCount = " + slot.getAdCount(), !params.bidding);

            long posId = 0;
            try {
                posId = Long.parseLong(slot.getUnitId());
            } catch (Exception e) {
            }

            final KsScene scene = new KsScene.Builder(posId)
                    .build();

            AdReporter.reportRequest(slot, "ks", params.bidding);
            KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {

                @Override
                public void onError(int code, String msg) {
                    // The failure goes out as 60007 only outside bidding. There is no second
                    // report with the raw SDK code as in the reward loader.
                    if (!params.bidding) {
                        AdReporter.reportError(slot, "ks", 60007, code + ":" + msg);
                    }
                    BLogger.e("UAD_LOG", "请求KS全屏视频广告失败 " + code + " : " + msg, !params.bidding);
                    if (params.adAdapter != null) {
                        if (!params.adAdapter.onAdEvent(code, msg)) {
                            params.adAdapter.loadFallback("ks");
                        }
                    } else {
                        if (params.fullScreenListener != null) {
                            params.fullScreenListener.onError(code, msg);
                        }
                    }
                }

                @Override
                public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                    if (list == null || list.size() == 0) {
                        // Empty results prefer an unused fallback before telling the listener.
                        if (params.adAdapter != null && !params.adAdapter.isFallbackUsed()) {
                            params.adAdapter.loadFallback("ks");
                        } else {
                            if (params.fullScreenListener != null) {
                                params.fullScreenListener.onError(-1, "请求KS全屏视频广告无返回数据");
                            }
                        }
                        if (!params.bidding) {
                            AdReporter.reportError(slot.getSlotId(), "ks", 60008, "");
                        }
                        BLogger.e("UAD_LOG", "请求KS全屏视频广告无返回数据", !params.bidding);
                        return;
                    }
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(0));
                    adInfo.adOnlineStatus = slot.getAd_online_staus();
                    adInfo.sourceTag = params.adSource;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    try {
                        String cpm;
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = list.get(0).getECPM();
                            // The same ×1/100 rule as the other loaders: getECPM 1500 gives ecpm
                            // 1500 and cpm "15.00".
                            cpm = String.format("%.2f", list.get(0).getECPM() / 100f);
                            cpm = cpm.replace(",", ".");
                        } else {
                            cpm = slot.getCpm();
                        }
                        adInfo.cpm = cpm;
                    } catch (Exception e) {
                        Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                    }
                    adInfo.validTime = slot.getValid_time();
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    // sourceType "1" is set only here and in loadSplashAdWithListener, the two
                    // paths that build UnionFullScreenVideoAdImpl from a full-screen or splash ad.
                    // Other loaders leave it as AdInfo.create set it.
                    adInfo.sourceType = "1";
                    // A slot whose fetch started at 1000 and loaded at 1850 gives 850.
                    adInfo.fetchDuration = System.currentTimeMillis()-slot.getStartFetchTime();
                    adInfo.reqCount = slot.getReq_count();
                    adInfo.retryCount = slot.getRty_cn();
                    adInfo.isForce = slot.isIs_force();

                    // In bidding mode, repeated full-screen material is dropped without caching,
                    // as in the reward path.
                    boolean isSameAd = MaterialChecker.hasSameFullScreenMaterial(slot.getSlotId(), list.get(0));
                    if (params.bidding && isSameAd) {
                        BLogger.d("UAD_LOG", "请求KS全屏视频广告成功、存在相同的物料，不做缓存");
                        AdReporter.reportDuplicateCache(adInfo);
                        if (params.adAdapter != null) {
                            if (!params.adAdapter.onAdEvent(60007, "请求KS全屏视频广告成功、存在相同的物料，不做缓存")) {
                                params.adAdapter.loadFallback("ks");
                            }
                        }
                        return;
                    }
                    // This wrapper holds ksFullScreenAd, which is what the bidding notifications
                    // check first.
                    UnionFullScreenVideoAdImpl unionFullScreenVideoAd = new UnionFullScreenVideoAdImpl(list.get(0), adInfo);

                    AdReporter.reportLoadSuccess(adInfo);
                    adInfo.fetchDuration = 0;
                    if (!params.bidding) {
                        AdReporter.reportFill(adInfo);
                    }
                    BLogger.d("UAD_LOG", "请求KS全屏视频广告成功", !params.bidding);
                    // As in the reward loader, a non-bidding load with an adapter is still
                    // delivered through fullScreenListener.
                    if (params.adAdapter != null && params.bidding) {
                        params.adAdapter.onAdLoaded(unionFullScreenVideoAd);
                    } else {
                        if (params.fullScreenListener != null) {
                            params.fullScreenListener.onLoad(unionFullScreenVideoAd);
                        }
                    }

                }

                @Override
                public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {

                }
            });

        } else {
            // The adapter is not consulted here either, so no fallback starts when the SDK is not
            // ready.
            if (params.fullScreenListener != null) {
                params.fullScreenListener.onError(60006, "请求KS全屏视频广告错误");
            }
            if (!params.bidding) {
                AdReporter.reportError(slot != null ? slot.getSlotId() : 0, "ks", sdkInited ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS全屏视频广告错误60006", true);
        }
    }


    /**
     * Used by both feed loaders when the slot's express width is 0. The result is truncated by an
     * int cast before the dp-to-px conversion.
     */
    private static float getScreenWidthDp(Context context) {
        // Without a context the width defaults to 640 dp.
        if (context == null) {
            return 640;
        }
        float density = context.getResources().getDisplayMetrics().density;
        density = density > 0 ? density : 1;

        // A density of 0 or below falls back to 1 so the division stays defined. The +0.5 rounds
        // once callers cast to int: 1080 px at density 2.75 gives 392.7 + 0.5 = 393.2, which
        // becomes 393 dp.
        return context.getResources().getDisplayMetrics().widthPixels / density + 0.5f;
    }

    /**
     * Tells the KS SDK its ad (myAd) won, passing its own ecpm and the competing price ×100.
     * Except for reward video, a branch runs only when both arguments share the ad type. Failures
     * are reported through reportBiddingError.
     */
    public static void sendWinNotification(long slotId, Object myAd, Object adObj) {
        try {
            // For reward video only myAd's type is tested. adObj may be null or of another type,
            // and then the slot's average cpm is the competing price.
            if (myAd instanceof UnionRewardVideoAd) {
                // myAd's ecpm was set from getECPM only when its slot had wf_switch "2". Otherwise
                // it holds whatever AdInfo.create gave it, and setBidEcpm receives that value.
                if (myAd != null && ((UnionRewardVideoAd) myAd).getAdInfo() != null) {
                    double reportPrice = -1;
                    if (adObj != null && adObj instanceof UnionRewardVideoAd) {
                        // A competing cpm of "1" becomes the lowest cpm configured for the rival's
                        // slot before the ×100: a lowest cpm of 3 gives 300.
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) adObj).getAdInfo().slotId);
                        reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) adObj).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) adObj).getAdInfo().cpm);
                        reportPrice = reportPrice * 100;
                        // The helper leaves out myAd, the winner, and may return a higher price
                        // from the two ads or the cached reward ads. That price overrides the
                        // rival's own cpm and is stamped onto the rival's AdInfo.
                        BiddingReportData biddingReportData = BiddingReportHelper.buildWinReportData("ks", (UnionRewardVideoAd) myAd, (UnionRewardVideoAd) adObj);
                        if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                            reportPrice = biddingReportData.getReportCpm() * 100;
                            ((UnionRewardVideoAd) adObj).getAdInfo().reportPrice = reportPrice / 100 + "";
                            ((UnionRewardVideoAd) adObj).getAdInfo().biddingSource = biddingReportData.getSource();
                        }
                    } else {
                        // Without a rival reward ad, the slot's average cpm ×100 is sent: 2.5
                        // gives 250.
                        reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100; //没有其他平台广告
                    }
                    // setBidEcpm receives myAd's ecpm as stored at load time and the competing
                    // price truncated to long.
                    BLogger.d("UAD_BIDDING_LOG", "KS sendWinNotification setBidEcpm=" + ((UnionRewardVideoAd) myAd).getAdInfo().ecpm, true);
                    ((GdtRewardVideoAd) myAd).ksRewardVideoAd.setBidEcpm(((UnionRewardVideoAd) myAd).getAdInfo().ecpm, (long) reportPrice);

                    // adObj goes to reportBidding uncast and may be null or another ad type here.
                    AdReporter.reportBidding("ks", slotId, ((UnionRewardVideoAd) myAd).getAdInfo(), adObj, "third_bidding_win");
                }
            } else if (myAd instanceof UnionSplashAd && adObj instanceof UnionSplashAd) {
                if (myAd != null && ((UnionSplashAd) myAd).getAdInfo() != null) {
                    // adObj must carry an AdInfo with a numeric cpm. Otherwise the catch reports a
                    // bidding error and setBidEcpm is never called.
                    long reportPrice = (long) (Double.parseDouble(((UnionSplashAd) adObj).getAdInfo().cpm) * 100);
                    // Splash, interstitial and feed take the competing ad's cpm ×100 as the second
                    // price; "3.5" becomes 350.
                    BLogger.d("UAD_BIDDING_LOG", "开屏KS sendWinNotification setBidEcpm=" + reportPrice, true);
                    ((UnionSplashAd) myAd).getKsSplashAd().setBidEcpm(((UnionSplashAd) myAd).getAdInfo().ecpm, reportPrice);

                    AdReporter.reportBidding("ks", slotId, ((UnionSplashAd) myAd).getAdInfo(), adObj, "third_bidding_win");
                }
            } else if (myAd instanceof UnionInteractionAd && adObj instanceof UnionInteractionAd) {
                if (myAd != null && ((UnionInteractionAd) myAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "插屏KS sendWinNotification setBidEcpm=" + ((UnionInteractionAd) myAd).getAdInfo().ecpm, true);
                    // The log shows myAd's ecpm, not the price being sent, unlike the splash
                    // branch.
                    long reportPrice = (long) (Double.parseDouble(((UnionInteractionAd) adObj).getAdInfo().cpm) * 100);
                    ((UnionInteractionAd) myAd).getKsInterstitialAd().setBidEcpm(((UnionInteractionAd) myAd).getAdInfo().ecpm, reportPrice);

                    AdReporter.reportBidding("ks", slotId, ((UnionInteractionAd) myAd).getAdInfo(), adObj, "third_bidding_win");
                }
            } else if (myAd instanceof UnionFeedAd && adObj instanceof UnionFeedAd) {
                if (myAd != null && ((UnionFeedAd) myAd).getAdInfo() != null) {
                    BLogger.d("UAD_FEED_LOG", "ks feed sendWinNotification setBidEcpm=" + ((UnionFeedAd) myAd).getAdInfo().ecpm, true);
                    long reportPrice = (long) (Double.parseDouble(((UnionFeedAd) adObj).getAdInfo().cpm) * 100);
                    ((UnionFeedAd) myAd).getKsFeedAd().setBidEcpm(((UnionFeedAd) myAd).getAdInfo().ecpm, reportPrice);

                    AdReporter.reportBidding("ks", slotId, ((UnionFeedAd) myAd).getAdInfo(), adObj, "third_bidding_win");
                }
            } else if (myAd instanceof UnionFullScreenVideoAd && adObj instanceof UnionFullScreenVideoAd) {
                if (myAd != null && ((UnionFullScreenVideoAd) myAd).getAdInfo() != null) {
                    BLogger.d("UAD_FULL_LOG", "ks full sendWinNotification setBidEcpm=" + ((UnionFullScreenVideoAd) myAd).getAdInfo().ecpm, true);
                    // Price order is: the default cpm, then the competing ad's cpm ×100, then the
                    // slot's average ×100 if the result is 0 or less.
                    long reportPrice = (long) AdCacheManager.getCachedCpm();
                    // The branch condition already proved adObj non-null, so the getCachedCpm
                    // default is always replaced by the rival's cpm ×100.
                    if (adObj != null) {
                        reportPrice = (long) (Double.parseDouble(((UnionFullScreenVideoAd) adObj).getAdInfo().cpm) * 100);
                    }
                    // A rival cpm of "0" or below falls back to the slot's average: 3.2 gives 320.
                    if (reportPrice <= 0) {
                        reportPrice = (long) (AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100);
                    }

                    // Same wrapper rule as the loss path: the first non-null SDK ad gets
                    // setBidEcpm.
                    if (((UnionFullScreenVideoAdImpl) myAd).ksFullScreenAd != null) {
                        ((UnionFullScreenVideoAdImpl) myAd).ksFullScreenAd.setBidEcpm(((UnionFullScreenVideoAd) myAd).getAdInfo().ecpm, reportPrice);
                    } else if (((UnionFullScreenVideoAdImpl) myAd).ksFeedAd != null) {
                        ((UnionFullScreenVideoAdImpl) myAd).ksFeedAd.setBidEcpm(((UnionFullScreenVideoAd) myAd).getAdInfo().ecpm, reportPrice);
                    } else if (((UnionFullScreenVideoAdImpl) myAd).ksSplashAd != null) {
                        ((UnionFullScreenVideoAdImpl) myAd).ksSplashAd.setBidEcpm(((UnionFullScreenVideoAd) myAd).getAdInfo().ecpm, reportPrice);
                    }
                    AdReporter.reportBidding("ks", slotId, ((UnionFullScreenVideoAd) myAd).getAdInfo(), adObj, "third_bidding_win");
                }
            }

        } catch (Exception e) {
            // The failure is reported under third_bidding_win and not rethrown, so the ad keeps no
            // bid price from this call.
            AdReporter.reportBiddingError("ks", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Starts the KS SDK for an app id. Success is known only later through the start callback,
     * which flips sdkInited.
     */
    public static void initSdk(Context context, String appId, boolean isDebug) {
        try {
            // &&-conditions bind tighter than ||, so init runs in two cases. One is a non-empty
            // app id while sdkInited is still false. The other is an earlier app id that was
            // recorded and differs from this one, which re-initializes even after a successful
            // start.
            if (!TextUtils.isEmpty(appId)
                    && !sdkInited
                    || (!TextUtils.isEmpty(currentAppId) && !currentAppId.equals(appId))) {
                // The context is dereferenced for the package name. A null context throws here and
                // is reported by the catch below with code 0.
                KsAdSDK.init(context, new SdkConfig.Builder()
                        .appId(appId)
                        .appName(context.getPackageName())
                        .showNotification(true)
                        .customController(new KsCustomController() {
                                              // Every can* method returns false, while the getters
                                              // below supply device values from GlobalConfig and
                                              // InstalledAppsHelper.
                                              @Override
                                              public boolean canReadInstalledPackages() {
                                                  return false;
                                              }

                                              @Override
                                              public boolean canReadLocation() {
                                                  return false;
                                              }

                                              @Override
                                              public boolean canUseMacAddress() {
                                                  return false;
                                              }

                                              @Override
                                              public boolean canUseNetworkState() {
                                                  return false;
                                              }

                                              @Override
                                              public boolean canUseOaid() {
                                                  return false;
                                              }

                                              @Override
                                              public boolean canUsePhoneState() {
                                                  return false;
                                              }

                                              @Override
                                              public String getAndroidId() {
                                                  return GlobalConfig.getAndroidId();
                                              }

                                              @Override
                                              public String getImei() {
                                                  return GlobalConfig.getImei();
                                              }

                                              @Override
                                              public List<String> getInstalledPackages() {
                                                  return InstalledAppsHelper.getInstance().getInstalledPackages(context);
                                              }

                                              @Override
                                              public String getMacAddress() {
                                                  return GlobalConfig.getMac();
                                              }

                                              @Override
                                              public String getOaid() {
                                                  return GlobalConfig.getOAID();
                                              }
                                          }
                        ).setStartCallback(new KsInitCallback() {
                            @Override
                            public void onFail(int code, String msg) {
                                // A failed start leaves sdkInited false. The next initSdk call
                                // with a non-empty app id, even the same one, runs init and start
                                // again.
                                AdReporter.reportInit("ks", code, msg);
                                BLogger.e("UAD_LOG", "快手SDK初始化失败" + code + "：" + msg, true);
                            }

                            @Override
                            public void onSuccess() {
                                // sdkInited becomes true only here, in the asynchronous start
                                // callback. Until it runs, every load method that checks it takes
                                // its error branch.
                                sdkInited = true;
                                // Success is reported with code 1 and an empty message. Failures
                                // pass the SDK's own code.
                                AdReporter.reportInit("ks", 1, "");
                                BLogger.d("UAD_LOG", "快手SDK初始化成功", true);
                            }
                        })
                        .debug(isDebug)
                        .build());
                KsAdSDK.start();
                // currentAppId is recorded right after start(), before the callback reports
                // success or failure. A later call with a different app id therefore starts the
                // SDK again either way.
                currentAppId = appId;
            }

        } catch (Exception e) {
            // Exceptions thrown during init are reported with code 0, and a null message is sent
            // as an empty string.
            AdReporter.reportInit("ks", 0, e.getMessage() == null ? "" : e.getMessage());
            BLogger.e("UAD_LOG", "快手SDK初始化失败", true);
            e.printStackTrace();
        }
    }

    /**
     * Loads template feed ads and hands every returned ad to the listener as a FeedAdHolder.
     * Unlike loadTemplateFeedAd, this also passes height to KsScene and keeps every result.
     */
    public static void loadFeedAd(UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdAdapter adapter, final String sourceTag, final boolean isBuff) {
        // Callbacks come as separate arguments instead of AdLoadParams. isBuff gates the SDK-error
        // report as params.bidding does elsewhere, but not the load-success report, and there is
        // no fill report.
        if (slot != null && sdkInited) {

            float expressViewWidth;
            if (slot.getExpressViewWidth() == 0) {
                expressViewWidth = KsAdAdapter.getScreenWidthDp(AdUnionTool.getAdTool().getContext()); //全屏展示
            } else {
                expressViewWidth = slot.getExpressViewWidth();
            }

            // Both dimensions are truncated to whole dp, converted to px and then passed to the
            // scene.
            int width = (int) PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int)expressViewWidth);
            float expressViewHeight = slot.getExpressViewHeight();
            int height = (int) PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int)expressViewHeight);

            BLogger.d("UAD_FEED_LOG", "请求KS信息流广告 unitId = " + slot.getUnitId() + " expressViewWidth=" + expressViewWidth + " width=" + width + " height=" + height);

            long posId = 0;
            try {
                posId = Long.parseLong(slot.getUnitId());
            } catch (Exception e) {
            }

            final KsScene scene = new KsScene.Builder(posId)
                    .width(width)
                    .height(height)
                    .adNum(slot.getAdCount())
                    .build();

            // This reportRequest overload takes no bidding flag, so requests are reported the same
            // way with or without isBuff.
            AdReporter.reportRequest(slot, "ks");
            //关于View请求广告的接口
            KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {

                @Override
                public void onError(int code, String msg) {
                    // The adapter's fallback is tried once. After it has been used, errors go to
                    // the listener.
                    if (adapter != null && !adapter.isFallbackUsed()) {
                        adapter.loadFallback("ks");
                    } else {
                        if (listener != null) {
                            listener.onError(code, msg);
                        }
                    }
                    // The SDK error is reported after the adapter or listener has been called, so
                    // a listener that throws stops the report.
                    if (!isBuff) {
                        AdReporter.reportError(slot, "ks", 60007, code + ":" + msg);
                    }
                    BLogger.e("UAD_FEED_LOG", "请求KS信息流模版广告失败 " + code + " : " + msg);
                }

                @Override
                public void onFeedAdLoad(List<KsFeedAd> list) {
                    if (list == null || list.size() == 0) {
                        if (adapter != null && !adapter.isFallbackUsed()) {
                            adapter.loadFallback("ks");
                        } else {
                            if (listener != null) {
                                listener.onError(-1, "请求KS信息流模版广告无返回数据");
                            }
                        }
                        // The empty-result error is reported even when isBuff is set.
                        AdReporter.reportError(slot.getSlotId(), "ks", 60008, "");
                        BLogger.e("UAD_FEED_LOG", "请求KS信息流模版广告无返回数据");
                        return;
                    }
                    // Each returned ad gets its own AdInfo. Holders are collected only when a
                    // listener exists to receive them.
                    List<UnionFeedAd> feedAdList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
                        adInfo.sourceTag = sourceTag;
                        adInfo.appInfo = slot.getAppInfo();
                        adInfo.webInfo = slot.getWebInfo();
                        adInfo.template = slot.getTemplate();
                        adInfo.expressViewWidth = slot.getExpressViewWidth();
                        adInfo.expressViewHeight = slot.getExpressViewHeight();
                        try{
                            String cpm;
                            if("2".equals(slot.getWf_switch())){
                                // Each ad's price is read from its own ECPM, so ads in one batch
                                // can carry different cpm values.
                                adInfo.ecpm =  list.get(i).getECPM();
                                cpm =String.format("%.2f",list.get(i).getECPM()/100f);
                                cpm =cpm.replace(",",".");
                            }else{
                                cpm =slot.getCpm();
                            }
                            adInfo.cpm = cpm;
                        } catch (Exception e) {
                            BLogger.d("UAD_FEED_LOG", " feedAd ks cpm error:" + e.getMessage());
                        }

                        adInfo.wfSwitch = slot.getWf_switch();
                        adInfo.wfSort = slot.getWf_sort();
                        adInfo.validTime = slot.getValid_time();
                        adInfo.retryCount = slot.getRty_cn();

                        // The holder is built even without a listener, so reportLoadSuccess runs
                        // for every returned ad either way.
                        final FeedAdHolder feedAdHolder = new FeedAdHolder(list.get(i), adInfo, isBuff, slot);
                        if (listener != null) {
                            feedAdList.add(feedAdHolder);
                        }
                        // fetchDuration is never set on this path, so the report sees whatever
                        // AdInfo.create left.
                        AdReporter.reportLoadSuccess(adInfo);
                        BLogger.d("UAD_LOG", "请求KS信息流模版广告成功 " + feedAdHolder.toString());
                    }

                    if (listener != null) {
                        // The listener never receives an empty list, because an empty SDK result
                        // returned earlier.
                        listener.onLoad(feedAdList);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onError(60006, "请求KS信息流广告错误");
            }
            // Unlike most pre-start branches, the error here is reported whatever isBuff is.
            AdReporter.reportError(slot != null ? slot.getSlotId() : 0, "ks", sdkInited ? 60001 : 60006, "");
            BLogger.e("UAD_FEED_LOG", "请求KS信息流广告错误 60006", true);
        }
    }

    /**
     * There is no sdkInited or null check here. The slot must be non-null, and the SDK must have a
     * load manager, before this is called.
     */
    public static void loadInteractionAd(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, final AdAdapter adapter, final String sourceTag, final boolean isBuff) {
        BLogger.d("UAD_LOG", "请求KS插屏广告 adCount = " + slot.getAdCount() + " unitId = " + slot.getUnitId());

        long posId = 0;
        try {
            posId = Long.parseLong(slot.getUnitId());
        } catch (Exception e) {
        }

        // Exactly one interstitial is requested, whatever slot.getAdCount() says.
        final KsScene scene = new KsScene.Builder(posId)
                .adNum(1).build();

        // Requests from this loader are reported without a bidding flag, like loadFeedAd.
        AdReporter.reportRequest(slot, "ks");
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (adapter != null && !adapter.isFallbackUsed()) {
                    adapter.loadFallback("ks");
                } else {
                    if (listener != null) {
                        listener.onError(code, msg);
                    }
                }
                // Load errors are reported whether or not isBuff is set.
                AdReporter.reportError(slot, "ks", 60007, code + ":" + msg);
                BLogger.e("UAD_LOG", "请求KS模版插屏广告失败 " + code + " : " + msg);
            }

            @Override
            public void onRequestResult(int count) {

            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                if (list == null || list.size() == 0) {
                    if (adapter != null && !adapter.isFallbackUsed()) {
                        adapter.loadFallback("ks");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求KS模版插屏广告无返回数据");
                        }
                    }
                    AdReporter.reportError(slot.getSlotId(), "ks", 60008, "");
                    BLogger.e("UAD_LOG", "请求KS模版插屏广告无返回数据");
                    return;
                }
                // Every returned ad is wrapped, reported and delivered, not only the first.
                List<UnionInteractionAd> interactionAdList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
                    adInfo.sourceTag = sourceTag;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressViewWidth = slot.getExpressViewWidth();
                    adInfo.expressViewHeight = slot.getExpressViewHeight();
                    try {
                        String cpm;
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = list.get(i).getECPM();
                            cpm = String.format("%.2f", list.get(i).getECPM() / 100f);
                            cpm = cpm.replace(",", ".");
                        } else {
                            cpm = slot.getCpm();
                        }
                        adInfo.cpm = cpm;
                    } catch (Exception e) {
                        Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                    }

                    adInfo.retryCount = slot.getRty_cn();

                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    // fetchDuration is measured inside the loop, so later ads in a batch show
                    // slightly more elapsed time.
                    adInfo.fetchDuration =System.currentTimeMillis() - slot.getStartFetchTime();

                    InteractionAdImpl interactionAd = new InteractionAdImpl(list.get(i), adInfo, isBuff, slot);
                    if (listener != null) {
                        interactionAdList.add(interactionAd);
                    }
                    AdReporter.reportLoadSuccess(adInfo);
                    // Each ad's fetchDuration is zeroed after caching, so reportFill sees 0.
                    adInfo.fetchDuration = 0;
                    // Fill is reported per ad outside buff mode, so a batch of three ads gives
                    // three fill reports.
                    if (!isBuff) {
                        AdReporter.reportFill(adInfo);
                    }
                    BLogger.d("UAD_LOG", "请求KS插屏模版广告成功 " + interactionAd.toString());
                }

                if (listener != null) {
                    listener.onLoad(interactionAdList);
                }
            }

        });
    }

    public static void loadSplashAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, AdAdapter adapter, String sourceTag, boolean isBuff) {
        UnionAdSlot myslot = null;
        // The request works on a clone of the slot. A null slot or a failed clone leaves myslot
        // null and goes to the error branch.
        try {
            myslot = slot.clone();
        } catch (Exception e) {

        }
        // From here only the clone is read, so later reassignments on the caller's slot do not
        // reach this request's AdInfo.
        if (myslot != null && sdkInited) {

            // The request is reported before the load-manager check, so the 60007 error below
            // follows a recorded request.
            AdReporter.reportRequest(myslot, "ks");

            long posId = 0;
            try {
                posId = Long.parseLong(myslot.getUnitId());
            } catch (Exception e) {
            }


            final KsScene scene = new KsScene.Builder(posId).build();
            //开屏广告请求
            if (KsAdSDK.getLoadManager() == null) {
                // This path goes straight to the listener with 60007 and never tries the adapter's
                // fallback. The listener must be non-null here.
                listener.onError(60007, "ks sdk not init");
                return;
            }
            BLogger.d("UAD_LOG", "请求KS开屏广告：" + scene.getPosId());
            // myslot is reassigned above, so the anonymous listener needs this final copy to read
            // it.
            final UnionAdSlot finalMyslot = myslot;
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onError(int code, String msg) {
                    if (!isBuff) {
                        AdReporter.reportError(finalMyslot, "ks", 60007, code + ":" + msg);
                    }
                    BLogger.e("UAD_LOG", "请求KS开屏广告失败 " + code + " : " + msg, true);
                    if (adapter != null && !adapter.isFallbackUsed()) {
                        adapter.loadFallback("ks");
                    } else {
                        if (listener != null) {
                            listener.onError(code, msg);
                        }
                    }

                }

                @Override
                public void onRequestResult(int count) {

                }

                @Override
                public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                    if (ksSplashScreenAd == null) {
                        if (!isBuff) {
                            AdReporter.reportError(finalMyslot.getSlotId(), "ks", 60008, "");
                        }
                        BLogger.e("UAD_LOG", "请求KS开屏广告无返回数据", true);
                        if (adapter != null && !adapter.isFallbackUsed()) {
                            adapter.loadFallback("ks");
                        } else {
                            if (listener != null) {
                                listener.onError(-1, "请求KS开屏广告无返回数据");
                            }
                        }
                        return;
                    }
                    // Splash ads get no express size, template or retry count. Those fields stay
                    // as AdInfo.create set them.
                    AdInfo adInfo = AdInfo.create(finalMyslot.getSlotId(), finalMyslot.getUnitId(), ksSplashScreenAd);
                    adInfo.sourceTag = sourceTag;
                    adInfo.appInfo = finalMyslot.getAppInfo();
                    adInfo.webInfo = finalMyslot.getWebInfo();

                    try{
                        String cpm;
                        if("2".equals(finalMyslot.getWf_switch())){
                            adInfo.ecpm =  ksSplashScreenAd.getECPM();
                            cpm =String.format("%.2f",ksSplashScreenAd.getECPM()/100f);
                            cpm =cpm.replace(",",".");
                        }else{
                            cpm =finalMyslot.getCpm();
                        }
                        adInfo.cpm = cpm;
                    } catch (Exception e) {
                        Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                    }

                    adInfo.wfSort = finalMyslot.getWf_sort();
                    adInfo.wfSwitch = finalMyslot.getWf_switch();
                    adInfo.unitId = finalMyslot.getUnitId();
                    adInfo.validTime = finalMyslot.getValid_time();
                    adInfo.fetchDuration = System.currentTimeMillis() - finalMyslot.getStartFetchTime();

                    // Only this loader wraps into UnionSplashAdImpl. The splash branches of both
                    // notifications reach the SDK ad through its getKsSplashAd.
                    UnionSplashAd splashAd = new UnionSplashAdImpl(ksSplashScreenAd, adInfo);

                    // There is no fill report and no bidding hand-off here: every success goes to
                    // the listener, whatever isBuff or wf_switch is.
                    AdReporter.reportLoadSuccess(adInfo);
                    adInfo.fetchDuration = 0;

                    // The listener receives the ad before the success log.
                    if (listener != null) {
                        listener.onLoad(splashAd);
                    }


                    if ("2".equals(adInfo.wfSwitch)) {
                        BLogger.d("UAD_LOG", "请求KS bidding开屏广告成功 cpm=" + splashAd.getAdInfo().cpm);
                    } else {
                        BLogger.d("UAD_LOG", "请求KS开屏广告成功 cpm=" + splashAd.getAdInfo().cpm);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onError(60006, "请求KS开屏广告错误");
            }
            AdReporter.reportError(myslot != null ? myslot.getSlotId() : 0, "ks", sdkInited ? 60001 : 60006, "");
            BLogger.e("UAD_LOG", "请求KS开屏广告错误60006", true);
        }
    }

    /**
     * Loads a splash ad but delivers it as a UnionFullScreenVideoAdImpl with ksSplashAd set. It
     * therefore flows through the full-screen listener and the full-screen bidding branches.
     */
    public static void loadSplashAdWithListener(UnionAdSlot slot, AdLoadParams params) {
        if (params == null) {
            return;
        }
        if (slot != null && sdkInited) {

            AdReporter.reportRequest(slot, "ks");

            long posId = 0;
            try {
                posId = Long.parseLong(slot.getUnitId());
            } catch (Exception e) {
            }


            final KsScene scene = new KsScene.Builder(posId).build();
            //开屏广告请求
            if (KsAdSDK.getLoadManager() == null) {
                // params.fullScreenListener must be non-null on this path.
                params.fullScreenListener.onError(60007, "ks sdk not init");
                return;
            }
            // printLog prefixes every log line of this load with the slot and unit id, which the
            // anonymous listener captures.
            String printLog = slot.getSlotId() + " unitId:" + slot.getUnitId();
            BLogger.d("UAD_SPLASH_LOG", printLog + "请求KS开屏广告：" + scene.getPosId());
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onError(int code, String msg) {
                    BLogger.e("UAD_SPLASH_LOG", printLog + "ks onError");
                    if (!params.bidding) {
                        AdReporter.reportError(slot, "ks", 60007, code + ":" + msg);
                    }
                    BLogger.e("UAD_SPLASH_LOG", printLog + "请求KS开屏广告失败 " + code + " : " + msg, true);
                    // Unlike loadTemplateFeedAd, onAdEvent is not consulted. An unused fallback
                    // wins, and otherwise the full-screen listener is told.
                    if (params.adAdapter != null && !params.adAdapter.isFallbackUsed()) {
                        params.adAdapter.loadFallback("ks");
                    } else {
                        if (params.fullScreenListener != null) {
                            params.fullScreenListener.onError(code, msg);
                        }
                    }
                }

                @Override
                public void onRequestResult(int count) {
                    BLogger.e("UAD_SPLASH_LOG", printLog + "ks onRequestResult:" + count);
                }

                @Override
                public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                    BLogger.e("UAD_SPLASH_LOG", printLog + "ks onSplashScreenAdLoad");
                    if (ksSplashScreenAd == null) {
                        if (!params.bidding) {
                            // The empty-result error is skipped in bidding mode, and the
                            // fallback-or-listener choice still follows.
                            AdReporter.reportError(slot.getSlotId(), "ks", 60008, "");
                        }
                        BLogger.e("UAD_SPLASH_LOG", printLog + "请求KS开屏广告无返回数据", true);
                        if (params.adAdapter != null && !params.adAdapter.isFallbackUsed()) {
                            params.adAdapter.loadFallback("ks");
                        } else {
                            if (params.fullScreenListener != null) {
                                params.fullScreenListener.onError(-1, "请求KS开屏广告无返回数据");
                            }
                        }
                        return;
                    }
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ksSplashScreenAd);
                    adInfo.sourceTag = params.adSource;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();

                    try {
                        String cpm;
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = ksSplashScreenAd.getECPM();
                            cpm = String.format("%.2f", ksSplashScreenAd.getECPM() / 100f);
                            cpm = cpm.replace(",", ".");
                        } else {
                            cpm = slot.getCpm();
                        }
                        adInfo.cpm = cpm;
                    } catch (Exception e) {
                        BLogger.e("UAD_SPLASH_LOG", printLog + "setCpm error:" + e.getMessage());
                    }


                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.sourceType = "1";
                    adInfo.unitId = slot.getUnitId();
                    adInfo.validTime = slot.getValid_time();
                    // fetchDuration is measured here and zeroed after reportLoadSuccess, as in the
                    // other full-screen paths.
                    adInfo.fetchDuration =System.currentTimeMillis() - slot.getStartFetchTime();

                    // ksSplashAd is assigned after construction. The bidding notifications use it
                    // when ksFullScreenAd and ksFeedAd are both null.
                    UnionFullScreenVideoAdImpl splashAd = new UnionFullScreenVideoAdImpl(adInfo, "ks");
                    splashAd.ksSplashAd = ksSplashScreenAd;

                    AdReporter.reportLoadSuccess(adInfo);
                    adInfo.fetchDuration = 0;
                    if (!params.bidding) {
                        AdReporter.reportFill(adInfo);
                    }

                    if ("2".equals(adInfo.wfSwitch)) {
                        BLogger.d("UAD_SPLASH_LOG", printLog + "请求KS bidding开屏广告成功 cpm=" + splashAd.getAdInfo().cpm);
                    } else {
                        BLogger.d("UAD_SPLASH_LOG", printLog + "请求KS开屏广告成功 cpm=" + splashAd.getAdInfo().cpm);
                    }
                    // A bidding request with an adapter goes to onAdLoaded, and all other cases
                    // reach fullScreenListener when it is set.
                    if (params.adAdapter != null && params.bidding) {
                        params.adAdapter.onAdLoaded(splashAd);
                    } else {
                        if (params.fullScreenListener != null) {
                            params.fullScreenListener.onLoad(splashAd);
                        }
                    }
                }
            });
        } else {
            if (params.fullScreenListener != null) {
                params.fullScreenListener.onError(60006, "请求KS全屏开屏广告错误");
            }
            // The pre-start error is reported even in bidding mode here.
            AdReporter.reportError(slot != null ? slot.getSlotId() : 0, "ks", sdkInited ? 60001 : 60006, "");
            BLogger.e("UAD_SPLASH_LOG", "请求KS全屏开屏广告错误60006", true);
        }
    }

    public static void loadDrawVideoAd(final UnionAdSlot slot, final AdAdapter adapter, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String sourceTag, final boolean isBuff) {
        if (slot != null && sdkInited) {

            // The request is reported before the unit id is parsed, so a non-numeric id still
            // counts as a request, sent with posId -1.
            AdReporter.reportRequest(slot, "ks");

            BLogger.d("UAD_LOG", "请求KS视频流广告 adCount = " + slot.getAdCount() + " unitId = " + slot.getUnitId());
            // posId defaults to -1 here, not 0, when the unit id is not numeric.
            long posId = -1;
            try {
                posId = Long.parseLong(slot.getUnitId());
            } catch (Exception e) {
            }

            // adNum comes from the slot, and every returned draw ad is kept.
            final KsScene scene = new KsScene.Builder(posId).adNum(slot.getAdCount()).build();

            KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
                @Override
                public void onError(int code, String msg) {
                    if (adapter != null && !adapter.isFallbackUsed()) {
                        adapter.loadFallback("ks");
                    } else {
                        if (listener != null) {
                            listener.onError(code, msg);
                        }
                    }
                    if (!isBuff) {
                        AdReporter.reportError(slot, "ks", 60007, code + ":" + msg);
                    }
                    BLogger.e("UAD_LOG", "请求KS视频流模版广告失败 " + code + " : " + msg);
                }

                @Override
                public void onDrawAdLoad(List<KsDrawAd> list) {
                    if (list == null || list.isEmpty()) {
                        if (adapter != null && !adapter.isFallbackUsed()) {
                            adapter.loadFallback("ks");
                        } else {
                            if (listener != null) {
                                listener.onError(-1, "请求KS视频流模版广告无返回数据");
                            }
                        }
                        // As in the other isBuff loaders, an empty result skips the 60008 report
                        // in buff mode but still reaches the adapter or listener.
                        if (!isBuff) {
                            AdReporter.reportError(slot.getSlotId(), "ks", 60008, "");
                        }
                        BLogger.e("UAD_LOG", "请求KS视频流模版广告无返回数据");
                        return;
                    }
                    List<UnionDrawVideoAd> drawVideoAdList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
                        adInfo.sourceTag = sourceTag;
                        adInfo.appInfo = slot.getAppInfo();
                        adInfo.webInfo = slot.getWebInfo();
                        adInfo.expressViewWidth = slot.getExpressViewWidth();
                        adInfo.expressViewHeight = slot.getExpressViewHeight();
                        adInfo.screenType = slot.getScreenType();
                        adInfo.template = slot.getTemplate();
                        // Draw ads always take the slot's configured cpm; the SDK's ECPM is not
                        // read.
                        adInfo.cpm = slot.getCpm();

                        adInfo.wfSwitch = slot.getWf_switch();
                        adInfo.wfSort = slot.getWf_sort();
                        adInfo.validTime = slot.getValid_time();
                        // fetchDuration is measured per ad and zeroed right after
                        // reportLoadSuccess. Draw ads get no fill report.
                        adInfo.fetchDuration =System.currentTimeMillis() - slot.getStartFetchTime();

                        UnionDrawVideoAd drawVideoAd = new DrawVideoAdImpl(list.get(i),
                                adInfo, slot.getScene(), slot);
                        // Every ad is collected, even when there is no listener.
                        drawVideoAdList.add(drawVideoAd);

                        AdReporter.reportLoadSuccess(adInfo);
                        adInfo.fetchDuration = 0;
                        BLogger.d("UAD_LOG", "请求KS视频流模版广告成功 " + drawVideoAd.toString());

                    }

                    if (listener != null) {
                        // The listener gets the whole batch at once, after every ad has been
                        // reported.
                        listener.onLoad(drawVideoAdList);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onError(60006, "请求KS视频流广告错误");
            }
            if (!isBuff) {
                // The pre-start error is skipped in buff mode, and the listener is still told.
                AdReporter.reportError(slot == null ? 0 : slot.getSlotId(), "ks", sdkInited ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS视频流广告错误 60006", true);
        }
    }


    /**
     * An entry is stored only for a non-empty package name and a non-null adInfo. A second add for
     * the same package replaces the first. The map is created on first use.
     */
    public static void addInstallListener(String pkgName, AdInfo adInfo) {
        if (!TextUtils.isEmpty(pkgName) && adInfo != null) {
            if (installListenerQueue == null) {
                installListenerQueue = new WeakHashMap<>();
            }
            BLogger.d("UAD_LOG", "添加进KS安装监听队列 " + pkgName);
            // The package name is logged before storing, and any earlier AdInfo under that name is
            // overwritten without notice.
            installListenerQueue.put(pkgName, adInfo);
        }

    }

}
