/*
 * Wraps one loaded ad from one of several ad networks behind the UnionFullScreenVideoAd interface.
 * The wrapper is tagged with an adSource code ("tt", "gdt", "ks", "ssp", "smb") and paired with an
 * AdInfo that carries price, id, sort order and flags. A constructor fills one network field, or
 * callers assign the public fields directly after using the (AdInfo, source) constructor. isValid
 * combines a lifetime counted from construction with the network object's own readiness check.
 * showFullScreenVideoAd posts to the main thread and picks a branch by source plus whichever
 * network field is non-null. That branch either shows a full-screen or interstitial ad with
 * callbacks that report show, click, close, reward and completion, or hands this instance to
 * FeedDialogUtils to draw a feed or splash dialog. The static nested listener classes forward the
 * networks' events back to the interaction listener, the render listener and AdReporter through
 * their owner's adInfo.
 */
package com.lannevel.union.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.gdt.BaiduSspAdManager;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.KsAdAdapter;
import com.lannevel.union.sdk.gdt.ToutiaoAdHelper;
import com.lannevel.union.sdk.hz.ShownAppPackages;
import com.lannevel.union.sdk.adload.AdLoadDispatcher;
import com.lannevel.union.sdk.adload.RewardChecker;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.splash.SplashAD;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;

import java.util.HashMap;

/**
 * 全屏视频广告
 */

public final class UnionFullScreenVideoAdImpl implements UnionFullScreenVideoAd {
    /**
     * Interstitial object for source "smb". No constructor sets it, so it is assigned from
     * outside; isValid and showFullScreenVideoAd use it only when it is non-null.
     */
    public  WindNewInterstitialAd sigmobInterstitialAd;
    /**
     * isValid compares this code with case-sensitive equals, but showFullScreenVideoAd uses
     * equalsIgnoreCase. A value such as "TT" can therefore still be shown while skipping the
     * readiness checks in isValid.
     */
    public   String adSource;
    /**
     * Full-screen video for source "tt". When it is set, it is shown in place of any feed or
     * splash object held for the same source.
     */
    public   TTFullScreenVideoAd csjFullScreenAd;
    public   KsFullScreenVideoAd ksFullScreenAd;

    /**
     * These feed-style objects are shown through FeedDialogUtils.showFeedDialog rather than a
     * native full-screen call.
     */
    public  TTNativeExpressAd csjExpressAd;
    public  NativeExpressADView gdtFeedView;
    public  KsFeedAd ksFeedAd;
    public   ExpressResponse sspExpressResponse;
    //开屏

    public  KsSplashScreenAd ksSplashAd;
    /**
     * Splash objects from each network. showFullScreenVideoAd hands them to
     * FeedDialogUtils.showSplashFullDialog, and isValid checks readiness for every one except the
     * "tt" splash.
     */
    public  CSJSplashAd csjSplashAd;
    public  SplashAD gdtSplashAd;
    public  WindSplashAD sigmobSplashAd;
    public  SplashAd sspSplashAd;

    //插屏
    public   ExpressInterstitialAd sspInterstitialAd;
    /**
     * Interstitial for source "gdt". Showing it is delegated to GdtAdHelper, and isValid consults
     * its isValid().
     */
    public   UnifiedInterstitialAD gdtInterstitialAd;

    public FeedDialogUtils.AdRenderListener renderListener;
    /**
     * Receives show, click, close, reward and completion callbacks. The full-screen branches read
     * it once per show call, so a listener set after showFullScreenVideoAd starts is not used for
     * that show.
     */
    public UnionFullScreenAdInteractionListener interactionListener;
    /**
     * Epoch millis of the most recent show callback, and 0 until one arrives. The close handlers
     * subtract it from the current time to get the watch duration passed to RewardChecker.
     */
    public long lastShowTime = 0;
    /**
     * Package-private so the static nested listeners can read it through their owner. It may be
     * null, and the getters below each pick a fallback for that case.
     */
    AdInfo adInfo;
    /**
     * Bound to the main looper so that showFullScreenVideoAd can be called from any thread and
     * still run the ad SDK calls on the UI thread.
     */
    private Handler mainHandler;
 /**
  * Construction time in millis. It is the zero point for both getCacheTime and the expiry test in
  * isValid.
  */
 private long createTime = 0;
    /**
     * Static, so it is shared by every instance. The two "tt" constructors reset it to 0. "tt" bar
     * clicks increase it, and the second click ends the current activity when isVivoEnable() is
     * true.
     */
    public static int vivoClickCount = 0;
    /**
     * Raised by CsjExpressDislikeCallback on each dislike selection. From the second selection on,
     * the feed dialog is dismissed.
     */
    int dislikeCount = 0;

