/*
 * Holds a reward-video bid that callers fill in through the public bid and adxBackupList fields.
 * It answers queries about that bid and starts playback through AdShowHelper.showRewardVideo. The
 * interaction and download listeners are only stored and handed back through getters; nothing in
 * this class calls them.
 */
package com.lannevel.adx.sdk.ads;

import android.app.Activity;

import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.ad.AdBidHelper;
import com.lannevel.adx.sdk.ad.AdShowHelper;
import com.lannevel.adx.sdk.entity.AdItem;

import java.io.Serializable;
import java.util.List;

public final class RewardVideoAdImpl implements LiquidRewardVideoAd, Serializable {
    public AdItem.Bid bid;
    public List<String> adxBackupList;
    private InteractionListener interactionListener;
    private LiquidAdDownloadListener downloadListener;

    /**
     * This is set once at construction, so the cache age counts from when the object was made, not
     * from when bid is assigned.
     */
    private long cacheStartTime = 0; // 开始缓存时间

    public RewardVideoAdImpl() {
        cacheStartTime = System.currentTimeMillis();
    }

    @Override
    public String getCacheTime() {
        // The age is given in whole seconds as text, truncated by integer division: 2900 ms gives
        // "2".
        return (System.currentTimeMillis() - cacheStartTime) / 1000 + "";
    }

    @Override
    public boolean isApp() {
        // A missing bid counts as an app ad.
        return bid == null || bid.getAction() == 5;
    }

    @Override
    public String getCpm() {
        if (bid != null) {
            return bid.getCpm();
        }
        return "0";
    }

    @Override
    public String getId() {
        if (bid != null && AdBidHelper.isValidAd(bid)) {
            return bid.getAdmnative().getAdId();
        }
        return "";
    }

    @Override
    public int getType() {
        if (bid != null && AdBidHelper.isValidAd(bid)) {
            return bid.getAction();
        }
        return 0;
    }

    @Override
    public String getPayload() {
        if (AdBidHelper.isAdxBid(bid)) {
            return bid.getAdSystem();
        }
        return null;
    }

    @Override
    public List<String> getAdxBackupList() {
        return adxBackupList;
    }

    @Override
    public String getUuid() {
        // Either check is enough. Unlike getPayload and getExtraInfo, a valid bid that is not an
        // ADX bid still yields its uuid.
        return AdBidHelper.isAdxBid(bid) || AdBidHelper.isValidAd(bid) ? bid.getUuid() : null;
    }

    @Override
    public String getExtraInfo() {
        if (AdBidHelper.isAdxBid(bid)) {
            return bid.getExtraInfo();
        }
        return null;
    }

    @Override
    public void showRewardVideoAd(Activity activity, boolean isOnlyShowVideo4Incentive) {
        // Without a bid the orientation defaults to 1, and getUuid gives null, which is passed on
        // as is.
        int orientation = (null == bid) ? 1 : bid.getOrientation();
        AdShowHelper.showRewardVideo(activity, orientation, getUuid(), isOnlyShowVideo4Incentive);
    }

    @Override
    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setDownloadListener(LiquidAdDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public LiquidAdDownloadListener getDownloadListener() {
        return this.downloadListener;
    }

    @Override
    public String source() {
        // This always reports "adx", whatever the bid.
        return "adx";
    }
}
