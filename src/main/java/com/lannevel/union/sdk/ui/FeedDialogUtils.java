/*
 * Shows a feed or splash ad from a full-screen video ad inside a single full-screen dialog held in
 * a static field. open replaces any existing dialog with a new one whose content is an empty
 * FrameLayout, and the show methods put the network's ad view into it. Feed ads install an
 * AdRenderListener and a dismiss handler, then start the network's render; the dialog appears only
 * on render success, and its dismissal reports the close, decides the reward by watch time and
 * preloads more video ads. Splash ads show the dialog at once and end when their listeners call
 * onRenderFail, which dismisses it.
 */
package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.UnionFullScreenVideoAdImpl;
import com.lannevel.union.sdk.ad.UnionFullScreenVideoAdImpl.CsjExpressDislikeCallback;
import com.lannevel.union.sdk.ad.UnionFullScreenVideoAdImpl.CsjExpressInteractionListener;
import com.lannevel.union.sdk.ad.CsjExpressDownloadListener;
import com.lannevel.union.sdk.ad.UnionFullScreenVideoAdImpl.KsFeedInteractionListener;
import com.lannevel.union.sdk.ad.CsjSplashAdListener;
import com.lannevel.union.sdk.ad.CsjSplashDownloadListener;
import com.lannevel.union.sdk.ad.UnionFullScreenVideoAdImpl.KsFeedRenderListener;
import com.lannevel.union.sdk.ad.KsSplashAdListener;
import com.lannevel.union.sdk.ad.UnionFullScreenVideoAdImpl.SspExpressCloseListener;
import com.lannevel.union.sdk.ad.UnionFullScreenVideoAdImpl.SspExpressDownloadWindowListener;
import com.lannevel.union.sdk.ad.UnionFullScreenVideoAdImpl.SspExpressDislikeListener;
import com.lannevel.union.sdk.ad.UnionFullScreenVideoAdImpl.SspExpressInteractionListener;
import com.lannevel.union.sdk.adload.AdLoadDispatcher;
import com.lannevel.union.sdk.adload.RewardChecker;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.SigmobAdapter;
import com.lannevel.union.sdk.report.AdReporter;

/**
 * Shows feed and splash ads that stand in for a full-screen video inside one full-screen dialog.
 */
public final class FeedDialogUtils {
    /**
     * Compared with the CSJ ads' getInteractionType; only a matching ad gets a download listener.
     */
    private static final int INTERACTION_TYPE_DOWNLOAD = 4;
    /**
     * The one dialog currently in use; open replaces it and dismissFeedDialog clears it, so every
     * call here acts on the newest dialog.
     */
    private static Dialog dialog;

    /** The dialog's side of the network bridges; onRenderFail also means the ad has ended. */
    public interface AdRenderListener {
        void onRenderSuccess();

        void onRenderFail(String reason);
    }

