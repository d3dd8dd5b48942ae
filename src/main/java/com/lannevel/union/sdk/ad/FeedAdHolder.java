/*
 * Wraps one loaded feed ad from any of several networks behind UnionFeedAd, with a typed getter
 * per network that returns the ad only when it is of that type and null otherwise. For the tt
 * express, Baidu express and Kuaishou ads, the constructors register SDK listeners that send show,
 * click and close events into shown, clicked and disliked. Those helpers report each event and
 * pass it to whatever interaction listener and dislike callback are set when it arrives. Listeners
 * can therefore be set after construction: an earlier event is still reported but reaches no
 * caller.
 */
package com.lannevel.union.sdk.ad;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.adload.AdManager;
import com.lannevel.union.sdk.gdt.BaiduSspAdManager;
import com.lannevel.union.sdk.gdt.KsAdAdapter;
import com.lannevel.union.sdk.gdt.ToutiaoAdHelper;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.noah.ads.NoahAds;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * A loaded feed ad of one network; ad is the network's object. The TT express, Kuaishou and Baidu
 * express ads are bridged here to the interaction listener, the dislike callback and the reports.
 */
public final class FeedAdHolder implements UnionFeedAd {
    public final Object ad;
    private AdInfo adInfo;
    private InteractionListener interactionListener;
    private DislikeCallback dislikeCallback;
    /**
     * When true, shown skips the fill report. Only the private four-argument constructor sets it,
     * which is used for the tt express, Baidu express and Kuaishou ads.
     */
    private boolean bidding;
    /**
     * Passed to preloadFeedWf on every show. It stays null for the constructors that do not pass
     * it on.
     */
    private UnionAdSlot slot;
    /**
     * Limits the click-once report and the install watch in clicked to the first click.
     */
    private boolean clickedOnce;

    private FeedAdHolder(Object ad, AdInfo adInfo) {
        this.ad = ad;
        this.adInfo = adInfo;
    }

    private FeedAdHolder(Object ad, AdInfo adInfo, boolean bidding, UnionAdSlot slot) {
        this(ad, adInfo);
        this.bidding = bidding;
        this.slot = slot;
    }

    public FeedAdHolder(NoahAds.Ad ad, AdInfo adInfo) {
        this((Object) ad, adInfo);
    }

    public FeedAdHolder(LiquidFeedAd ad, AdInfo adInfo) {
        this((Object) ad, adInfo);
    }

    public FeedAdHolder(TTFeedAd ad, AdInfo adInfo) {
        this((Object) ad, adInfo);
    }

    public FeedAdHolder(NativeUnifiedADData ad, AdInfo adInfo) {
        this((Object) ad, adInfo);
    }

    /**
     * The GDT express view is wrapped with a null AdInfo, which setAdInfo can later replace.
     */
    public FeedAdHolder(NativeExpressADView ad) {
        this((Object) ad, null);
    }

    public FeedAdHolder(TTNativeExpressAd ad, AdInfo adInfo, boolean bidding, UnionAdSlot slot) {
        this((Object) ad, adInfo, bidding, slot);
        // Registered in the constructor, so show and click events are bridged before the caller
        // sets any listener of its own.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                clicked(view);
            }

