/*
 * Wraps one loaded interstitial from any of several ad sources behind UnionInteractionAd, with the
 * source string choosing which held SDK object is used. A constructor or setter supplies the SDK
 * ad and its AdInfo. render then posts to the main thread, attaches callbacks that forward events
 * to the InteractionListener and send reports, and shows the ad on the current activity, taking
 * effect only on the first call. Closing the ad asks AdManager to preload the interaction
 * waterfall for the same slot. isValid and getCacheTime measure age from creation time, and
 * release frees the held SDK objects.
 */
package com.lannevel.union.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.adload.AdManager;
import com.lannevel.union.sdk.gdt.BaiduSspAdManager;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.KsVideoPlayConfigDefault;
import com.lannevel.union.sdk.gdt.ToutiaoAdHelper;
import com.lannevel.union.sdk.report.AdReporter;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.HashMap;
import java.util.Map;

public final class InteractionAdImpl implements UnionInteractionAd {
    /**
     * 数据源
     */
    private String source;
    /**
     * Set only by the "tt" constructor. render clears it right after showing, so
     * getTTFullScreenVideoAd and getType no longer see it afterwards.
     */
    private TTFullScreenVideoAd fullScreenVideoAd;
    TTNativeExpressAd expressAd;
    /**
     * Set through setUnifiedInterstitialAD. While it is non-null, isValid defers to the SDK's own
     * validity check and reports the result.
     */
    private UnifiedInterstitialAD gdtAd;
    AdInfo adInfo;
    UnionInteractionAd.InteractionListener interactionListener;
    private KsInterstitialAd ksAd;
    ExpressInterstitialAd bdExpressAd;
    /**
     * A one-shot guard, read and written only inside the runnable that render posts. Every call
     * after the first does nothing, even when no branch matched the first time.
     */
    private boolean rendered;
    /**
     * Creation timestamp in milliseconds. Each constructor sets it, and both isValid and
     * getCacheTime measure age from it.
     */
    private long createTime = 0;
    /**
     * Bound to the main looper, so all render work, including the SDK show calls, runs on the UI
     * thread in the order it was posted.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * When true, the show callbacks skip the exposure report but still send the show report.
     */
    boolean bidding;
    UnionAdSlot adSlot;
    /**
     * Written by the full-screen onAdShow and read in onAdClose to compute play duration. It stays
     * 0 until the ad shows.
     */
    long showTime = 0L;


    @Override
    public void setUnifiedInterstitialAD(UnifiedInterstitialAD ad) {
        this.gdtAd = ad;
    }

    @Override
    public void setBdExpressInterstitialAd(ExpressInterstitialAd ad) {
        this.bdExpressAd = ad;
    }


    /**
     * Builds a wrapper for a source whose SDK ad is set later through a setter. adInfo, bidding
     * and adSlot are left unset, so the title, cpm, id and sort getters return empty strings until
     * setAdInfo is called.
     */
    public InteractionAdImpl(String source) {
        this.source = source;
        gdtAd = null;
        createTime = System.currentTimeMillis();
    }


    /**
     * Fixes source to "ks" and stores the ad with its metadata, slot and bidding flag. The
     * constructor below does the same with "tt" for a full-screen video ad.
     */
    public InteractionAdImpl(KsInterstitialAd ksAd, AdInfo adInfo, boolean bidding, UnionAdSlot adSlot) {
        this.source = "ks";
        this.ksAd = ksAd;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.bidding = bidding;
        this.adSlot = adSlot;
    }


    public InteractionAdImpl(TTFullScreenVideoAd fullScreenVideoAd, AdInfo adInfo, boolean bidding, UnionAdSlot adSlot) {
        this.source = "tt";
        this.fullScreenVideoAd = fullScreenVideoAd;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.bidding = bidding;
        this.adSlot = adSlot;
    }


    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public KsInterstitialAd getKsInterstitialAd() {
        return ksAd;
    }

