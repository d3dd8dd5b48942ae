/*
 * Wraps one ad bid as a feed ad. Getters read text, images, creative mode and action from the
 * bid's first native asset, and registerInteraction reports the ad as shown and wires up a click
 * view. Most getters fall back to a fixed default (-1, 0, 2, empty text or null) when the bid is
 * absent or fails AdBidHelper.isValidAd. Payload, uuid and extra info instead depend on
 * AdBidHelper.isAdxBid. The download listener set through setDownloadListener is passed to
 * AdBidHelper.handleAdClick when the click view is tapped.
 */
package com.lannevel.adx.sdk.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdBidHelper;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.entity.AdItem.Bid.Admnative.Assets.Img;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

import java.io.Serializable;

public final class FeedAdImpl implements LiquidFeedAd, Serializable {
    private AdItem.Bid bid;
    /**
     * This is read when a click happens, not when registerInteraction runs, so setting it after
     * registering still reaches handleAdClick.
     */
    private LiquidAdDownloadListener downloadListener;

    public FeedAdImpl(AdItem.Bid bid) {
        this.bid = bid;
    }

    @Override
    public int getMode() {
        if (bid != null && AdBidHelper.isValidAd(bid)) {
            // Every asset read in this class uses index 0; any further assets are ignored.
            return bid.getAdmnative().getAssets().get(0).getCreativeType();
        }
        return -1;
    }

    @Override
    public int getType() {
        if (bid != null && AdBidHelper.isValidAd(bid)) {
            return bid.getAction();
        }
        return 0;
    }

    @Override
    public String getTitle() {
        String title = "";
        if (bid != null && AdBidHelper.isValidAd(bid)) {
            title = bid.getAdmnative().getAssets().get(0).getTitle();
            if (AdTool.getAdTool().isDebug()) {
                // When AdTool reports debug, the ad system is appended, so the title "Shoes" from
                // system "huzhong" reads "Shoes(huzhong)".
                title += "(" + bid.getAdSystem() + ")";
            }
        }
        return title;
    }

    @Override
    public String getDescreption() {
        if (bid != null && AdBidHelper.isValidAd(bid)) {
            return bid.getAdmnative().getAssets().get(0).getData();
        }
        return "";
    }

    @Override
    public String getImageUrl() {
        if (AdBidHelper.isValidAd(bid)) {
            Img img = bid.getAdmnative().getAssets().get(0).getImg();
            // A missing image and one with an empty URL are treated alike: img with an empty URL
            // and img2 with "b.png" yields "b.png".
            if (img != null && !TextUtils.isEmpty(img.getUrl())) {
                return img.getUrl();
            }
            
            Img img2 = bid.getAdmnative().getAssets().get(0).getImg2();
            if (img2 != null && !TextUtils.isEmpty(img2.getUrl())) {
                return img2.getUrl();
            }
        }
        return "";
    }

    @Override
    public String getimageUrl2() {
        // This reads img3, and getImageUrl3 reads img4; both return empty text when that image or
        // its URL is missing.
        if (AdBidHelper.isValidAd(bid)) {
            Img img3 = bid.getAdmnative().getAssets().get(0).getImg3();
            if (img3 != null && !TextUtils.isEmpty(img3.getUrl())) {
                return img3.getUrl();
            }
        }
        return "";
    }

    @Override
    public String getImageUrl3() {
        if (AdBidHelper.isValidAd(bid)) {
            Img img4 = bid.getAdmnative().getAssets().get(0).getImg4();
            if (img4 != null && !TextUtils.isEmpty(img4.getUrl())) {
                return img4.getUrl();
            }
        }
        return "";
    }

    @Override
    public int getImageScaleType() {
        if (AdBidHelper.isValidAd(bid)) {
            return bid.getAdmnative().getAssets().get(0).getPicLocOpt();
        }
        return 2;
    }

    @Override
    public Bitmap getLogo() {
        if (AdTool.getAdTool().getContext() != null) {
            // Only "huzhong", in any case, picks the hz logo. Every other ad system, null or no
            // bid included, gets the jg logo. Returns null when the tool has no context yet.
            int resId = bid != null && "huzhong".equalsIgnoreCase(bid.getAdSystem()) ?
                    R.mipmap.ad_logo_hz : R.mipmap.ad_logo_jg;
            // Each call decodes a new Bitmap from the resource, so callers get a separate object
            // every time.
            return BitmapFactory.decodeResource(AdTool.getAdTool().getContext().getResources(), resId);
        }
        return null;
    }

    @Override
    public String getPayload() {
        if (AdBidHelper.isAdxBid(bid)) {
            return bid.getAdSystem();
        }
        return null;
    }

    @Override
    public String getUuid() {
        if (AdBidHelper.isAdxBid(bid)) {
            return bid.getUuid();
        }
        return null;
    }

    @Override
    public String getExtraInfo() {
        if (AdBidHelper.isAdxBid(bid)) {
            return bid.getExtraInfo();
        }
        return null;
    }

    @Override
    public void registerInteraction(final ViewGroup container, final View clickView,
                                    final InteractionListener interactionListener) {
        // Both views are checked before anything is reported, so a rejected call records no show
        // or impression.
        if (container == null) {
            throw new IllegalArgumentException("container不能为null");
        }
        if (clickView == null) {
            throw new IllegalArgumentException("clickViews不能为null");
        }

        if (interactionListener != null) {
            // The listener hears onAdShow, and the bid is tracked as shown and impressed, at
            // registration time, not when the view later appears. Registering twice reports twice.
            interactionListener.onAdShow(this);
        }

        if (bid != null) {
            LiquidAdTracker.show(bid);
            LiquidAdTracker.impress(bid);
        }

        // click
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click goes to AdBidHelper before the listener hears onAdClick. The bid and
                // downloadListener are read at tap time.
                AdBidHelper.handleAdClick(clickView, bid, 0, downloadListener);
                if (interactionListener != null) {
                    interactionListener.onAdClick(clickView, FeedAdImpl.this);
                }
            }
        });
    }

    @Override
    public void setDownloadListener(LiquidAdDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }
}
