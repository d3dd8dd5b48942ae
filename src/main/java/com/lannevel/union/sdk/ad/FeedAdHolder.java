package com.lannevel.union.sdk.ad;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/** A loaded feed ad of one network; ad is the network's object. */
public final class FeedAdHolder implements UnionFeedAd {
    public final Object ad;
    private AdInfo adInfo;
    private InteractionListener interactionListener;
    private DislikeCallback dislikeCallback;

    private FeedAdHolder(Object ad, AdInfo adInfo) {
        this.ad = ad;
        this.adInfo = adInfo;
    }

    public FeedAdHolder(AdInfo adInfo) {
        this((Object) null, adInfo);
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

    public FeedAdHolder(NativeExpressADView ad) {
        this((Object) ad, null);
    }

    public FeedAdHolder(TTNativeExpressAd ad, AdInfo adInfo, boolean bidding, UnionAdSlot slot) {
        this((Object) ad, adInfo);
    }

    public FeedAdHolder(NativeResponse ad, AdInfo adInfo, boolean bidding, UnionAdSlot slot) {
        this((Object) ad, adInfo);
    }

    public FeedAdHolder(ExpressResponse ad, AdInfo adInfo, boolean bidding, UnionAdSlot slot) {
        this((Object) ad, adInfo);
    }

    public FeedAdHolder(KsFeedAd ad, AdInfo adInfo, boolean bidding, UnionAdSlot slot) {
        this((Object) ad, adInfo);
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
