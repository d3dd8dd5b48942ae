/*
 * Adapts one draw-video ad to the UnionDrawVideoAd interface, whichever of five ad objects backs
 * it: a tt feed ad, a tt express ad, a ks draw ad, an adx draw ad or a gdt native ad. The
 * constructor that is called fixes the source tag and fills one ad field, and most methods branch
 * first on that tag and then on which field is non-null. setInteractionListener does the real
 * setup. For each source it builds or fetches the view, wires the SDK's show, click and video
 * callbacks (and, for tt, download callbacks) to the caller's listeners and to AdReporter, and
 * signals render success either directly or through the SDK's own render callback. render() then
 * starts adx playback or plays the detail-card animation of the tt feed layout, which needs the
 * holder built earlier; play-start time, the scene-1 countdown and a main-thread handler are
 * shared by these callbacks, and release() cancels them and drops the views and listeners.
 */
package com.lannevel.union.sdk.ad;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.adload.AdManager;
import com.lannevel.union.sdk.gdt.ToutiaoAdHelper;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Each constructor fills one of the five ad fields and leaves the rest null, so a method that
 * tests the tag and then a field reaches at most one branch; the "tt" tag covers both the feed and
 * the express ad, told apart by which field is set.
 */
public final class DrawVideoAdImpl implements UnionDrawVideoAd {

    /**
     * Only the field matching the constructor is non-null; release() clears some of them and
     * destroy() frees others, so later calls can fall through to the empty-value returns.
     */
    private TTDrawFeedAd ttFeedAd;
    private KsDrawAd ksDrawAd;
    private LiquidDrawVideoAd adxDrawAd;
    private NativeUnifiedADData gdtAdData;
    private TTNativeExpressAd ttExpressAd;
    /**
     * Root view inflated in setInteractionListener for the tt feed and gdt paths and returned by
     * getDrawView; it stays null until that setup runs and again after release().
     */
    private View drawView;
    /**
     * Wall-clock time at the latest play start; a pause reports the time since then as play
     * duration and resets this to 0, so each pause measures one stretch of playback.
     */
    long playStartTime = 0;
    AdInfo adInfo;
    /**
     * One of "tt", "ks", "adx" or "gdt", set by the constructor and compared case-insensitively
     * everywhere; getSource returns it unchanged.
     */
    private String source = "tt";
    /**
     * Static, so one countdown is shared by every instance: starting a countdown in any ad cancels
     * whichever one was running, and release() on any ad cancels it as well.
     */
    static CountDownTimer countDownTimer;
    /**
     * Milliseconds left on the scene-1 countdown; it is set to adInfo.videoDuration at play start
     * and drops by 1000 on each tick, whatever time has actually passed. With 15000 and three
     * ticks before a pause it holds 12000, so the resume starts a fresh 12000 ms timer.
     */
    long remainingTime;
    /**
     * Holder for the tt feed layout used when scene is not 1, 2 or 3; render() needs it, so that
     * render must follow setInteractionListener.
     */
    DrawVideoAdViewHolder drawViewHolder;
    /**
     * Holder for the tt feed layout used in scenes 1, 2 and 3; the tt countdown ticks write its
     * time label.
     */
    TTDrawVideoAdViewHolder ttViewHolder;
    KSDrawVideoAdViewHolder ksViewHolder;
    private GDTDrawVideoAdViewHolder gdtViewHolder;
    /**
     * Detail-row animator loaded in render(); kept so a later render or release() can cancel it.
     */
    private Animator detailAnimator;
    /** Runs the adx start and the detail card's delayed steps; release() drops what is still pending. */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Construction time in ms; getCacheTime and isValid measure the ad's age from it.
     */
    private long createTime = 0;
    /**
     * Passed to AdManager.preloadDrawAdWf on every show callback so the next ad for the same slot
     * loads in the background.
     */
    UnionAdSlot adSlot;
    /**
     * Selects layout and behavior: scene 1 shows the reward text and a countdown, scene 3 hides
     * the info container and slides it in after exposure, and for gdt scene 0 shows the detail
     * card. For the tt feed ad, any value other than 1, 2 or 3 picks the animated draw layout.
     */
    int scene;

    /**
     * Builds the tt feed variant; scene comes from the slot, so a null adSlot throws here.
     */
    public DrawVideoAdImpl(TTDrawFeedAd ad, AdInfo adInfo, UnionAdSlot adSlot) {
        source = "tt";
        this.ttFeedAd = ad;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
        this.scene = adSlot.getScene();
    }