    public boolean loaded;


    /**
     * 头条插全屏
     */

     public UnionFullScreenVideoAdImpl(TTFullScreenVideoAd ad, AdInfo adInfo) {
        // Each constructor creates the main-thread handler and stamps createTime before storing
        // the network object. The age used by isValid and getCacheTime therefore starts when the
        // wrapper is built, not when the network finished loading.
        mainHandler = new Handler(Looper.getMainLooper());
        this.createTime = System.currentTimeMillis();
        this.adSource = "tt";
        this.csjFullScreenAd = ad;
        this.adInfo = adInfo;
        // Restarts the shared click count whenever a new "tt" full-screen wrapper is built.
        // Because the field is static, this also resets the count seen by every other instance.
        vivoClickCount = 0;
    }

    /**
     * 头条模板插
     */

     public UnionFullScreenVideoAdImpl(TTNativeExpressAd ad, AdInfo adInfo) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.createTime = System.currentTimeMillis();
        this.adSource = "tt";
        this.csjExpressAd = ad;
        this.adInfo = adInfo;
        vivoClickCount = 0;
    }

    /**
     * Generic constructor for ads whose network object is assigned to a public field afterwards.
     * The source code is stored as given and is not checked against the known codes.
     */
    public UnionFullScreenVideoAdImpl(AdInfo adInfo, String source) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.createTime = System.currentTimeMillis();
        this.adSource = source;
        // A null adInfo leaves the field at its default of null, so the getters return their
        // fallbacks until setAdInfo supplies one.
        if(adInfo != null) {
            this.adInfo = adInfo;
        }

    }

    /**
     * Kuaishou-style feed ad, shown later through the feed dialog. Unlike the "tt" constructors,
     * this one leaves vivoClickCount unchanged.
     */
    public UnionFullScreenVideoAdImpl(KsFeedAd ad, AdInfo adInfo) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.createTime = System.currentTimeMillis();
        this.adSource = "ks";
        this.ksFeedAd = ad;
        this.adInfo = adInfo;
    }

     /**
      * Full-screen video for source "ks". showFullScreenVideoAd shows it only after isAdEnable()
      * returns true.
      */
     public UnionFullScreenVideoAdImpl(KsFullScreenVideoAd ad, AdInfo adInfo) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.createTime = System.currentTimeMillis();
        this.adSource = "ks";
        this.ksFullScreenAd = ad;
        this.adInfo = adInfo;
    }

    /**
     * 百度
     */
     public UnionFullScreenVideoAdImpl(ExpressResponse expressResponse, AdInfo adInfo) {
        // Express response for source "ssp". It is shown as a feed dialog, and isValid also
        // requires isAdAvailable().
        mainHandler = new Handler(Looper.getMainLooper());
        this.createTime = System.currentTimeMillis();
        this.adSource = "ssp";
        this.sspExpressResponse = expressResponse;
        this.adInfo = adInfo;
    }


    /**
     * Whole seconds since construction, as a decimal string. Integer division truncates, so 2,999
     * ms gives "0" and 61,500 ms gives "61". showFullScreenVideoAd copies this value into
     * adInfo.cacheTime.
     */
    @Override
    public String getCacheTime() {
        return  ((System.currentTimeMillis() - createTime) / 1000L) + "";
    }

    @Override
    public void setAdInfo(AdInfo info) {
        this.adInfo = info;
    }

    /**
     * Returns "0" only when adInfo is missing. Otherwise it returns the stored cpm string as is,
     * which may itself be null or empty.
     */
    @Override
    public String getCpm() {
        if(adInfo == null) {
            return "0";
        }
        return adInfo.cpm;
    }

    /**
     * An empty string stands for a missing adInfo, not for a real id.
     */
    @Override
    public String getId() {
        return adInfo != null ? adInfo.id:"" ;
    }


    /**
     * Same fallback pattern as getId: an empty string when there is no adInfo.
     */
    @Override
    public String getWfSort() {
        if(adInfo == null){
            return "";
        }
        return adInfo.wfSort;
    }

    /**
     * True only when closeFlag is exactly the string "1"; any other value, including null, gives
     * false.
     */
    @Override
    public boolean isClose() {
        return adInfo != null ? "1".equals(adInfo.closeFlag) : false;
    }

    /**
     * With no adInfo this defaults to true, so callers treat an ad without info as an app-download
     * ad.
     */
    @Override
    public boolean isApp() {
    return adInfo != null ? adInfo.isDownloadApp : true;
    }
    //10分钟算过期
    @Override
    public boolean isValid() {
        // The default lifetime is 600000 ms (10 minutes). A positive getTimeoutMillis() of AdInfo replaces
        // it, and it is compared directly with elapsed milliseconds. Zero or negative keeps the
        // default.
        long expire = 600000L;
        if(adInfo != null && adInfo.getTimeoutMillis() > 0) {
            expire = adInfo.getTimeoutMillis();
        }
        // Logs the lifetime in effect, for example 600000 by default or 30000 when AdInfo reports
        // 30 s.
        BLogger.d("UAD_LOG","isValid time= "+expire);
        // The test uses >=, so an ad is already invalid at exactly the expiry. With the default
        // lifetime, an ad built at t=1,000,000 is valid at 1,599,999 and invalid at 1,600,000.
        if((System.currentTimeMillis() - this.createTime) >= expire) {
            return false;
        }

        // Each network check applies only when the source matches exactly and that object is
        // non-null, and any single failure returns false. A "tt" ad or a ks feed ad has no check
        // here, so it stays valid on age alone.
        if("ssp".equals(adSource) && sspExpressResponse != null) {
            if(!sspExpressResponse.isAdAvailable()) return false;
        }

        if("gdt".equals(adSource) && gdtFeedView != null) {
            if(!gdtFeedView.isValid()) return false;
        }

        if("gdt".equals(adSource) && gdtSplashAd != null) {
            if(!gdtSplashAd.isValid()) return false;
        }
        if("smb".equals(adSource) && sigmobSplashAd != null) {
            if(!sigmobSplashAd.isReady()) return false;
        }
        if("ssp".equals(adSource) && sspSplashAd != null) {
            if(!sspSplashAd.isReady()) return false;
        }
        if("ks".equals(adSource) && ksSplashAd != null) {
            if(!ksSplashAd.isAdEnable()) return false;
        }


        if("ks".equals(adSource) && ksFullScreenAd != null) {
            if(!ksFullScreenAd.isAdEnable()) return false;
        }

        if("gdt".equals(adSource) && gdtInterstitialAd != null) {
            if(!gdtInterstitialAd.isValid()) return false;
        }
        if("ssp".equals(adSource) && sspInterstitialAd != null) {
            if(!sspInterstitialAd.isReady()) return false;
        }
        if("smb".equals(adSource) && sigmobInterstitialAd != null) {
            if(!sigmobInterstitialAd.isReady()) return false;
        }
        return true;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public UnionFullScreenAdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

    @Override
    public String source() {
        return adSource;
    }

    /**
     * Replaces the listener for later shows only. A show already in progress keeps the listener it
     * captured.
     */
    @Override
    public void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener listener) {
        this.interactionListener = listener;

    }

    @Override
    public void showFullScreenVideoAd(final Activity adActivity) {
        BLogger.d("UAD_FULL_LOG","showFullScreenVideoAd this.adSource "+adSource);

        // All work runs later on the main thread, so this method returns before anything is
        // displayed. Failures are reported through AdReporter.reportShowError and are not thrown
        // to the caller.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adInfo != null) {
                    // Records how long the ad sat in cache at the moment of showing, using
                    // getCacheTime's whole-second string.
                    adInfo.cacheTime = getCacheTime();
                }
                // Counted before any branch is chosen, so the count also rises when the show ends
                // in a reported show error.
                UnionRewardAdCountUtils.addRewardAdCount();
                // Branch order matters. Full-screen and interstitial objects are tried before feed
                // and splash objects of the same source. For example, a "tt" wrapper holding both
                // csjFullScreenAd and csjExpressAd shows the full-screen video.
                if ("tt".equalsIgnoreCase(adSource) && csjFullScreenAd != null) {
                    // These values are copied into finals so the anonymous callbacks keep using
                    // this wrapper and the listener that was current when the show began.
                    final UnionFullScreenVideoAdImpl owner = UnionFullScreenVideoAdImpl.this;
                    final TTFullScreenVideoAd ad = csjFullScreenAd;
                    final UnionFullScreenAdInteractionListener interactionListener = owner.interactionListener;

                    if (ad != null) {
                        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                // Marks the show: it reports it, stamps lastShowTime for the
                                // duration measured at close, starts the keyboard check (stopped
                                // again in onAdClose) and records the advertised package.
                                AdReporter.reportShow(owner.adInfo);
                                owner.lastShowTime = System.currentTimeMillis();
                                if (interactionListener != null) {
                                    interactionListener.onAdShow();
                                }
                                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                                if (owner.adInfo != null) {
                                    ShownAppPackages.recordPackage(owner.adInfo.packageName);
                                }
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                AdReporter.reportClick(owner.adInfo);
                                if (interactionListener != null) {
                                    interactionListener.onAdVideoBarClick();
                                }
                                // Only when isVivoEnable() is true. The static count spans
                                // instances, so the first click after a "tt" constructor leaves
                                // the count at 1 and the second click finishes whatever activity
                                // UnionActivityUtils reports as current.
                                if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
                                    vivoClickCount++;
                                    if (vivoClickCount >= 2) {
                                        UnionActivityUtils.getInstance().getCurrentActivity().finish();
                                    }
                                }
                            }

                            @Override
                            public void onAdClose() {
                                try {
                                    // The watch time is close time minus show time: shown at
                                    // 10,000 and closed at 25,000 gives 15,000 ms. RewardChecker
                                    // decides the reward from this value and adInfo. Duration and
                                    // close are reported before the reward, and onRewardVerify
                                    // (amount 0, empty name) reaches the listener before
                                    // onAdClose.
                                    long watch = System.currentTimeMillis() - owner.lastShowTime;
                                    AdReporter.reportPlayDuration(owner.adInfo,watch);
                                    AdReporter.reportClose(owner.adInfo);
                                    boolean isReward = RewardChecker.checkReward(owner.adInfo, watch);
                                    if (isReward) {
                                        AdReporter.reportReward(owner.adInfo);
                                    }
                                    if (interactionListener != null) {
                                        BLogger.d("UAD_LOG", "tt isReward:" + isReward);
                                        interactionListener.onRewardVerify(isReward, 0, "");
                                        interactionListener.onAdClose();
                                    }
                                    // After close, the next video ads are preloaded with the same
                                    // adInfo. Because every exception in this block is swallowed,
                                    // a throw earlier in the block skips this step and the
                                    // keyboard-check stop.
                                    AdLoadDispatcher.preloadVideoAds(owner.adInfo);
                                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                AdReporter.reportVideoComplete(owner.adInfo);
                                if (interactionListener != null) {
                                    interactionListener.onVideoComplete();
                                }
                                // Ends the current activity after completion only when
                                // isVivoEnable() and isClose() are both true on the ADX manager.
                                if (AdTool.getAdTool().getAdxManager().isVivoEnable() && AdTool.getAdTool().getAdxManager().isClose()) {
                                    UnionActivityUtils.getInstance().getCurrentActivity().finish();
                                }

                            }

                            @Override
                            public void onSkippedVideo() {
                                AdReporter.reportSkip(owner.adInfo);
                                skipped = true;
                                if (interactionListener != null) {
                                    interactionListener.onSkippedVideo();
                                }
                                // A skip ends the current activity whenever isVivoEnable() is
                                // true, with no check of isClose().
                                if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
                                    UnionActivityUtils.getInstance().getCurrentActivity().finish();
                                }
                            }

                            private boolean skipped;
                        });
                        // 穿山甲的安装包的下载进度回调
                        if (ad.getInteractionType() == 4) {
                            ad.setDownloadListener(new TTAppDownloadListener() {

                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    // Progress callbacks repeat, so this flag keeps the download
                                    // start report to one per listener, which means one per show
                                    // call.
                                    if (! activeReported) {
                                        BLogger.d("UAD_LOG", "头条全屏视频广告下载开始");
                                        AdReporter.reportDownloadStart(owner.adInfo);
                                        activeReported = true;
                                    }
                                }

                                @Override
                                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                }

                                @Override
                                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                    BLogger.d("UAD_LOG", "头条全屏视频广告下载出错");
                                }

                                @Override
                                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                    // Reports the finish once, then registers an install listener
                                    // keyed by the advertised package so that the later install
                                    // can be tied back to this adInfo.
                                    if (! finishedReported) {
                                        BLogger.d("UAD_LOG", "头条全屏视频广告下载完成");
                                        AdReporter.reportDownloadFinished(owner.adInfo);
                                        if (owner.adInfo != null) {
                                            String appKey = owner.adInfo.packageName;
                                            BLogger.d("UAD_LOG", "准备安装头条全屏视频广告 " + appKey);
                                            ToutiaoAdHelper.addInstallListener(appKey, owner.adInfo);
                                        }
                                        finishedReported = true;
                                    }
                                }

                                @Override
                                public void onIdle() {
                                }

                                @Override
                                public void onInstalled(String fileName, String appName) {
                                }

                                // Both flags start false for each new listener, so they reset on
                                // every call to showFullScreenVideoAd.
                                private boolean activeReported, finishedReported;
                            });
                        }
                    }
                    // Called only after the listeners are attached, so callbacks from the very
                    // start of playback reach them.
                    owner.csjFullScreenAd.showFullScreenVideoAd(adActivity);
                }  else if ("gdt".equalsIgnoreCase(adSource)&& gdtInterstitialAd != null) {
                    // This class attaches no callbacks in this branch. Display, and any event
                    // handling, happen inside GdtAdHelper.
                    GdtAdHelper.showInterstitialAd(gdtInterstitialAd, adActivity);

                }  else if ("ks".equalsIgnoreCase(adSource)&& ksFullScreenAd != null) {
                    final UnionFullScreenVideoAdImpl owner = UnionFullScreenVideoAdImpl.this;
                    final KsFullScreenVideoAd ad = ksFullScreenAd;
                    final UnionFullScreenAdInteractionListener interactionListener = owner.interactionListener;
                    // Listeners are attached and the ad shown only when it reports itself enabled.
                    // Otherwise an error is logged and reported as a show error.
                    if (ad != null && ad.isAdEnable()) {
                        ad.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                AdReporter.reportClick(owner.adInfo);
                                if (interactionListener != null) {
                                    interactionListener.onAdVideoBarClick();
                                }
                                // Reads owner.adInfo without a null check. For download ads, only
                                // the first click reports a download start and registers an
                                // install listener for the package.
                                if (owner.adInfo.isDownloadApp && ! clicked) {
                                    AdReporter.reportDownloadStart(owner.adInfo);
                                    KsAdAdapter.addInstallListener(owner.adInfo.packageName, owner.adInfo);
                                    clicked = true;
                                }
                            }

                            @Override
                            public void onPageDismiss() {
                                try {
                                    // Same close sequence as the "tt" branch: duration, close,
                                    // reward decision, onRewardVerify before onAdClose, then
                                    // preload, with every exception swallowed.
                                    long watch = System.currentTimeMillis() - owner.lastShowTime;
                                    AdReporter.reportPlayDuration(owner.adInfo,watch);
                                    AdReporter.reportClose(owner.adInfo);
                                    boolean isReward = RewardChecker.checkReward(owner.adInfo, watch);
                                    if (isReward) {
                                        AdReporter.reportReward(owner.adInfo);
                                    }
                                    if (interactionListener != null) {
                                        BLogger.d("UAD_LOG", "ks isReward:" + isReward);
                                        interactionListener.onRewardVerify(isReward, 0, "");
                                        interactionListener.onAdClose();
                                    }
                                    AdLoadDispatcher.preloadVideoAds(owner.adInfo);
                                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onVideoPlayError(int code, int extra) {
                                // The detail string joins both SDK codes with a colon, so code 1
                                // and extra 2 give "1:2". The error is attributed to the slot and
                                // source "ks".
                                AdReporter.reportError(owner.adInfo.slotId, "ks", 60009, code + ":" + extra);
                                if (interactionListener != null) {
                                    interactionListener.onVideoError();
                                }
                            }

                            @Override
                            public void onVideoPlayEnd() {
                                AdReporter.reportVideoComplete(owner.adInfo);
                                if (interactionListener != null) {
                                    interactionListener.onVideoComplete();
                                }
                                if (AdTool.getAdTool().getAdxManager().isVivoEnable() && AdTool.getAdTool().getAdxManager().isClose()) {
                                    UnionActivityUtils.getInstance().getCurrentActivity().finish();
                                }
                            }

                            @Override
                            public void onVideoPlayStart() {
                                // Here the show is marked at playback start, so lastShowTime and
                                // the watch duration are measured from that point.
                                AdReporter.reportShow(owner.adInfo);
                                owner.lastShowTime = System.currentTimeMillis();
                                if (interactionListener != null) {
                                    interactionListener.onAdShow();
                                }
                                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                                if (owner.adInfo != null) {
                                    ShownAppPackages.recordPackage(owner.adInfo.packageName);
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                                AdReporter.reportSkip(owner.adInfo);
                                skipped = true;
                                if (interactionListener != null) {
                                    interactionListener.onSkippedVideo();
                                }
                                if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
                                    UnionActivityUtils.getInstance().getCurrentActivity().finish();
                                }
                            }

                            private boolean skipped, clicked;
                        });
                    } else {
                        BLogger.e("UAD_LOG", "暂⽆可⽤全屏视频⼴告，请等待缓存加载或者重新刷新");
                        AdReporter.reportShowError(adInfo, adSource);
                        return;
                    }
                    // Reached only after the enabled check passed and the listener was attached.
                    ksFullScreenAd.showFullScreenVideoAd(adActivity, null);
                }else if("ssp".equalsIgnoreCase(adSource) && sspInterstitialAd != null){

                    // The "ssp" interstitial is displayed by BaiduSspAdManager, which also
                    // receives adInfo; this class wires no listener here.
                    BaiduSspAdManager.showExpressInterstitial(sspInterstitialAd,adInfo,adActivity);
                }else if("smb".equalsIgnoreCase(adSource) && adInfo != null && sigmobInterstitialAd != null){

                    if (sigmobInterstitialAd != null) {

                        try {
                            // Shows only when the interstitial reports ready. A not-ready ad, or
                            // any exception from show, is reported as a show error instead. The
                            // scene_id option carries the slot id as a string.
                            if(sigmobInterstitialAd.isReady()) {
                                BLogger.d("UAD_LOG", "Sigmob full show...");
                                HashMap<String, String> options = new HashMap<>();
                                options.put("scene_id", String.valueOf( adInfo.slotId));
                                options.put("scene_desc", "全屏");
                                sigmobInterstitialAd.show(options);
                            }else{

                                BLogger.d("UAD_LOG", "Sigmob showFullScreenVideoAd:" + adInfo.id);
                                AdReporter.reportShowError(adInfo, "smb");
                            }
                        } catch (Exception e) {
                            AdReporter.reportShowError(adInfo, "smb");
                            BLogger.d("UAD_LOG", "Sigmob full error:" + e.getMessage());
                            e.printStackTrace();
                        }

                    }

                } else if ("tt".equalsIgnoreCase(adSource) && csjExpressAd != null) {
                    // Feed-style ads are drawn by FeedDialogUtils. It receives this wrapper, so
                    // the dialog can reach the network object, and it receives the interaction
                    // listener current at show time.
                    FeedDialogUtils.showFeedDialog(adActivity,UnionFullScreenVideoAdImpl.this,interactionListener);
                }else if ("gdt".equalsIgnoreCase(adSource) && gdtFeedView != null) {
                    FeedDialogUtils.showFeedDialog(adActivity,UnionFullScreenVideoAdImpl.this,interactionListener);
                }else if ("ks".equalsIgnoreCase(adSource) && ksFeedAd != null) {
                    FeedDialogUtils.showFeedDialog(adActivity,UnionFullScreenVideoAdImpl.this,interactionListener);
                }else if ("ssp".equalsIgnoreCase(adSource) && sspExpressResponse != null) {
                    FeedDialogUtils.showFeedDialog(adActivity,UnionFullScreenVideoAdImpl.this,interactionListener);
                }else if ("tt".equalsIgnoreCase(adSource) && csjSplashAd != null){
                    // Splash objects of every source share one dialog path, chosen only after no
                    // full-screen, interstitial or feed object matched.
                    FeedDialogUtils.showSplashFullDialog(adActivity,UnionFullScreenVideoAdImpl.this,interactionListener);
                }else if ("gdt".equalsIgnoreCase(adSource) && gdtSplashAd != null){
                    FeedDialogUtils.showSplashFullDialog(adActivity,UnionFullScreenVideoAdImpl.this,interactionListener);
                }else if ("ks".equalsIgnoreCase(adSource) && ksSplashAd != null){
                    FeedDialogUtils.showSplashFullDialog(adActivity,UnionFullScreenVideoAdImpl.this,interactionListener);
                }else if ("ssp".equalsIgnoreCase(adSource) && sspSplashAd != null){
                    FeedDialogUtils.showSplashFullDialog(adActivity,UnionFullScreenVideoAdImpl.this,interactionListener);
                }else if ("smb".equalsIgnoreCase(adSource) && sigmobSplashAd != null){
                    FeedDialogUtils.showSplashFullDialog(adActivity,UnionFullScreenVideoAdImpl.this,interactionListener);
                } else {
                    // No source and object pair matched, for example a null adSource or no network
                    // object set. The miss is reported and the interaction listener gets no
                    // callback.
                    AdReporter.reportShowError(adInfo,adSource);
                }
            }
        });

    }

    /**
     * Releases only the "tt" express ad, the "gdt" feed view and the "smb" splash when they are
     * present. No other held object is touched here.
     */
    public void destroy() {
        if(csjExpressAd != null) {
            csjExpressAd.destroy();
        }
        if(gdtFeedView != null) {
            gdtFeedView.destroy();
        }
        if(sigmobSplashAd != null){
            sigmobSplashAd.destroy();
        }
    }

    /**
     * Closing the "ssp" express ad dismisses the shared feed dialog through the static
     * FeedDialogUtils call.
     */
    public static final class SspExpressCloseListener implements ExpressResponse.ExpressCloseListener {

        final UnionFullScreenVideoAdImpl owner;

        public SspExpressCloseListener(UnionFullScreenVideoAdImpl owner) {
            this.owner = owner;
        }

        @Override
        public void onAdClose(ExpressResponse expressResponse) {
            FeedDialogUtils.dismissFeedDialog();
        }
    }

    /**
     * Every download-window and permission callback of the "ssp" express ad is a no-op.
     */
    public static final class SspExpressDownloadWindowListener implements ExpressResponse.ExpressAdDownloadWindowListener {

        final UnionFullScreenVideoAdImpl owner;

        public SspExpressDownloadWindowListener(UnionFullScreenVideoAdImpl owner) {
            this.owner = owner;
        }

        @Override
        public void adDownloadWindowShow() {

        }

        @Override
        public void adDownloadWindowClose() {

        }

        @Override
        public void onADPermissionClose() {

        }

        @Override
        public void onADPermissionShow() {

        }

        @Override
        public void onADPrivacyClick() {

        }

        @Override
        public void onADFunctionClick() {

        }

    }

    /**
     * Dislike events of the "ssp" express ad are received but trigger no action, unlike the "tt"
     * dislike callback.
     */
    public static final class SspExpressDislikeListener implements ExpressResponse.ExpressDislikeListener {

        final UnionFullScreenVideoAdImpl owner;

        public SspExpressDislikeListener(UnionFullScreenVideoAdImpl owner) {
            this.owner = owner;
        }

        @Override
        public void onDislikeWindowShow() {

        }

        @Override
        public void onDislikeItemClick(String reason) {

        }

        @Override
        public void onDislikeWindowClose() {

        }

    }

    /**
     * Routes "ssp" express ad events. Exposure and click go to the interaction listener and
     * AdReporter, and render results go to the dialog's render listener.
     */
    public static final class SspExpressInteractionListener implements ExpressResponse.ExpressInteractionListener {

        final UnionFullScreenVideoAdImpl owner;
        final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener;
        final FeedDialogUtils.AdRenderListener renderListener;

        public SspExpressInteractionListener(UnionFullScreenVideoAdImpl owner, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener, FeedDialogUtils.AdRenderListener renderListener) {
            this.owner = owner;
            this.listener = listener;
            this.renderListener = renderListener;
        }

        @Override
        public void onAdExposed() {
            // Exposure tags adInfo.showSource as "ssp" before reporting. Unlike the "tt" express
            // listener, it leaves lastShowTime unchanged.
            BLogger.d("UAD_FEED_LOG", "ssp模版信息流广告展示");
            if (listener != null) {
                listener.onAdShow();
            }
            if(owner.adInfo != null) {
                owner.adInfo.showSource = "ssp";
            }
            AdReporter.reportShow(owner.adInfo);
        }

        @Override
        public void onAdClick() {

            BLogger.d("UAD_FEED_LOG", "ssp模版信息流广告点击");
            if (listener != null) {
                listener.onAdVideoBarClick();
            }
            AdReporter.reportClick(owner.adInfo);
        }



        @Override
        public void onAdUnionClick() {

        }

        @Override
        public void onAdRenderSuccess(View view, float width, float height) {
            if (renderListener != null) {
                renderListener.onRenderSuccess();
            }
        }

        /**
         * The failure is passed on as code and reason joined by a colon, so code 3 with reason
         * "timeout" becomes "3:timeout".
         */
        @Override
        public void onAdRenderFail(View adView, String reason, int errorCode) {
            if (renderListener != null) {
                renderListener.onRenderFail(errorCode + ":" + reason);
            }
        }
    }

    /**
     * Counts dislike selections on the owner instance. The count only grows here, so the second
     * and every later selection dismiss the feed dialog.
     */
    public static final class CsjExpressDislikeCallback implements TTAdDislike.DislikeInteractionCallback {

        final UnionFullScreenVideoAdImpl owner;

        public CsjExpressDislikeCallback(UnionFullScreenVideoAdImpl owner) {
            this.owner = owner;
        }

        @Override
        public void onShow() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onSelected(int position, String value, boolean enforce) {
            BLogger.d("UAD_LOG", "头条模版信息流dislike点击 i="+position+"s="+value+"enforce="+enforce);
            owner.dislikeCount++;
            if(owner.dislikeCount >= 2) {
                FeedDialogUtils.dismissFeedDialog();
            }

        }
    }

    /**
     * Routes "tt" express ad events. Clicks and shows go to the listener and AdReporter, and
     * render results go to the dialog's render listener.
     */
    public static final class CsjExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {

        final UnionFullScreenVideoAdImpl owner;
        final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener;
        final FeedDialogUtils.AdRenderListener renderListener;

        public CsjExpressInteractionListener(UnionFullScreenVideoAdImpl owner, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener, FeedDialogUtils.AdRenderListener renderListener) {
            this.owner = owner;
            this.listener = listener;
            this.renderListener = renderListener;
        }

        @Override
        public void onAdClicked(View view, int type) {
            BLogger.d("UAD_LOG", "头条模版信息流广告点击");
            if (listener != null) {
                listener.onAdVideoBarClick();
            }
            AdReporter.reportClick(owner.adInfo);
        }

        @Override
        public void onAdShow(View view, int type) {
            BLogger.d("UAD_LOG", "头条模版信息流广告展示");
            // This express listener stamps lastShowTime on show, tags the show source "tt" and
            // then reports the show.
            owner.lastShowTime = System.currentTimeMillis();
            if (listener != null) {
                listener.onAdShow();
            }
            if(owner.adInfo != null) {
                owner.adInfo.showSource = "tt";
            }
            AdReporter.reportShow(owner.adInfo);

        }

        @Override
        public void onRenderFail(View adView, String reason, int errorCode) {
            BLogger.d("UAD_LOG", "头条模版信息流广告onRenderFail：" + reason);
            if (renderListener != null) {
                // Same "code:reason" format as the "ssp" render failure.
                renderListener.onRenderFail(errorCode + ":" + reason);
            }
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            BLogger.d("UAD_LOG", "头条模版信息流广告onRenderSuccess");

            if (renderListener != null) {
                renderListener.onRenderSuccess();
            }
        }
    }

    /**
     * Routes "ks" feed ad clicks and shows. Dislike and download-tip events are ignored.
     */
    public static final class KsFeedInteractionListener implements KsFeedAd.AdInteractionListener {

        final UnionFullScreenVideoAdImpl owner;
        final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener;

        public KsFeedInteractionListener(UnionFullScreenVideoAdImpl owner, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
            this.owner = owner;
            this.listener = listener;
        }

        @Override
        public void onAdClicked() {
           BLogger.d("UAD_LOG","快手模版信息流广告点击");
            if (listener != null) {
                listener.onAdVideoBarClick();
            }
            AdReporter.reportClick(owner.adInfo);
        }

        @Override
        public void onDislikeClicked() {

        }

        @Override
        public void onAdShow() {
            BLogger.d("UAD_LOG","快手模版信息流广告展示");
            if (listener != null) {
                listener.onAdShow();
            }
            if(owner.adInfo != null) {
                // Tags the show source "ks" before reporting, matching the other feed listeners.
                owner.adInfo.showSource = "ks";
            }
            AdReporter.reportShow(owner.adInfo);

        }

        @Override
        public void onDownloadTipsDialogShow() {

        }

        @Override
        public void onDownloadTipsDialogDismiss() {

        }
    }

    /**
     * Turns the "ks" feed render result into the dialog's render callbacks, formatting a failure
     * as "code:msg".
     */
    public static final class KsFeedRenderListener implements KsFeedAd.AdRenderListener {

        final UnionFullScreenVideoAdImpl owner;
        final FeedDialogUtils.AdRenderListener renderListener;

        public KsFeedRenderListener(UnionFullScreenVideoAdImpl owner, FeedDialogUtils.AdRenderListener renderListener) {
            this.owner = owner;
            this.renderListener = renderListener;
        }

        @Override
        public void onAdRenderSuccess(View view) {
            if (renderListener != null) {
                renderListener.onRenderSuccess();
            }
        }

        @Override
        public void onAdRenderFailed(int code, String msg) {
            if (renderListener != null) {
                renderListener.onRenderFail(code + ":" + msg);
            }
        }
    }

}