    @Override
    public ExpressInterstitialAd getBdExpressInterstitialAd() {
        return bdExpressAd;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public void resume() {

    }

    /**
     * Only the "tt" and "gdt" sources return a type. For "tt" the express ad wins over the
     * full-screen video ad when both are set, and "gdt" returns the pattern type. Every other case
     * returns 0, including after release.
     */
    @Override
    public int getType() {
        if ("tt".equalsIgnoreCase(source)) {
            if (expressAd != null) {
                return expressAd.getInteractionType();
            }
        }
        if ("tt".equalsIgnoreCase(source)) {
            if (fullScreenVideoAd != null) {
                return fullScreenVideoAd.getInteractionType();
            }
        }
        if ("gdt".equalsIgnoreCase(source)) {
            if (gdtAd != null) {
                return gdtAd.getAdPatternType();
            }
        }
        return 0;
    }

    @Override
    public String getWfSort() {
        // A null adInfo yields an empty sort key instead of an exception.
        if (adInfo == null) {
            return "";
        }
        return this.adInfo.getWfSort();
    }

    @Override
    public void render() {
        // Posting defers the work to the main thread, so render returns before anything is shown.
        // Callers learn the outcome only through the listener.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rendered) {
                    return;
                }
                // Each branch needs both a matching source and a non-null ad, so at most one
                // branch runs. For "tt" the express ad is checked before the full-screen video.
                if ("tt".equalsIgnoreCase(source) && expressAd != null) {
                    expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                        /**
                         * 广告点击回调
                         * @param view 点击的广告view
                         * @param type 广告类型
                         */
                        @Override
                        public void onAdClicked(View view, int type) {
                            if (interactionListener != null) {
                                interactionListener.onAdClick(view);
                            }
                            // The click report is sent even when no listener is set.
                            AdReporter.reportClick(adInfo);
                        }

                        /**
                         * 广告关闭回调
                         */
                        @Override
                        public void onAdDismiss() {
                            if (interactionListener != null) {
                                interactionListener.onAdClose();
                            }
                            AdReporter.reportClose(adInfo);
                            // After the ad is dismissed, asks AdManager to preload the interaction
                            // waterfall for this ad's slot.
                            AdManager.getInstance().preloadInteractionAdWf(adSlot);
                        }

                        /**
                         * 广告展示回调
                         * @param view 展示的广告view
                         * @param type 广告类型
                         */
                        @Override
                        public void onAdShow(View view, int type) {
                            if (interactionListener != null) {
                                interactionListener.onAdShow(view);
                            }
                            // Stamps "tt" on the shared AdInfo before the exposure and show
                            // reports are sent.
                            if (adInfo != null) {
                                adInfo.setSource("tt");
                            }
                            // Exposure is reported only for non-bidding ads, while the show report
                            // always goes out.
                            if (!bidding) {
                                AdReporter.reportExposure(adInfo);
                            }
                            AdReporter.reportShow(adInfo);
                        }

                        /**
                         * 广告渲染失败回调
                         * @param message 错误信息
                         * @param code    错误码
                         */
                        @Override
                        public void onRenderFail(View view, String message, int code) {
                            if (interactionListener != null) {
                                interactionListener.onRenderFail(view, message, code);
                            }
                        }

                        /**
                         * 模板渲染成功回调，返回广告view和宽高信息，随后展示插屏
                         * @param view   广告view
                         * @param width  宽
                         * @param height 高
                         */
                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            if (interactionListener != null) {
                                interactionListener.onRenderSuccess(view, width, height);
                            }
                            // The express interstitial is displayed only here, after a successful
                            // render, on whatever activity is current at that moment. A render
                            // failure is only passed on to the listener.
                            expressAd.showInteractionExpressAd(UnionActivityUtils.getInstance().getCurrentActivity());
                        }
                    });
                    // Download progress is tracked only for ads whose interaction type is a
                    // download.
                    if (expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        expressAd.setDownloadListener(new TTAppDownloadListener() {
                            // These per-listener flags make the start and finish reports fire once
                            // each, even if the progress callbacks repeat.
                            private boolean activeReported = false;
                            private boolean finishReported = false;

                            @Override
                            public void onIdle() {

                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!activeReported) {
                                    AdReporter.reportDownloadStart(adInfo);
                                    activeReported = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                // On the first finish, besides reporting, registers an install
                                // listener keyed by the AdInfo package name. This step is skipped
                                // when adInfo is null.
                                if (!finishReported) {
                                    AdReporter.reportDownloadFinished(adInfo);
                                    if (adInfo != null) {
                                        ToutiaoAdHelper.addInstallListener(adInfo.getPackageName(), adInfo);
                                    }
                                    finishReported = true;
                                }
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {

                            }
                        });
                    }
                    // Rendering starts only after the listeners are attached, so the render and
                    // show callbacks reach them.
                    expressAd.render();
                } else if ("tt".equalsIgnoreCase(source) && fullScreenVideoAd != null) {
                    fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            AdReporter.reportShow(adInfo);
                            // Recorded here so that onAdClose can report how long the ad played.
                            showTime = System.currentTimeMillis();
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null);
                            }
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            AdReporter.reportClick(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdClick(null);
                            }
                        }

                        @Override
                        public void onAdClose() {
                            AdReporter.reportClose(adInfo);
                            // The duration is the close time minus showTime. For example, an ad
                            // shown at 10,000 and closed at 25,500 reports 15,500 ms.
                            AdReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - showTime);
                            if (interactionListener != null) {
                                interactionListener.onAdClose();
                            }
                            AdManager.getInstance().preloadInteractionAdWf(adSlot);
                        }

                        @Override
                        public void onVideoComplete() {
                            AdReporter.reportVideoComplete(adInfo);
                        }

                        @Override
                        public void onSkippedVideo() {
                            AdReporter.reportSkip(adInfo);
                        }
                    });
                    // Attaches the same once-only download reporting as the express branch, this
                    // time to the full-screen ad.
                    if (fullScreenVideoAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        fullScreenVideoAd.setDownloadListener(new TTAppDownloadListener() {
                            private boolean activeReported = false;
                            private boolean finishReported = false;

                            @Override
                            public void onIdle() {

                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!activeReported) {
                                    AdReporter.reportDownloadStart(adInfo);
                                    activeReported = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                if (!finishReported) {
                                    AdReporter.reportDownloadFinished(adInfo);
                                    if (adInfo != null) {
                                        ToutiaoAdHelper.addInstallListener(adInfo.getPackageName(), adInfo);
                                    }
                                    finishReported = true;
                                }
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {

                            }
                        });
                    }
                    // Shows the ad on the current activity with the GAME_GIFT_BONUS scene
                    // constant.
                    fullScreenVideoAd.showFullScreenVideoAd(UnionActivityUtils.getInstance().getCurrentActivity(), TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                    // After the reference is dropped, getTTFullScreenVideoAd returns null and
                    // release has nothing to clear here. The callbacks above do not read this
                    // field, so they are unaffected.
                    fullScreenVideoAd = null;
                } else if ("ks".equalsIgnoreCase(source) && ksAd != null) {
                    if (ksAd != null) {
                        // For "ks", only the click, close and show events are acted on. The play,
                        // skip and page-dismiss callbacks are empty.
                        ksAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                if (interactionListener != null) {
                                    interactionListener.onAdClick(null);
                                }
                                AdReporter.reportClick(adInfo);
                            }

                            @Override
                            public void onPageDismiss() {

                            }

                            @Override
                            public void onVideoPlayError(int code, int extra) {

                            }

                            @Override
                            public void onVideoPlayStart() {

                            }

                            @Override
                            public void onVideoPlayEnd() {

                            }

                            @Override
                            public void onSkippedAd() {

                            }

                            @Override
                            public void onAdClosed() {
                                if (interactionListener != null) {
                                    interactionListener.onAdClose();
                                }
                                AdReporter.reportClose(adInfo);
                                AdManager.getInstance().preloadInteractionAdWf(adSlot);
                            }

                            @Override
                            public void onAdShow() {
                                if (interactionListener != null) {
                                    interactionListener.onAdShow(null);
                                }
                                if (adInfo != null) {
                                    // Stamps "ks" on the AdInfo before reporting, as the express
                                    // branch does with "tt".
                                    adInfo.setSource("ks");
                                }
                                if (!bidding) {
                                    AdReporter.reportExposure(adInfo);
                                }
                                AdReporter.reportShow(adInfo);
                            }
                        });
                    }

                    final Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
                    if (ksAd != null) {
                        // Shows the ad with a default video-play config on the activity captured
                        // just above.
                        ksAd.showInterstitialAd(activity, new KsVideoPlayConfigDefault());
                    } else {
                        AdReporter.reportShowError(adInfo, "ks");
                    }

                } else if ("gdt".equalsIgnoreCase(source) && gdtAd != null) {
                    // Showing for "gdt" and "ssp" is handed to helper classes, which receive the
                    // AdInfo and the current activity. This class attaches no callbacks for these
                    // sources.
                    GdtAdHelper.showInterstitialAdWithRetry(gdtAd, adInfo, UnionActivityUtils.getInstance().getCurrentActivity());
                } else if ("ssp".equalsIgnoreCase(source) && bdExpressAd != null) {
                    BaiduSspAdManager.showExpressInterstitial(bdExpressAd, adInfo, UnionActivityUtils.getInstance().getCurrentActivity());
                }
                // Set after whichever branch ran, or none. A wrapper whose ad was missing at the
                // first render therefore cannot render later, even if the ad is set afterwards.
                rendered = true;
            }
        });
    }

    @Override
    public String getCacheTime() {
        // Returns the age in whole seconds as a string, using integer division. For example, a
        // wrapper created 65,432 ms ago gives "65".
        return "" + (System.currentTimeMillis() - createTime) / 1000;
    }

    /**
     * Expiry is checked first. The default limit is 20 * 60 * 1000 = 1,200,000 ms (20 minutes)
     * unless AdInfo gives a positive timeout. For "gdt" the SDK's own check then decides, and
     * every other source counts as valid until it expires.
     */
    @Override
    public boolean isValid() {
        // 默认广告过期时间
        long timeout = 20 * 60 * 1000;
        if (adInfo != null && adInfo.getTimeoutMillis() > 0) {
            timeout = adInfo.getTimeoutMillis();
        }
        // The comparison uses >=, so an ad exactly at its timeout is already invalid. With the
        // default, that means 1,200,000 ms old.
        if (System.currentTimeMillis() - createTime >= timeout) {
            return false;
        }
        if (gdtAd != null) {
            final boolean valid = gdtAd.isValid();
            // Each gdt validity check sends an "ad_isValid" event with the result. The unit and
            // slot ids are added when AdInfo is present.
            Map<String, String> traceParams = new HashMap<>();
            traceParams.put("source", "gdt");
            traceParams.put("isValid", String.valueOf(valid));
            if (adInfo != null) {
                traceParams.put("unit_id", adInfo.getId());
                traceParams.put("slot_id", adInfo.getSlotId() + "");
            }
            ReportHandler.onEvent("ad_isValid",
                    traceParams);
            return valid;
        }
        return true;
    }

    @Override
    public String getTitle() {
        return adInfo != null ? adInfo.getTitle() : "";
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public String getCpm() {
        return adInfo != null ? adInfo.getCpm() : "";
    }

    @Override
    public String getId() {
        return adInfo != null ? adInfo.getId() : "";
    }


    @Override
    public void release() {
        // Express ads are destroyed, gdt ads are closed and then destroyed, and the full-screen
        // reference is dropped. The ks and ssp ads are left as they are. After release, getType
        // returns 0 and isValid skips the gdt check.
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
        if (gdtAd != null) {
            gdtAd.close();
            gdtAd.destroy();
            gdtAd = null;
        }
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd = null;
        }
    }

    @Override
    public UnifiedInterstitialAD getUnifiedInterstitialAD() {
        return gdtAd;
    }

    @Override
    public TTFullScreenVideoAd getTTFullScreenVideoAd() {
        return this.fullScreenVideoAd;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public String source() {
        // Unlike getSource, this reads the source from AdInfo instead of the field fixed at
        // construction. It returns null when adInfo is null.
        return adInfo != null ? adInfo.getSource() : null;
    }
}
