/*
 * Holds one loaded splash ad and shows it in the caller's container through the first network
 * whose ad is set. GDT, Sigmob and Baidu are shown through their helpers or SDK. For tt, Kuaishou
 * and noah, the ad's view is added to the container and a listener attached here reports show,
 * click and end and forwards them. Every end is classed as either a skip or a time-over, and is
 * both reported and passed to the interaction listener current at that moment.
 */
package com.lannevel.union.sdk.ad;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.SigmobAdapter;
import com.lannevel.union.sdk.report.AdReporter;
import com.noah.ads.NoahAds;
import com.qq.e.ads.splash.SplashAD;
import com.sigmob.windad.Splash.WindSplashAD;

/**
 * A loaded splash of one network. The GDT, Baidu and Sigmob loaders bridge their SDK's callbacks
 * to the interaction listener; the Pangle, Kuaishou and noah views are bridged here when shown.
 */
public final class UnionSplashAdImpl implements UnionSplashAd {
    /**
     * Public and set from outside; it is the only network field here with neither a setter nor a
     * constructor.
     */
    public WindSplashAD windSplashAd;
    /**
     * Network tag fixed at construction. It is passed along with every show-error report.
     */
    private final String source;
    private SplashAD splashAD;
    private SplashAd bdSplashAd;
    private KsSplashScreenAd ksSplashAd;
    private CSJSplashAd ttSplashAd;
    private NoahAds.Ad noahAd;
    private AdInfo adInfo;
    private InteractionListener interactionListener;

    public UnionSplashAdImpl(String source) {
        this.source = source;
    }

    public UnionSplashAdImpl(KsSplashScreenAd ad, AdInfo adInfo) {
        this("ks");
        this.ksSplashAd = ad;
        this.adInfo = adInfo;
    }

    public UnionSplashAdImpl(CSJSplashAd ad, AdInfo adInfo) {
        this("tt");
        this.ttSplashAd = ad;
        this.adInfo = adInfo;
    }

    public UnionSplashAdImpl(NoahAds.Ad ad, AdInfo adInfo) {
        this("noah");
        this.noahAd = ad;
        this.adInfo = adInfo;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public SplashAD getSplashAD() {
        return splashAD;
    }

    @Override
    public void setSplashAd(SplashAD splashAD) {
        this.splashAD = splashAD;
    }

    @Override
    public SplashAd getBdSplashAd() {
        return bdSplashAd;
    }

    @Override
    public void setBdSplashAd(SplashAd splashAd) {
        this.bdSplashAd = splashAd;
    }

    @Override
    public KsSplashScreenAd getKsSplashAd() {
        return ksSplashAd;
    }

    @Override
    public CSJSplashAd getTTSplashAd() {
        return ttSplashAd;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void showSplashAd(ViewGroup container) {
        if (splashAD != null) {
            // Order of checks: GDT, Sigmob, Baidu, tt, Kuaishou, noah. Only the first ad that is
            // set is shown.
            GdtAdHelper.showSplashAdWithInfo(container, splashAD, adInfo);
        } else if (windSplashAd != null) {
            SigmobAdapter.showSplashAd(windSplashAd, container);
        } else if (bdSplashAd != null) {
            bdSplashAd.show(container);
        } else if (ttSplashAd != null) {
            ttSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                @Override
                public void onSplashAdShow(CSJSplashAd ad) {
                    shown(ad.getSplashView());
                }

                @Override
                public void onSplashAdClick(CSJSplashAd ad) {
                    clicked(ad.getSplashView());
                }

                @Override
                public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                    // A tt close type of 1 counts as a skip and any other value as time over, so 1
                    // leads to onAdSkip and 2 leads to onAdTimeOver.
                    closed(closeType == 1);
                }
            });
            container.addView(ttSplashAd.getSplashView());
        } else if (ksSplashAd != null && ksSplashAd.isAdEnable()) {
            // Reached only when the Kuaishou ad is set and enabled. A disabled one falls through
            // to noah, or else to the show-error report.
            container.addView(ksSplashAd.getView(container.getContext(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                @Override
                public void onAdShowStart() {
                    // Kuaishou's callbacks carry no view, so the container is passed as the shown
                    // and clicked view.
                    shown(container);
                }

                @Override
                public void onAdShowEnd() {
                    closed(false);
                }

                @Override
                public void onAdShowError(int code, String extra) {
                    // A show error is only reported; the listener hears nothing and the splash is
                    // not ended.
                    AdReporter.reportShowError(adInfo, source);
                }

                @Override
                public void onAdClicked() {
                    clicked(container);
                }

                @Override
                public void onDownloadTipsDialogShow() {
                }

                @Override
                public void onDownloadTipsDialogDismiss() {
                }

                @Override
                public void onDownloadTipsDialogCancel() {
                }

                @Override
                public void onSkippedAd() {
                    closed(true);
                }
            }));
        } else if (noahAd != null) {
            // The view is added before show starts, and it is kept final so that the show callback
            // can pass it on.
            final View view = noahAd.getView(container.getContext());
            container.addView(view);
            noahAd.show(new NoahAds.ShowListener() {
                @Override
                public void onShow() {
                    shown(view);
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onReward() {
                }

                @Override
                public void onClose() {
                    closed(false);
                }
            });
        } else {
            // With no network ad set, a show error is reported with the source tag and nothing
            // else happens.
            AdReporter.reportShowError(adInfo, source);
        }
    }

    private void shown(View view) {
        AdReporter.reportShow(adInfo);
        if (interactionListener != null) {
            interactionListener.onAdShow(view);
        }
    }

    private void clicked(View view) {
        AdReporter.reportClick(adInfo);
        if (interactionListener != null) {
            interactionListener.onAdClick(view);
        }
    }

    /**
     * Reports and notifies through the same branch, so a skip always pairs reportSkip with
     * onAdSkip and a time-over pairs reportTimeOver with onAdTimeOver.
     */
    private void closed(boolean skipped) {
        if (skipped) {
            AdReporter.reportSkip(adInfo);
        } else {
            AdReporter.reportTimeOver(adInfo);
        }
        if (interactionListener != null) {
            if (skipped) {
                interactionListener.onAdSkip();
            } else {
                interactionListener.onAdTimeOver();
            }
        }
    }
}