    /**
     * Feed ads render first and are shown on success; closing the dialog closes the ad (report,
     * reward by watch time, listener, refill).
     */
    public static void showFeedDialog(final Activity activity, final UnionFullScreenVideoAdImpl ad, final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        final FrameLayout container = open(activity);
        // Captured so render callbacks can tell whether this dialog has since been replaced by a
        // later call.
        final Dialog shown = dialog;
        // A one-element array so the anonymous listeners can write it; 0 means the dialog was
        // never shown.
        final long[] shownAt = {0};
        ad.renderListener = new AdRenderListener() {
            @Override
            public void onRenderSuccess() {
                // A render result that arrives after another dialog replaced or cleared this one
                // is dropped.
                if (shown != dialog) {
                    return;
                }
                View view = null;
                if (ad.csjExpressAd != null) {
                    view = ad.csjExpressAd.getExpressAdView();
                } else if (ad.sspExpressResponse != null) {
                    view = ad.sspExpressResponse.getExpressAdView();
                }
                // A view that already has a parent is not added again, since addView rejects a
                // child that is attached elsewhere.
                if (view != null && view.getParent() == null) {
                    container.addView(view);
                }
                // Set before show so the dismiss handler always measures from a real show time.
                shownAt[0] = System.currentTimeMillis();
                shown.show();
            }

            @Override
            public void onRenderFail(String reason) {
                BLogger.e("UAD_LOG", "feed dialog render fail " + reason);
                // Before the dialog was shown the failure is a show error; after it, a failure
                // only means the ad ended, so just the dismiss below runs.
                if (shownAt[0] == 0) {
                    AdReporter.reportShowError(ad.getAdInfo(), ad.source());
                    if (listener != null) {
                        listener.onVideoError();
                    }
                }
                // When the dialog was never shown, isShowing is false and dismiss is not called,
                // so the close and reward handler below does not run.
                dismissFeedDialog();
            }
        };
        shown.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                AdInfo adInfo = ad.getAdInfo();
                // Watch time is now minus the show time, e.g. shown at 10,000 ms and dismissed at
                // 25,000 ms passes 15,000 ms to RewardChecker.
                boolean isReward = RewardChecker.checkReward(adInfo, System.currentTimeMillis() - shownAt[0]);
                AdReporter.reportClose(adInfo);
                if (isReward) {
                    AdReporter.reportReward(adInfo);
                }
                if (listener != null) {
                    listener.onRewardVerify(isReward, 0, "");
                    listener.onAdClose();
                }
                // Closing the ad triggers a refill of the video ad cache for this ad's info.
                AdLoadDispatcher.preloadVideoAds(adInfo);
            }
        });
        // The first non-null network field picks the branch, so CSJ wins over GDT, Kuaishou and
        // SSP when more than one is set.
        if (ad.csjExpressAd != null) {
            ad.csjExpressAd.setExpressInteractionListener(new CsjExpressInteractionListener(ad, listener, ad.renderListener));
            if (ad.csjExpressAd.getInteractionType() == INTERACTION_TYPE_DOWNLOAD) {
                ad.csjExpressAd.setDownloadListener(new CsjExpressDownloadListener(ad));
            }
            ad.csjExpressAd.setDislikeCallback(activity, new CsjExpressDislikeCallback(ad));
            ad.csjExpressAd.render();
        } else if (ad.gdtFeedView != null) {
            // The GDT view is added before render, unlike CSJ and SSP whose views are fetched in
            // onRenderSuccess.
            container.addView(ad.gdtFeedView);
            ad.gdtFeedView.render();
        } else if (ad.ksFeedAd != null) {
            ad.ksFeedAd.setAdInteractionListener(new KsFeedInteractionListener(ad, listener));
            final KsFeedRenderListener bridge = new KsFeedRenderListener(ad, ad.renderListener);
            // The Kuaishou view is added to the container first, then the result is forwarded to
            // the shared bridge listener.
            ad.ksFeedAd.render(activity, new KsFeedAd.AdRenderListener() {
                @Override
                public void onAdRenderSuccess(View view) {
                    container.addView(view);
                    bridge.onAdRenderSuccess(view);
                }

                @Override
                public void onAdRenderFailed(int code, String msg) {
                    bridge.onAdRenderFailed(code, msg);
                }
            });
        } else if (ad.sspExpressResponse != null) {
            ad.sspExpressResponse.setInteractionListener(new SspExpressInteractionListener(ad, listener, ad.renderListener));
            ad.sspExpressResponse.setAdCloseListener(new SspExpressCloseListener(ad));
            ad.sspExpressResponse.setAdDownloadWindowListener(new SspExpressDownloadWindowListener(ad));
            ad.sspExpressResponse.setAdDislikeListener(new SspExpressDislikeListener(ad));
            ad.sspExpressResponse.render(activity);
        }
    }

    /** Splash ads show at once and end through their own close callbacks. */
    public static void showSplashFullDialog(Activity activity, UnionFullScreenVideoAdImpl ad, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        ViewGroup container = open(activity);
        // Splash rendering needs no success step; only the end signal, delivered as onRenderFail,
        // matters.
        ad.renderListener = new AdRenderListener() {
            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail(String reason) {
                BLogger.d("UAD_SPLASH_LOG", "splash dialog end " + reason);
                dismissFeedDialog();
            }
        };
        // Shown before any ad view is added, so the splash draws into a dialog already on screen.
        dialog.show();
        if (ad.csjSplashAd != null) {
            ad.csjSplashAd.setSplashAdListener(new CsjSplashAdListener(ad, listener, ad.renderListener));
            if (ad.csjSplashAd.getInteractionType() == INTERACTION_TYPE_DOWNLOAD) {
                ad.csjSplashAd.setDownloadListener(new CsjSplashDownloadListener(ad));
            }
            container.addView(ad.csjSplashAd.getSplashView());
        } else if (ad.gdtSplashAd != null) {
            GdtAdHelper.showSplashAd(container, ad.gdtSplashAd);
        } else if (ad.ksSplashAd != null) {
            container.addView(ad.ksSplashAd.getView(activity, new KsSplashAdListener(ad, ad.renderListener)));
        } else if (ad.sspSplashAd != null) {
            ad.sspSplashAd.show(container);
        } else if (ad.sigmobSplashAd != null) {
            SigmobAdapter.showSplashAd(ad.sigmobSplashAd, container);
        }
    }

    public static void dismissFeedDialog() {
        // The field is cleared before dismiss so any call made while dismissing finds no dialog
        // and does nothing.
        Dialog current = dialog;
        dialog = null;
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
    }

    /**
     * Runs when a reward video closes; the reward paths that call it tell the app's listener of
     * the close only through here.
     */
    public static void onRewardVideoClose(UnionRewardVideoAd.RewardAdInteractionListener listener, AdInfo adInfo) {
        // A null adInfo logs an empty unit id instead of failing.
        BLogger.d("UAD_LOG", "reward closed unitId=" + (adInfo == null ? "" : adInfo.unitId));
        if (listener != null) {
            listener.onAdClose();
        }
    }

    /**
     * Any previous dialog is dismissed first so at most one ad dialog exists; the container fills
     * a full-screen dialog with no title bar.
     */
    private static FrameLayout open(Activity activity) {
        dismissFeedDialog();
        FrameLayout container = new FrameLayout(activity);
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(container);
        return container;
    }
}