    /**
     * Builds the tt express variant; scene keeps its default of 0, and no express path reads it.
     */
    public DrawVideoAdImpl(TTNativeExpressAd ad, AdInfo adInfo, UnionAdSlot adSlot) {
        source = "tt";
        this.ttExpressAd = ad;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * Builds the ks variant with a scene given by the caller; only scene 1 changes ks behavior, by
     * enabling the countdown.
     */
    public DrawVideoAdImpl(KsDrawAd ksDrawAd, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        source = "ks";
        this.ksDrawAd = ksDrawAd;
        this.adInfo = adInfo;
        this.scene = scene;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * Builds the adx variant; scene stays 0, and the adx paths never read it.
     */
    public DrawVideoAdImpl(LiquidDrawVideoAd drawAd, AdInfo adInfo, UnionAdSlot adSlot) {
        source = "adx";
        this.adxDrawAd = drawAd;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * Builds the gdt variant with a caller-given scene, which createGdtView uses to pick the card,
     * the countdown and the slide-in.
     */
    public DrawVideoAdImpl(NativeUnifiedADData gdtAdData, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        source = "gdt";
        this.gdtAdData = gdtAdData;
        this.adInfo = adInfo;
        this.scene = scene;
        this.adSlot = adSlot;
        createTime = System.currentTimeMillis();
    }

    /**
     * Converts dp to pixels with round-half-up: at density 2.625, 28 dp is 73.5, plus 0.5 gives
     * 74.0, so 74 px; 16 dp is 42.0, plus 0.5 gives 42.5, which truncates to 42 px.
     */
    private static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inflates and fills the gdt layout for the current scene, binds it to the gdt data with its
     * clickable and creative views, and for video ads attaches a media view whose callbacks drive
     * playback reporting and the scene-1 countdown. It also sets the event listener that handles
     * exposure, clicks, errors and download-status labels. It stores the holder in gdtViewHolder
     * for those callbacks and returns the inflated root, or null for null data, which render never
     * passes.
     */
    private View createGdtView(NativeUnifiedADData gdtAdData) {
        if (gdtAdData == null) {
            return null;
        }
        // The same tool context serves for inflation, resource strings, Glide loading and the
        // confirmation dialog below.
        Context context = AdUnionTool.getAdTool().getContext();
        // Inflated with no parent, so the root has no layout params until the host adds it to a
        // container.
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        // Kept in a field rather than a local because the countdown, exposure and status callbacks
        // update these views long after this method returns.
        gdtViewHolder = new GDTDrawVideoAdViewHolder(view);
        try {

            // Scene settings stack. Scene 3 hides the info container, scene 1 shows it with the
            // reward text and shows the time label only when a duration is known, and every other
            // scene shows the ad title instead; scene 0 below hides the container again in favor
            // of the detail card.
            if (scene == 3) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
            }
            if (scene == 1) {
                gdtViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                if (adInfo != null && adInfo.videoDuration > 0) {
                    gdtViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                gdtViewHolder.tv_ad_desc.setText(gdtAdData.getTitle());
            }
            // The clickable list and the creative list go to bindAdToView together. Each scene
            // adds its own views, and an empty list registers nothing of that kind.
            List<View> clickableViews = new ArrayList<>();
            List<View> creativeViewList = new ArrayList<>();
            // Scene 0 replaces the info container with the detail card: app name, title, action
            // label and icon, with the icon registered as creative and the action text as
            // clickable.
            if (scene == 0) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
                gdtViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                // The app name comes from the ad's app info first and falls back to adInfo.appName
                // when that is null or empty; without adInfo it stays as found.
                String appName = "";
                if (gdtAdData.getAppMiitInfo() != null) {
                    appName = gdtAdData.getAppMiitInfo().getAppName();
                }
                if (TextUtils.isEmpty(appName)) {
                    if (adInfo != null) {
                        appName = adInfo.appName;
                    }
                }
                gdtViewHolder.tv_app_name.setText(appName);
                gdtViewHolder.tv_app_desc.setText(gdtAdData.getTitle());
                // App ads get the download label and all others the landing label;
                // onADStatusChanged later overwrites this text as download state changes.
                gdtViewHolder.tv_video_ad_action.setText(gdtAdData.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);

                creativeViewList.add(gdtViewHolder.iv_app_icon);
                clickableViews.add(gdtViewHolder.tv_video_ad_action);
                Glide.with(context).load(gdtAdData.getIconUrl()).into(gdtViewHolder.iv_app_icon);
                // The close button only hides the card, and nothing in this view shows it again.
                gdtViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            } else {
                // In scenes other than 0 the compact info row carries the title and action label,
                // and the icon URL is copied onto adInfo.
                gdtViewHolder.ad_title.setText(gdtAdData.getTitle());
                gdtViewHolder.ad_action.setText(gdtAdData.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                adInfo.iconUrl = gdtAdData.getIconUrl();
                // Non-app ads register the title row as creative, so tapping it goes straight to
                // the SDK. App ads instead make the title row open a confirmation dialog.
                if (!gdtAdData.isAppAd()) {
                    creativeViewList.add(gdtViewHolder.layoutTitle);
                } else {
                    gdtViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Confirming performs a click on the action layout, which is
                            // registered as clickable below, so the SDK starts the download
                            // through its normal click path; both choices are also passed to the
                            // custom listener.
                            Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onDownload() {
                                    gdtViewHolder.layoutAction.performClick();
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onDownload();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onCancel();
                                    }
                                }
                            }, adInfo);
                            // onTitleClick fires even when the dialog is not shown, and it
                            // receives the gdt ad pattern type.
                            if (customItemClickListener != null) {
                                customItemClickListener.onTitleClick(gdtAdData.getAdPatternType());
                            }
                            // The dialog is built first but shown only while a current activity
                            // exists that is neither destroyed nor finishing.
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                dialog.show();
                            }
                        }
                    });
                }
                // The action layout is clickable in every scene except 0, where the detail card's
                // action text takes its place.
                clickableViews.add(gdtViewHolder.layoutAction);
            }
            // Exceptions anywhere in this block, including the scene setup above, are caught, so a
            // partly filled view can still be returned and the media and event listeners below are
            // still attached.
            gdtAdData.bindAdToView(context, gdtViewHolder.layout_container_ad, null, clickableViews, creativeViewList);
        } catch (Exception e) {
            // binding failures are ignored
        }

        // video ads get a media view with their own playback callbacks
        if (gdtAdData.getAdPatternType() == 2) {

            // Playback starts under autoplay policy 1 with sound on in the feed, stays muted on
            // the detail page and shows no progress bar.
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(1);
            builder.setAutoPlayMuted(false);
            builder.setDetailPageMuted(true);

            builder.setNeedProgressBar(false);
            // The media listener forwards load, start, pause, resume, completion and error to
            // videoListener; the init, loading, ready and click callbacks do nothing.
            gdtAdData.bindMediaView(gdtViewHolder.video_layout,
                    builder.build(), new NativeADMediaListener() {
                        @Override
                        public void onVideoInit() {

                        }

                        @Override
                        public void onVideoLoading() {

                        }

                        @Override
                        public void onVideoReady() {

                        }

                        @Override
                        public void onVideoLoaded(int videoDuration) {
                            // Only the event is forwarded; the duration argument is not used.
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoStart() {
                            // Marks the start so the next pause can report how long this stretch
                            // played.
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }
                            // The countdown runs only in scene 1 and only when adInfo has a
                            // positive duration, matching the visibility rule for the time label
                            // above.
                            if (scene == 1 && adInfo != null && adInfo.videoDuration > 0) {
                                // The timer is static and may belong to another ad instance; it is
                                // cancelled first so two timers never write labels at once.
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                }
                                // A fresh start always counts from the full duration and discards
                                // anything left from an earlier pause.
                                remainingTime = adInfo.videoDuration;
                                BLogger.d("UAD_LOG", "onVideoStart");
                                // Ticks once per second for remainingTime ms; onFinish is empty,
                                // so the last label stays until completion sets "0s".
                                countDownTimer = new CountDownTimer(remainingTime, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        try {
                                            // remainingTime moves by a fixed second per tick and
                                            // so tracks tick count rather than elapsed time;
                                            // resume restarts from this value.
                                            remainingTime = remainingTime - 1000;
                                            // The label shows whole seconds by integer division:
                                            // 9400 ms left shows "9s". Label errors are caught so
                                            // a tick never throws.
                                            if (millisUntilFinished < 0) {
                                                gdtViewHolder.ad_video_time.setText("0s");
                                            } else {
                                                gdtViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                            }
                                        } catch (Exception e) {

                                        }
                                        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                    }

                                    @Override
                                    public void onFinish() {

                                    }

                                };
                                countDownTimer.start();
                            }
                        }

                        @Override
                        public void onVideoPause() {
                            // Reports the time since the last start as play duration; the start
                            // mark is then cleared for the next stretch.
                            AdReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                            playStartTime = 0;
                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }
                            BLogger.d("UAD_LOG", "onVideoPause");
                            // The paused timer is cancelled but left in the field, and resume
                            // replaces it with a new one.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                        }

                        @Override
                        public void onVideoResume() {
                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }
                            BLogger.d("UAD_LOG", "onVideoResume");
                            // Resume always discards the old timer and builds a new one from
                            // remainingTime, because a cancelled CountDownTimer cannot continue
                            // from where it stopped.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            // When no time is left (0 or less), no timer starts and the label
                            // keeps its last text. Unlike the start path, this check does not test
                            // the scene.
                            if (remainingTime > 0) {
                                countDownTimer = new CountDownTimer(remainingTime, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        try {
                                            remainingTime = remainingTime - 1000;
                                            if (millisUntilFinished < 0) {
                                                gdtViewHolder.ad_video_time.setText("0s");
                                            } else {
                                                gdtViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                            }
                                        } catch (Exception e) {

                                        }
                                        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                    }

                                    @Override
                                    public void onFinish() {

                                    }

                                };
                                countDownTimer.start();
                            }
                        }

                        @Override
                        public void onVideoCompleted() {

                            // Completion is reported to AdReporter before the listener is told.
                            AdReporter.reportVideoComplete(adInfo);
                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }
                            // Forces the label to "0s", since the timer's onFinish does nothing
                            // and the last tick can leave "1s" showing.
                            if (gdtViewHolder.ad_video_time != null) {
                                gdtViewHolder.ad_video_time.setText("0s");
                            }
                        }

                        @Override
                        public void onVideoError(AdError adError) {
                            if (videoListener != null) {
                                // Forwards the error, then reports it under code 60009 for source
                                // "gdt" with the detail built as the error code, a colon and the
                                // error message.
                                videoListener.onVideoError(adError.getErrorCode(), adError.getErrorCode());
                            }
                            AdReporter.reportError(adInfo.slotId, "gdt", 60009, "" + adError.getErrorCode() + ":" + adError.getErrorMsg());
                        }

                        @Override
                        public void onVideoClicked() {

                        }
                    });
        }

        // Set after binding, so exposure and click events for this view arrive here.
        gdtAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // The show callback carries no view and type 0; the show and exposure reports and
                // the waterfall preload follow, as in the other sources.
                if (interactionListener != null) {
                    interactionListener.onAdShow(null, 0);
                }
                AdReporter.reportShow(adInfo);
                AdReporter.reportExposure(adInfo);
                // Starts loading the next draw ad for the same slot as soon as this one is seen.
                AdManager.getInstance().preloadDrawAdWf(adSlot);
                // The container is read from the holder now, so the delayed steps keep working on
                // this view even if release() later clears the holder field.
                RelativeLayout adLayout = gdtViewHolder != null ? gdtViewHolder.adInfoContainer : null;
                if (adLayout != null) {
                    try {
                        // For scene 3, 3000 ms after exposure a 400 ms slide is built that moves
                        // the container up from one own-height below; 500 ms later the container
                        // is made visible and the slide starts, so it appears about 3.5 s after
                        // exposure. These steps are posted to the view, not to handler, so
                        // release() does not remove them.
                        if (scene == 3) {
                            adLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (adLayout != null) {
                                        final TranslateAnimation animation = new TranslateAnimation(
                                                Animation.RELATIVE_TO_SELF, 0.0f,
                                                Animation.RELATIVE_TO_SELF, 0.0f,
                                                Animation.RELATIVE_TO_SELF, 1.0f,
                                                Animation.RELATIVE_TO_SELF, 0.0f);
                                        animation.setDuration(400L);
                                        adLayout.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                adLayout.setVisibility(View.VISIBLE);
                                                adLayout.startAnimation(animation);
                                            }
                                        }, 500);
                                    }
                                }
                            }, 3000);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onADClicked() {
                // The click is forwarded with no view and type 0, then reported.
                if (interactionListener != null) {
                    interactionListener.onAdClick(null, 0);
                }
                AdReporter.reportClick(adInfo);
            }

            @Override
            public void onADError(AdError error) {
                // gdt errors reach the caller as render failures with no view, the SDK message and
                // the SDK code.
                if (interactionListener != null) {
                    interactionListener.onRenderFail(null, error.getErrorMsg(), error.getErrorCode());
                }
            }

            @Override
            public void onADStatusChanged() {
                // Non-app ads always show the landing label on the compact row and leave the
                // detail-card text alone.
                try {
                    if (!gdtAdData.isAppAd()) {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                        return;
                    }
                    // Each status code maps to one label on both the compact row and the detail
                    // card, and any code not listed falls back to the landing label. Code 4 shows
                    // literal text with the SDK's current progress percent appended, and codes 8
                    // and 16 show fixed literal text.
                    switch (gdtAdData.getAppStatus()) {
                        case 0:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                            break;
                        case 1:
                            gdtViewHolder.ad_action.setText(R.string.draw_ad_action_open);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                            break;
                        case 2:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                            break;
                        case 4:
                            // getProgress is read again on each status change, so the percent
                            // shown is only as fresh as the latest status event.
                            gdtViewHolder.ad_action.setText("下载" + gdtAdData.getProgress() + "%");
                            gdtViewHolder.tv_video_ad_action.setText("下载" + gdtAdData.getProgress() + "%");
                            break;
                        case 8:
                            gdtViewHolder.ad_action.setText("安装");
                            gdtViewHolder.tv_video_ad_action.setText("安装");
                            break;
                        case 16:
                            gdtViewHolder.ad_action.setText("下载失败，重新下载");
                            gdtViewHolder.tv_video_ad_action.setText("下载失败，重新下载");
                            break;
                        case 32:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                            break;
                        default:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                            break;
                    }
                } catch (Exception e) {

                }
            }
        });
        return view;
    }

    /**
     * Frees only the gdt and tt feed ad objects; the adx and express ad objects are destroyed in
     * release() instead, and the ks ad in neither.
     */
    @Override
    public void destroy() {
        if (gdtAdData != null) {
            gdtAdData.destroy();
        }
        if (ttFeedAd != null) {
            ttFeedAd.destroy();
        }
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * Age since construction in whole seconds as text, truncated: 65432 ms gives "65".
     */
    @Override
    public String getCacheTime() {
        return "" + (System.currentTimeMillis() - createTime) / 1000;
    }

    /**
     * Returns "0" when there is no adInfo; otherwise the stored string as is.
     */
    @Override
    public String getCpm() {
        if (adInfo != null) {
            return adInfo.cpm;
        }
        return "0";
    }

    /**
     * adx, express and ks views come from their SDKs on each call, and ks builds one against the
     * current activity. The tt feed and gdt views are the drawView built by
     * setInteractionListener, so those return null before that call and after release().
     */
    @Override
    public View getDrawView() {
        if ("adx".equalsIgnoreCase(source)) {
            if (adxDrawAd != null) {
                return adxDrawAd.getView();
            }
        }
        if ("tt".equalsIgnoreCase(source)) {
            if (ttFeedAd != null) {
                return drawView;
            }
        }
        if ("tt".equalsIgnoreCase(source)) {
            if (ttExpressAd != null) {
                return ttExpressAd.getExpressAdView();
            }
        }
        if ("ks".equalsIgnoreCase(source)) {
            if (ksDrawAd != null) {
                return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
            }
        }
        if ("gdt".equalsIgnoreCase(source)) {
            if (gdtAdData != null) {
                return drawView;
            }
        }
        return null;
    }

    /**
     * adx asks its SDK for the id; the other sources read adInfo.id. The result is "" when the ad
     * object or adInfo is missing.
     */
    @Override
    public String getId() {
        if ("adx".equalsIgnoreCase(source)) {
            if (adxDrawAd != null) {
                return adxDrawAd.getId();
            }
        }
        if ("tt".equalsIgnoreCase(source)) {
            if (adInfo != null) {
                return adInfo.id;
            }
        }
        if ("ks".equalsIgnoreCase(source)) {
            if (adInfo != null) {
                return adInfo.id;
            }
        }
        if ("gdt".equalsIgnoreCase(source)) {
            if (adInfo != null) {
                return adInfo.id;
            }
        }
        return "";
    }

    /**
     * Returns -1 when no adInfo is set; tt paths treat interaction type 4 as a download ad.
     */
    @Override
    public int getProType() {
        if (adInfo == null) {
            return -1;
        }
        return adInfo.interactionType;
    }

    @Override
    public String getSource() {
        return source;
    }

    /**
     * Same lookup order as getId: the adx SDK title, otherwise adInfo.title, and "" when neither
     * is available.
     */
    @Override
    public String getTitle() {
        if ("adx".equalsIgnoreCase(source)) {
            if (adxDrawAd != null) {
                return adxDrawAd.getTitle();
            }
        }
        if ("tt".equalsIgnoreCase(source)) {
            if (adInfo != null) {
                return adInfo.title;
            }
        }
        if ("ks".equalsIgnoreCase(source)) {
            if (adInfo != null) {
                return adInfo.title;
            }
        }
        if ("gdt".equalsIgnoreCase(source)) {
            if (adInfo != null) {
                return adInfo.title;
            }
        }
        return "";
    }

    /**
     * adx returns its SDK duration unchanged; the other sources convert adInfo.videoDuration from
     * ms to seconds, so 15000 gives 15.0. Without data the result is 0.
     */
    @Override
    public double getVideoDuration() {
        if ("adx".equalsIgnoreCase(source)) {
            if (adxDrawAd != null) {
                return adxDrawAd.getDuration();
            }
        }
        if ("tt".equalsIgnoreCase(source)) {
            if (adInfo != null) {
                return adInfo.videoDuration / 1000.0;
            }
        }
        if ("ks".equalsIgnoreCase(source)) {
            if (adInfo != null) {
                return adInfo.videoDuration / 1000.0;
            }
        }
        if ("gdt".equalsIgnoreCase(source)) {
            if (adInfo != null) {
                return adInfo.videoDuration / 1000.0;
            }
        }
        return 0;
    }

    @Override
    public String getWfSort() {
        if (adInfo == null) {
            return "";
        }
        return adInfo.wfSort;
    }

    @Override
    public boolean isValid() {
        // default validity is 20 minutes
        long expire = 1200000L;
        // getTimeoutMillis() is in ms, and 0 or less keeps the default. For example, 300000 makes the
        // ad invalid 5 minutes after construction.
        if (adInfo != null && adInfo.getTimeoutMillis() > 0) {
            expire = adInfo.getTimeoutMillis();
        }
        // The bound is strict: with the default expire of 1200000 ms, an ad aged 1199999 ms is
        // valid and one aged exactly 1200000 ms is not.
        return System.currentTimeMillis() - createTime < expire;
    }

    /**
     * Tears down per-instance state so late SDK callbacks find no holders or listeners to reach.
     * Some ad objects are destroyed and others only dropped, and gdtAdData is left for destroy().
     */
    @Override
    public void release() {
        if (adxDrawAd != null) {
            // The adx ad is both destroyed and nulled, so later getters fall back to their empty
            // values.
            adxDrawAd.destroy();
            adxDrawAd = null;
        }
        if (ttFeedAd != null) {
            // The tt feed ad is only dropped here; destroy() is the method that destroys it, so
            // calling destroy() after this skips it.
            ttFeedAd = null;
        }
        if (ttExpressAd != null) {
            // The express ad is destroyed but the reference is kept, so getDrawView and
            // setInteractionListener still reach its branch.
            ttExpressAd.destroy();
        }
        if (ksDrawAd != null) {
            ksDrawAd = null;
        }
        drawViewHolder = null;
        gdtViewHolder = null;
        drawView = null;
        if (detailAnimator != null) {
            // Listeners are removed before cancel because cancel would otherwise run
            // onAnimationEnd, which dereferences drawViewHolder, already null at this point.
            detailAnimator.removeAllListeners();
            detailAnimator.cancel();
            detailAnimator = null;
        }
        // Drops the pending adx start and the action-button steps that render scheduled, so they
        // never touch released views.
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            // The timer is static, so this also stops a countdown that another instance may have
            // started.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // With the listeners null, any SDK callback that still arrives only reports to AdReporter
        // and forwards nothing.
        interactionListener = null;
        videoListener = null;
        customItemClickListener = null;
    }

    /**
     * adx playback starts here, and the tt feed draw layout replays its detail animation; the ks,
     * gdt, express and scene-1/2/3 tt paths do nothing. The draw layout branch reads
     * drawViewHolder, so it needs setInteractionListener to have run first.
     */
    @Override
    public void render() {

        if ("adx".equalsIgnoreCase(source)) {
            if (adxDrawAd != null) {
                // The start is posted to the main looper, so it runs on a later pass of the main
                // thread rather than during this call, and release() can still cancel it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adxDrawAd.startVideo();
                    }
                });
                return;
            }
        }
        if ("tt".equalsIgnoreCase(source)) {
            if (ttFeedAd != null && scene != 1 && scene != 2 && scene != 3) {
                // A running animation from an earlier render is cancelled so two animations never
                // drive the same views; the listener of that animator stays attached.
                if (detailAnimator != null) {
                    detailAnimator.cancel();
                    detailAnimator = null;
                }
                // Resets the views to the start state each time: the button is hidden and
                // unselected, the card is hidden and parked 1000 px to the left, and the detail
                // row sits at 0, so every render replays the same sequence.
                drawViewHolder.btn_video_ad_action.setVisibility(View.GONE);
                drawViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                drawViewHolder.rl_ad_detail_card.setTranslationX(-1000);
                drawViewHolder.rl_ad_detail_card.clearAnimation();
                drawViewHolder.ll_ad_detail.setTranslationX(0);
                drawViewHolder.ll_ad_detail.clearAnimation();

                drawViewHolder.btn_video_ad_action.setSelected(false);
                // The animator comes from a resource and targets the detail row; this context
                // comes from AdTool, while the layouts use AdUnionTool's context.
                detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
                detailAnimator.setTarget(drawViewHolder.ll_ad_detail);
                detailAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // The action button appears 3 s after the animation starts and is
                        // selected at 5 s.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                drawViewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
                            }
                        }, 3000);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                drawViewHolder.btn_video_ad_action.setSelected(true);
                            }
                        }, 5000);

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // When the detail-row animation ends, the card becomes visible and slides
                        // from -1000 to 0 over 300 ms.
                        drawViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                        drawViewHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                detailAnimator.start();
            }
        }
    }

    /**
     * Only the gdt ad needs a resume call; the other sources ignore this.
     */
    @Override
    public void resume() {
        if (gdtAdData != null) {
            gdtAdData.resume();
        }
    }

    /**
     * Callbacks read this field when they fire, so events after a replacement report against the
     * new info.
     */
    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * Set once by setInteractionListener; callbacks read it at event time and check it for null,
     * except the tt feed render-success call below.
     */
    InteractionListener interactionListener;

    /**
     * Read at click time by the download confirmation dialog and title clicks, so it can be set
     * before or after setInteractionListener.
     */
    CustomItemClickListener customItemClickListener;

    @Override
    public void setCustomItemClickListener(CustomItemClickListener listener) {
        customItemClickListener = listener;
    }

    /**
     * Builds and wires the view for the source; once a non-null listener is stored, later calls
     * return at once, so the views and SDK callbacks are set up at most once per instance.
     */
    @Override
    public void setInteractionListener(UnionDrawVideoAd.InteractionListener listener) {
        if (this.interactionListener == null) {
            this.interactionListener = listener;
        } else {
            return;
        }
        if ("adx".equalsIgnoreCase(source)) {
            if (adxDrawAd != null) {
                // The adx SDK reports render success through this listener; show, click and
                // render-failure events are dropped.
                adxDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    @Override
                    public void onAdClicked(View view, int type) {

                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {

                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Only render success is forwarded to the listener passed in; the other
                        // adx interaction callbacks are ignored.
                        listener.onRenderSuccess(view, width, height);
                    }
                });
                // adx video events are forwarded without AdReporter calls, and no pause, resume or
                // load events are passed on.
                adxDrawAd.setVideoCallbackListener(new LiquidDrawVideoAd.VideoCallbackListener() {
                    @Override
                    public void onVideoAdStartPlay() {
                        if (videoListener != null) {
                            videoListener.onVideoAdStartPlay();
                        }
                    }

                    @Override
                    public void onVideoAdComplete() {
                        if (videoListener != null) {
                            videoListener.onVideoAdComplete();
                        }
                    }

                    @Override
                    public void onVideoError(int code, int extra) {
                        if (videoListener != null) {
                            videoListener.onVideoError(code, extra);
                        }
                    }
                });
                // Rendering happens in the adx SDK, and its onRenderSuccess above is the only
                // success signal on this path.
                adxDrawAd.render();
                return;
            }
        }

        if ("tt".equalsIgnoreCase(source)) {
            if (ttFeedAd != null) {
                // Scenes 1, 2 and 3 use the tt layout in the else branch; every other scene uses
                // the draw layout that render() animates.
                if (scene != 1 && scene != 2 && scene != 3) {
                    Context context = AdUnionTool.getAdTool().getContext();
                    if (ttFeedAd != null) {
                        ttFeedAd.setCanInterruptVideoPlay(true);
                        // The draw layout is inflated with no parent; drawView and drawViewHolder
                        // are the fields getDrawView and render use later.
                        drawView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
                        drawViewHolder = new DrawVideoAdViewHolder(drawView);
                        drawViewHolder.video_layout.setVisibility(View.VISIBLE);
                        // The SDK video view is fetched now and placed into video_layout once the
                        // text and icons are filled.
                        View videoView = ttFeedAd.getAdView();
                        ttFeedAd.setCanInterruptVideoPlay(true);
                        // Icons load from the SDK image URL through Glide; without a URL, both
                        // icons show the ad logo bitmap.
                        if (ttFeedAd.getIcon() != null && ttFeedAd.getIcon().getImageUrl() != null) {
                            Glide.with(context).load(ttFeedAd.getIcon().getImageUrl()).into(drawViewHolder.iv_head_icon);
                            Glide.with(context).load(ttFeedAd.getIcon().getImageUrl()).into(drawViewHolder.iv_app_icon);
                        } else {
                            drawViewHolder.iv_head_icon.setImageBitmap(ttFeedAd.getAdLogo());
                            drawViewHolder.iv_app_icon.setImageBitmap(ttFeedAd.getAdLogo());
                        }
                        if (ttFeedAd.getVideoCoverImage() != null && ttFeedAd.getVideoCoverImage().getImageUrl() != null) {
                            Glide.with(context).load(ttFeedAd.getVideoCoverImage().getImageUrl()).into(drawViewHolder.img_thumb);
                        }
                        drawViewHolder.user_nick_name.setText(ttFeedAd.getTitle());
                        drawViewHolder.tv_app_name.setText(ttFeedAd.getTitle());
                        drawViewHolder.tv_desc.setText(ttFeedAd.getDescription());
                        drawViewHolder.tv_app_desc.setText(ttFeedAd.getDescription());
                        // Builds an inline logo sized 28 by 16 dp, which is 74 by 42 px at density
                        // 2.625 by dp2px, to end the description.
                        Drawable drawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
                        drawable.setBounds(0, 0, dp2px(context, 28), dp2px(context, 16));
                        ImageSpan imageSpan = new ImageSpan(drawable);
                        SpannableString spanString = new SpannableString(" ad");
                        // Span indexes 1 to 3 cover "ad", so the logo replaces those two letters
                        // and the leading space separates it from the description text.
                        spanString.setSpan(imageSpan, 1, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        drawViewHolder.tv_desc.append(spanString);
                        // Any earlier child is cleared so the holder shows only this ad's video
                        // view.
                        drawViewHolder.video_layout.removeAllViews();
                        drawViewHolder.video_layout.addView(videoView);
                        // The progress bar maximum is the SDK duration times 1000, truncated to
                        // int: 15.5 gives 15500.
                        int maxDuration = (int) (ttFeedAd.getVideoDuration() * 1000);
                        drawViewHolder.pb_ad.setMax(maxDuration);
                        // Close slides the card back to -1000 over 300 ms, and when it really
                        // ended there, the detail row returns to 0, ready for the next render.
                        drawViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                drawViewHolder.rl_ad_detail_card.animate().translationX(-1000).setDuration(300).setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        if (drawViewHolder.rl_ad_detail_card.getTranslationX() == -1000) {
                                            drawViewHolder.ll_ad_detail.animate().translationX(0).setDuration(300).start();
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                }).start();
                            }
                        });
                        drawViewHolder.tv_video_ad_action.setSelected(true);
                        // If the button text equals the view_detail string, both action texts get
                        // " >" appended; otherwise the SDK text is used as is.
                        if (context.getResources().getString(R.string.view_detail).equals(ttFeedAd.getButtonText())) {
                            drawViewHolder.btn_video_ad_action.setText(ttFeedAd.getButtonText() + " >");
                            drawViewHolder.tv_video_ad_action.setText(ttFeedAd.getButtonText() + " >");
                        } else {
                            drawViewHolder.btn_video_ad_action.setText(ttFeedAd.getButtonText());
                            drawViewHolder.tv_video_ad_action.setText(ttFeedAd.getButtonText());
                        }

                        // The container and both action views are clickable, and the creative list
                        // stays empty; clicks are reported only from onAdCreativeClick, while
                        // onAdClicked does nothing.
                        List<View> clickViewList = new ArrayList<>();
                        clickViewList.add(drawViewHolder.layout_container_ad);

                        ArrayList<View> creativeViewList = new ArrayList<>();
                        clickViewList.add(drawViewHolder.btn_video_ad_action);
                        clickViewList.add(drawViewHolder.tv_video_ad_action);
                        ttFeedAd.registerViewForInteraction(drawViewHolder.layout_container_ad, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, TTNativeAd ad) {

                            }

                            @Override
                            public void onAdCreativeClick(View view, TTNativeAd ad) {
                                AdReporter.reportClick(adInfo);
                                if (interactionListener != null) {
                                    interactionListener.onAdClick(view, 0);
                                }
                            }

                            @Override
                            public void onAdShow(TTNativeAd ad) {
                                // Each show is forwarded with no view and type 0, reported as show
                                // and exposure, and triggers a preload for the same slot.
                                if (interactionListener != null) {
                                    interactionListener.onAdShow(null, 0);
                                }
                                AdReporter.reportShow(adInfo);
                                AdReporter.reportExposure(adInfo);
                                AdManager.getInstance().preloadDrawAdWf(adSlot);
                            }
                        });

                        // Video callbacks are forwarded to videoListener if one is set, with
                        // AdReporter calls for pause duration, completion and errors.
                        ttFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                            @Override
                            public void onVideoLoad(TTFeedAd ad) {
                                if (videoListener != null) {
                                    videoListener.onVideoLoad();
                                }
                            }

                            @Override
                            public void onVideoError(int code, int extra) {
                                if (videoListener != null) {
                                    videoListener.onVideoError(code, extra);
                                }
                                // Reported under code 60009 for source "tt" with the detail built
                                // as code, colon, extra.
                                AdReporter.reportError(adInfo.slotId, "tt", 60009, "" + code + ":" + extra);
                            }

                            @Override
                            public void onVideoAdStartPlay(TTFeedAd ad) {
                                playStartTime = System.currentTimeMillis();
                                if (videoListener != null) {
                                    videoListener.onVideoAdStartPlay();
                                }
                            }

                            @Override
                            public void onVideoAdPaused(TTFeedAd ad) {
                                AdReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                                playStartTime = 0;
                                if (videoListener != null) {
                                    videoListener.onVideoAdPaused();
                                }
                            }

                            @Override
                            public void onVideoAdContinuePlay(TTFeedAd ad) {
                                if (videoListener != null) {
                                    videoListener.onVideoAdContinuePlay();
                                }
                            }

                            @Override
                            public void onProgressUpdate(long currentPlayTime, long videoTotalTime) {
                                if (videoListener != null) {
                                    videoListener.onProgressUpdate(currentPlayTime, videoTotalTime);
                                }
                            }

                            @Override
                            public void onVideoAdComplete(TTFeedAd ad) {
                                AdReporter.reportVideoComplete(adInfo);
                                if (videoListener != null) {
                                    videoListener.onVideoAdComplete();
                                }
                            }
                        });
                        //apk下载回调
                        if (ttFeedAd.getInteractionType() == 4) {
                            // Only interaction type 4 gets a download listener. Each flag belongs
                            // to this listener instance, so download start and download finish are
                            // each reported at most once however often the SDK repeats the
                            // callback.
                            ttFeedAd.setDownloadListener(new TTAppDownloadListener() {
                                private boolean downloadActiveSent;
                                private boolean downloadFinishedSent;

                                @Override
                                public void onIdle() {

                                }

                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    if (!downloadActiveSent) {
                                        AdReporter.reportDownloadStart(adInfo);
                                        downloadActiveSent = true;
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
                                    if (!downloadFinishedSent) {
                                        AdReporter.reportDownloadFinished(adInfo);
                                        // When adInfo exists, the finished download also registers
                                        // an install listener for adInfo's package name.
                                        if (adInfo != null)
                                            ToutiaoAdHelper.addInstallListener(adInfo.packageName, adInfo);
                                        downloadFinishedSent = true;
                                    }
                                }

                                @Override
                                public void onInstalled(String fileName, String appName) {

                                }
                            });
                        }

                    }

                } else {
                    Context context = AdUnionTool.getAdTool().getContext();
                    if (ttFeedAd != null) {
                        ttFeedAd.setCanInterruptVideoPlay(true);
                        // Scenes 1, 2 and 3 share the tt layout; scene 3 starts with the info
                        // container hidden and slides it in after exposure.
                        drawView = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
                        ttViewHolder = new TTDrawVideoAdViewHolder(drawView);
                        if (scene == 3) {
                            ttViewHolder.adInfoContainer.setVisibility(View.GONE);
                        } else {
                            ttViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                        }
                        ttViewHolder.video_layout.setVisibility(View.VISIBLE);
                        View videoView = ttFeedAd.getAdView();
                        ttFeedAd.setCanInterruptVideoPlay(true);
                        if (ttFeedAd.getVideoCoverImage() != null && ttFeedAd.getVideoCoverImage().getImageUrl() != null) {
                            Glide.with(context).load(ttFeedAd.getVideoCoverImage().getImageUrl()).into(ttViewHolder.img_thumb);
                        }
                        ttViewHolder.ad_title.setText(ttFeedAd.getTitle());
                        // Interaction type 4 gets the download label and all other types the
                        // landing label.
                        ttViewHolder.ad_action.setText(ttFeedAd.getInteractionType() == 4 ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                        // Same rule as the gdt view: scene 1 shows the reward text and shows the
                        // time label only when a duration is known, and other scenes show the
                        // title.
                        if (scene == 1) {
                            if (adInfo != null && adInfo.videoDuration > 0) {
                                ttViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                            } else {
                                ttViewHolder.ad_video_time.setVisibility(View.GONE);
                            }
                            ttViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
                        } else {
                            ttViewHolder.ad_video_time.setVisibility(View.GONE);
                            ttViewHolder.tv_ad_desc.setText(ttFeedAd.getTitle());
                        }
                        // The container is always clickable. The title row is clickable for
                        // non-download ads, while download ads make it open the confirmation
                        // dialog.
                        List<View> clickViewList = new ArrayList<>();
                        clickViewList.add(ttViewHolder.layout_container_ad);

                        ArrayList<View> creativeViewList = new ArrayList<>();
                        if (ttFeedAd.getInteractionType() != 4) {
                            clickViewList.add(ttViewHolder.layoutTitle);
                        } else {
                            ttViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    BLogger.d("UAD_LOG", "gdtAdViewHolder.layoutTitle click");
                                    Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                        @Override
                                        public void onDownload() {
                                            // Confirming clicks the action layout, which is
                                            // registered as clickable, so the SDK handles the
                                            // download through its normal click path.
                                            ttViewHolder.layoutAction.performClick();
                                            if (customItemClickListener != null) {
                                                customItemClickListener.onDownload();
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            if (customItemClickListener != null) {
                                                customItemClickListener.onCancel();
                                            }
                                        }
                                    }, adInfo);
                                    if (customItemClickListener != null) {
                                        // onTitleClick receives the tt interaction type, which is
                                        // 4 on this path.
                                        customItemClickListener.onTitleClick(ttFeedAd.getInteractionType());
                                    }
                                    if (UnionActivityUtils.getInstance().getCurrentActivity() != null
                                            && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                                            && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                        dialog.show();
                                    }
                                }
                            });
                        }
                        // The action layout is registered as clickable for every interaction type.
                        clickViewList.add(ttViewHolder.layoutAction);
                        ttFeedAd.registerViewForInteraction(ttViewHolder.layout_container_ad, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, TTNativeAd ad) {

                            }

                            @Override
                            public void onAdCreativeClick(View view, TTNativeAd ad) {
                                AdReporter.reportClick(adInfo);
                                if (interactionListener != null) {
                                    interactionListener.onAdClick(view, 0);
                                }
                            }

                            @Override
                            public void onAdShow(TTNativeAd ad) {
                                if (interactionListener != null) {
                                    interactionListener.onAdShow(null, 0);
                                }
                                AdReporter.reportShow(adInfo);
                                AdReporter.reportExposure(adInfo);
                                AdManager.getInstance().preloadDrawAdWf(adSlot);
                                // Same delayed slide-in as the gdt path: for scene 3, 3000 ms
                                // after the show a 400 ms slide is built, and 500 ms later the
                                // container appears and slides up from one own-height below. These
                                // steps are posted to the view, so release() does not remove them.
                                RelativeLayout adLayout = ttViewHolder != null ? ttViewHolder.adInfoContainer : null;
                                if (adLayout != null) {
                                    try {
                                        if (scene == 3) {
                                            adLayout.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (adLayout != null) {
                                                        final TranslateAnimation animation = new TranslateAnimation(
                                                                Animation.RELATIVE_TO_SELF, 0.0f,
                                                                Animation.RELATIVE_TO_SELF, 0.0f,
                                                                Animation.RELATIVE_TO_SELF, 1.0f,
                                                                Animation.RELATIVE_TO_SELF, 0.0f);
                                                        animation.setDuration(400L);
                                                        adLayout.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                adLayout.setVisibility(View.VISIBLE);
                                                                adLayout.startAnimation(animation);
                                                            }
                                                        }, 500);
                                                    }
                                                }
                                            }, 3000);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });

                        ttFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                            @Override
                            public void onVideoLoad(TTFeedAd ad) {
                                if (videoListener != null) {
                                    videoListener.onVideoLoad();
                                }
                            }

                            @Override
                            public void onVideoError(int code, int extra) {
                                if (videoListener != null) {
                                    videoListener.onVideoError(code, extra);
                                }
                                AdReporter.reportError(adInfo.slotId, "tt", 60009, "" + code + ":" + extra);
                            }

                            @Override
                            public void onVideoAdStartPlay(TTFeedAd ad) {
                                playStartTime = System.currentTimeMillis();
                                if (videoListener != null) {
                                    videoListener.onVideoAdStartPlay();
                                }
                                // Scene-1 countdown with the same rules as the gdt path: the
                                // shared timer is cancelled, then a new one counts from the full
                                // duration and updates the tt time label.
                                if (scene == 1 && adInfo != null && adInfo.videoDuration > 0) {
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                        countDownTimer = null;
                                    }
                                    remainingTime = adInfo.videoDuration;
                                    countDownTimer = new CountDownTimer(remainingTime, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            try {
                                                remainingTime = remainingTime - 1000;
                                                if (millisUntilFinished < 0) {
                                                    ttViewHolder.ad_video_time.setText("0s");
                                                } else {
                                                    ttViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                                }
                                            } catch (Exception e) {

                                            }
                                            BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                        }

                                        @Override
                                        public void onFinish() {

                                        }

                                    };
                                    countDownTimer.start();
                                }
                            }

                            @Override
                            public void onVideoAdPaused(TTFeedAd ad) {
                                AdReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                                playStartTime = 0;
                                if (videoListener != null) {
                                    videoListener.onVideoAdPaused();
                                }
                                // The paused timer is cancelled but kept in the field; the resume
                                // branch below replaces it.
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                            }

                            @Override
                            public void onVideoAdContinuePlay(TTFeedAd ad) {
                                if (videoListener != null) {
                                    videoListener.onVideoAdContinuePlay();
                                }
                                // As in the GDT path, a countdown the pause stopped restarts from
                                // the time left.
                                if (scene == 1 && remainingTime > 0) {
                                    // The old timer is discarded because a cancelled
                                    // CountDownTimer cannot continue from where it stopped.
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                        countDownTimer = null;
                                    }
                                    countDownTimer = new CountDownTimer(remainingTime, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            try {
                                                remainingTime = remainingTime - 1000;
                                                if (millisUntilFinished < 0) {
                                                    ttViewHolder.ad_video_time.setText("0s");
                                                } else {
                                                    ttViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                                }
                                            } catch (Exception e) {

                                            }
                                            BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                        }

                                        @Override
                                        public void onFinish() {

                                        }

                                    };
                                    countDownTimer.start();
                                }
                            }

                            @Override
                            public void onProgressUpdate(long currentPlayTime, long videoTotalTime) {
                                if (videoListener != null) {
                                    videoListener.onProgressUpdate(currentPlayTime, videoTotalTime);
                                }
                            }

                            @Override
                            public void onVideoAdComplete(TTFeedAd ad) {
                                AdReporter.reportVideoComplete(adInfo);
                                if (videoListener != null) {
                                    videoListener.onVideoAdComplete();
                                }
                            }
                        });
                        //apk下载回调
                        if (ttFeedAd.getInteractionType() == 4) {
                            ttFeedAd.setDownloadListener(new TTAppDownloadListener() {
                                private boolean downloadActiveSent;
                                private boolean downloadFinishedSent;

                                @Override
                                public void onIdle() {

                                }

                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    if (!downloadActiveSent) {
                                        AdReporter.reportDownloadStart(adInfo);
                                        downloadActiveSent = true;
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
                                    if (!downloadFinishedSent) {
                                        AdReporter.reportDownloadFinished(adInfo);
                                        if (adInfo != null)
                                            ToutiaoAdHelper.addInstallListener(adInfo.packageName, adInfo);
                                        downloadFinishedSent = true;
                                    }
                                }

                                @Override
                                public void onInstalled(String fileName, String appName) {

                                }
                            });
                        }

                        // The video view goes in last, after all listeners are set, and replaces
                        // any earlier child.
                        ttViewHolder.video_layout.removeAllViews();
                        ttViewHolder.video_layout.addView(videoView);

                    }
                }
                // Render success is reported at once with the inflated view and zero width and
                // height for both tt feed layouts, using the stored listener without a null check.
                interactionListener.onRenderSuccess(drawView, 0, 0);
                return;
            }
        }
        if ("gdt".equalsIgnoreCase(source)) {
            if (gdtAdData != null) {
                // The gdt view is built and bound in one step and reported at once with zero size;
                // a later call cannot rebuild it because of the guard at the top.
                drawView = createGdtView(gdtAdData);
                listener.onRenderSuccess(drawView, 0, 0);
                return;
            }

        }

        if ("tt".equalsIgnoreCase(source)) {
            if (ttExpressAd != null) {
                // Unlike the feed paths, nothing is inflated here: the express SDK renders its own
                // view, and success or failure arrives through onRenderSuccess or onRenderFail.
                ttExpressAd.setCanInterruptVideoPlay(true);
                //设置广告互动监听回调
                ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // All four express interaction events reach the caller with the SDK's view
                        // and type; clicks and shows are also reported, and a show starts the
                        // preload.
                        if (interactionListener != null) {
                            interactionListener.onAdClick(view, type);
                        }
                        AdReporter.reportClick(adInfo);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (interactionListener != null) {
                            interactionListener.onAdShow(view, type);
                        }
                        AdReporter.reportShow(adInfo);
                        AdReporter.reportExposure(adInfo);
                        AdManager.getInstance().preloadDrawAdWf(adSlot);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        if (interactionListener != null) {
                            interactionListener.onRenderFail(view, msg, code);
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (interactionListener != null) {
                            interactionListener.onRenderSuccess(view, width, height);
                        }
                    }
                });
                // Same forwarding and reporting as the feed video listener, without any countdown,
                // since the express path never reads scene.
                ttExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                    @Override
                    public void onVideoLoad() {
                        if (videoListener != null) {
                            videoListener.onVideoLoad();
                        }
                    }

                    @Override
                    public void onVideoError(int code, int extra) {
                        if (videoListener != null) {
                            videoListener.onVideoError(code, extra);
                        }
                        AdReporter.reportError(adInfo.slotId, "tt", 60009, "" + code + ":" + extra);
                    }

                    @Override
                    public void onVideoAdStartPlay() {
                        playStartTime = System.currentTimeMillis();
                        if (videoListener != null) {
                            videoListener.onVideoAdStartPlay();
                        }
                    }

                    @Override
                    public void onVideoAdPaused() {
                        AdReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                        playStartTime = 0;
                        if (videoListener != null) {
                            videoListener.onVideoAdPaused();
                        }
                    }

                    @Override
                    public void onVideoAdContinuePlay() {
                        if (videoListener != null) {
                            videoListener.onVideoAdContinuePlay();
                        }
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                        if (videoListener != null) {
                            videoListener.onProgressUpdate(current, duration);
                        }
                    }

                    @Override
                    public void onClickRetry() {

                    }

                    @Override
                    public void onVideoAdComplete() {
                        AdReporter.reportVideoComplete(adInfo);
                        if (videoListener != null) {
                            videoListener.onVideoAdComplete();
                        }
                    }
                });

                //apk下载回调
                if (ttExpressAd.getInteractionType() == 4) {
                    // As in the feed paths, download start and finish are each reported at most
                    // once per listener, and a finished download registers an install listener
                    // when adInfo exists.
                    ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                        private boolean downloadActiveSent;
                        private boolean downloadFinishedSent;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!downloadActiveSent) {
                                AdReporter.reportDownloadStart(adInfo);
                                downloadActiveSent = true;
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
                            if (!downloadFinishedSent) {
                                AdReporter.reportDownloadFinished(adInfo);
                                if (adInfo != null)
                                    ToutiaoAdHelper.addInstallListener(adInfo.packageName, adInfo);
                                downloadFinishedSent = true;
                            }
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
                // Starts the SDK render, whose result comes back through the interaction listener
                // set above.
                ttExpressAd.render();
                return;
            }
        }
        if ("ks".equalsIgnoreCase(source)) {
            if (ksDrawAd != null) {
                // ks reports success before its SDK listener is attached, passing a view built for
                // the current activity, the screen width in dp from UIUtils and UIUtils' height
                // for that activity.
                if (listener != null) {
                    float width = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                    float height = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                    listener.onRenderSuccess(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()), width, height);
                }
                // Show and click are forwarded and reported as in the other sources; the video
                // callbacks also drive the scene-1 countdown.
                ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        if (interactionListener != null) {
                            interactionListener.onAdShow(null, 0);
                        }
                        AdReporter.reportShow(adInfo);
                        AdReporter.reportExposure(adInfo);
                        AdManager.getInstance().preloadDrawAdWf(adSlot);
                    }

                    @Override
                    public void onAdClicked() {
                        if (interactionListener != null) {
                            interactionListener.onAdClick(null, 0);
                        }
                        AdReporter.reportClick(adInfo);
                    }

                    @Override
                    public void onVideoPlayStart() {
                        // Marks the start for the pause duration report, then starts the scene-1
                        // countdown under the same rules as the other sources.
                        playStartTime = System.currentTimeMillis();
                        if (videoListener != null) {
                            videoListener.onVideoAdStartPlay();
                        }
                        BLogger.d("UAD_LOG", "onVideoPlayStart");
                        if (scene == 1 && adInfo != null && adInfo.videoDuration > 0) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            // Every start counts from the full duration, so a restart does not
                            // carry over time left from a pause.
                            remainingTime = adInfo.videoDuration;
                            countDownTimer = new CountDownTimer(remainingTime, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        remainingTime = remainingTime - 1000;
                                        if (millisUntilFinished < 0) {
                                            ksViewHolder.ad_video_time.setText("0s");
                                        } else {
                                            ksViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                        }
                                    } catch (Exception e) {

                                    }
                                    BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                }

                                @Override
                                public void onFinish() {

                                }

                            };
                            countDownTimer.start();
                        }
                    }

                    @Override
                    public void onVideoPlayError() {
                        if (videoListener != null) {
                            // The ks callback carries no error code, so a fixed 403 is passed as
                            // both code and extra and reported as "403:403" under code 60009.
                            videoListener.onVideoError(403, 403);
                        }
                        AdReporter.reportError(adInfo.slotId, "ks", 60009, "403:403");
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        // Completion is reported before the listener is told, and no label is
                        // reset here.
                        AdReporter.reportVideoComplete(adInfo);
                        if (videoListener != null) {
                            videoListener.onVideoAdComplete();
                        }
                    }

                    @Override
                    public void onVideoPlayPause() {
                        BLogger.d("UAD_LOG", "onVideoPlayPause");
                        // Same duration report as the other sources, measured from the last play
                        // start; the timer is cancelled but left in the field.
                        AdReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                        playStartTime = 0;
                        if (videoListener != null) {
                            videoListener.onVideoAdPaused();
                        }
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                    }

                    @Override
                    public void onVideoPlayResume() {
                        BLogger.d("UAD_LOG", "onVideoPlayResume");
                        if (videoListener != null) {
                            videoListener.onVideoAdContinuePlay();
                        }
                        // Resume restarts the countdown only in scene 1 with adInfo present and
                        // time still left, building a new timer from remainingTime.
                        if (scene == 1 && adInfo != null && remainingTime > 0) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            countDownTimer = new CountDownTimer(remainingTime, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        remainingTime = remainingTime - 1000;
                                        if (millisUntilFinished < 0) {
                                            ksViewHolder.ad_video_time.setText("0s");
                                        } else {
                                            ksViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                        }
                                    } catch (Exception e) {

                                    }
                                    BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                }

                                @Override
                                public void onFinish() {

                                }

                            };
                            countDownTimer.start();
                        }
                    }
                });
            }
        }
    }

    /**
     * Read at event time by every video callback, so it can be set before or after
     * setInteractionListener; null simply skips forwarding.
     */
    VideoListener videoListener;

    @Override
    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }


    @Override
    public String source() {
        // This is adInfo.adSource, which can differ from getSource(), the SDK tag fixed by the
        // constructor. Null without adInfo.
        if (adInfo != null) {
            return adInfo.adSource;
        }
        return null;
    }
}