            @Override
            public void onAdShow(View view, int type) {
                shown(view);
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }
        });
        // The dislike dialog is bound to the activity that is current at construction. A selection
        // is passed on unchanged to the dislike callback, if one is set at that moment.
        ad.setDislikeCallback(UnionActivityUtils.getInstance().getCurrentActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                if (dislikeCallback != null) {
                    dislikeCallback.onSelected(position, value, enforce);
                }
            }
        });
    }

    public FeedAdHolder(NativeResponse ad, AdInfo adInfo, boolean bidding, UnionAdSlot slot) {
        this((Object) ad, adInfo);
    }

    public FeedAdHolder(final ExpressResponse ad, AdInfo adInfo, boolean bidding, UnionAdSlot slot) {
        this((Object) ad, adInfo, bidding, slot);
        ad.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
            @Override
            public void onAdExposed() {
                // The Baidu express view is fetched when the event fires and is passed on as the
                // shown view.
                shown(ad.getExpressAdView());
            }

            @Override
            public void onAdClick() {
                clicked(ad.getExpressAdView());
            }

            @Override
            public void onAdUnionClick() {
            }

            @Override
            public void onAdRenderSuccess(View view, float width, float height) {
            }

            @Override
            public void onAdRenderFail(View view, String reason, int errorCode) {
            }
        });
        ad.setAdCloseListener(new ExpressResponse.ExpressCloseListener() {
            @Override
            public void onAdClose(ExpressResponse response) {
                disliked();
            }
        });
    }

    public FeedAdHolder(KsFeedAd ad, AdInfo adInfo, boolean bidding, UnionAdSlot slot) {
        this((Object) ad, adInfo, bidding, slot);
        ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                // Kuaishou's callbacks carry no view, so the listener receives null for the view.
                clicked(null);
            }

            @Override
            public void onDislikeClicked() {
                disliked();
            }

            @Override
            public void onAdShow() {
                shown(null);
            }

            @Override
            public void onDownloadTipsDialogShow() {
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
            }
        });
    }

    /**
     * The network's show: the caller hears it, the fill (unless bidding; the Baidu express loader
     * reports it at load) and the exposure are reported, and the slot is preloaded again.
     */
    private void shown(View view) {
        if (interactionListener != null) {
            interactionListener.onAdShow(view);
        }
        if (!bidding && !(ad instanceof ExpressResponse)) {
            AdReporter.reportFill(adInfo);
        }
        AdReporter.reportExposure(adInfo);
        // Every show starts a preload, so an ad reported as shown twice preloads twice.
        AdManager.getInstance().preloadFeedWf(slot);
    }

    /**
     * The network's click: the caller hears it and it is reported; a download app's first click is
     * also reported once, and its install is watched.
     */
    private void clicked(View view) {
        if (interactionListener != null) {
            interactionListener.onAdClick(view);
        }
        AdReporter.reportClick(adInfo);
        // For a download app, the first click reports the click, then the click-once event, then
        // registers the install watch. A second click reports only the click.
        if (adInfo != null && adInfo.isDownloadApp && !clickedOnce) {
            AdReporter.reportClickOnce(adInfo);
            if (ad instanceof TTNativeExpressAd) {
                ToutiaoAdHelper.addInstallListener(adInfo.packageName, adInfo);
            } else if (ad instanceof KsFeedAd) {
                KsAdAdapter.addInstallListener(adInfo.packageName, adInfo);
            } else {
                // Only the three bridged ad types reach clicked, so this branch serves the Baidu
                // express ad.
                BaiduSspAdManager.addInstallListener(adInfo.packageName, adInfo);
            }
            clickedOnce = true;
        }
    }

    /** A close or dislike is passed on as a dislike selection, as for the GDT template feed. */
    private void disliked() {
        if (dislikeCallback != null) {
            // These close and dislike events carry no selection, so position 1, an empty value and
            // enforce true are fixed here.
            dislikeCallback.onSelected(1, "", true);
        }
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
    public NativeExpressADView getGdtExpressFeedAd() {
        return ad instanceof NativeExpressADView ? (NativeExpressADView) ad : null;
    }

    @Override
    public KsFeedAd getKsFeedAd() {
        return ad instanceof KsFeedAd ? (KsFeedAd) ad : null;
    }

    @Override
    public NativeResponse getSspFeedAd() {
        return ad instanceof NativeResponse ? (NativeResponse) ad : null;
    }

    @Override
    public ExpressResponse getSspExpressFeedAd() {
        return ad instanceof ExpressResponse ? (ExpressResponse) ad : null;
    }

    @Override
    public TTNativeExpressAd getTtNativeExpressAd() {
        return ad instanceof TTNativeExpressAd ? (TTNativeExpressAd) ad : null;
    }

    @Override
    public LiquidFeedAd getAdxFeedAd() {
        return ad instanceof LiquidFeedAd ? (LiquidFeedAd) ad : null;
    }

    @Override
    public TTFeedAd getTtFeedAd() {
        return ad instanceof TTFeedAd ? (TTFeedAd) ad : null;
    }

    @Override
    public NativeUnifiedADData getGdtFeedAd() {
        return ad instanceof NativeUnifiedADData ? (NativeUnifiedADData) ad : null;
    }

    @Override
    public NoahAds.Ad getNoahFeedAd() {
        return ad instanceof NoahAds.Ad ? (NoahAds.Ad) ad : null;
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
    public DislikeCallback getDislikeCallback() {
        return dislikeCallback;
    }

    @Override
    public void setDislikeCallback(DislikeCallback callback) {
        this.dislikeCallback = callback;
    }
}
