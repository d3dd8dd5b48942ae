/*
 * Drives rewarded-video fallback from a list of backup network names. The list comes from the adx
 * manager for the ad unit and can be replaced by onRewardVideoLoaded. onAdError and loadFallback
 * pop the next name and hand it to loadFromSdk, which writes the source and the bidding flag into
 * the shared params and then posts the network load to the main looper. onAdEvent forwards an
 * error to the listener only when no backup remains, and onAdLoaded passes a loaded ad on to the
 * listener. The name "priority_ad" delivers the ad stored by onRewardVideoLoaded, if there is one.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdLoadParams;
import com.lannevel.union.sdk.gdt.AdLoader;
import com.lannevel.union.sdk.gdt.BaiduSspAdManager;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.KsAdAdapter;
import com.lannevel.union.sdk.gdt.OppoRewardVideoManager;
import com.lannevel.union.sdk.gdt.ToutiaoAdHelper;

import java.util.List;

/**
 * 激励瀑布流串行
 */
public final class RewardWaterfall implements AdAdapter {

    /**
     * The rewardListener on these params gates every fallback path. Without it, no backup is
     * tried and no error is forwarded.
     */
    AdLoadParams params;
    UnionAdSlot slot;
    /**
     * Ad supplied by onRewardVideoLoaded; loadFromSdk hands it to the listener when "priority_ad"
     * comes up in the list.
     */
    UnionRewardVideoAd rewardVideoAd;

    private Handler handler;
    /**
     * Backup names in try order, consumed from the front; onRewardVideoLoaded can replace the
     * contents.
     */
    private List<String> backupSdkList;
    /**
     * Counts the backups taken by onAdError and loadFallback.
     */
    private int count = 0;

    public RewardWaterfall(final UnionAdSlot slot, AdLoadParams params, String auId) {
        this.params = params;
        this.slot = slot;
        // This can be null, and every fallback path treats null as having nothing to try.
        backupSdkList = AdTool.getAdTool().getAdxManager().getBackupSdkList(auId);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onAdError(final String sdk) {
        if (slot != null &&
                params.rewardListener != null &&
                backupSdkList != null && backupSdkList.size() != 0) {
            // No skip rule applies here, unlike loadFallback, so the next name is used even when
            // it names the network that just failed.
            final String nextSdk = backupSdkList.get(0);
            backupSdkList.remove(0);
            count++;
            new StringBuilder("激励视频广告位 ").append(slot.getSlotId()).append(" 用 ").append(nextSdk).append(" 补余");
            slot.setAdCount(1);
            loadFromSdk(nextSdk, sdk);
        }
    }

    @Override
    public void onAdLoaded(final Object ad) {
        if (params != null && params.rewardListener != null) {
            // The cast expects a UnionRewardVideoAd; any other object type throws
            // ClassCastException.
            params.rewardListener.onLoad((UnionRewardVideoAd) ad);
        }
    }

    @Override
    public boolean isFallbackUsed() {
        // Uses the same conditions as the guards in onAdError and loadFallback, so true means
        // those calls would do nothing.
        if (slot == null ||
                params.rewardListener == null ||
                backupSdkList == null ||
                backupSdkList.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onAdEvent(int code, String message) {
        // When no backup remains, the error goes to the listener and the method returns true. When
        // backups are left, it returns false and stays silent.
        if (slot == null ||
                params.rewardListener == null ||
                backupSdkList == null ||
                backupSdkList.size() == 0) {
            if (params.rewardListener != null) {
                params.rewardListener.onError(code, message);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void loadFallback(final String sdk) {
        if (slot != null &&
                params.rewardListener != null &&
                backupSdkList != null &&
                backupSdkList.size() != 0) {
            new StringBuilder("config补余列表长度： ").append(backupSdkList.size());
            String nextSdk = backupSdkList.get(0);
            backupSdkList.remove(0);
            // Skips a backup that repeats the network that just failed, but only when another name
            // remains. Example: with list [__sdk__gdt, __sdk__ks] and sdk "gdt", __sdk__ks is
            // loaded and the list is left empty. With [__sdk__gdt] alone, __sdk__gdt is loaded
            // again.
            if (("__sdk__gdt".equalsIgnoreCase(nextSdk) && "gdt".equals(sdk) && backupSdkList.size() > 0)
                    || ("__sdk__tt".equalsIgnoreCase(nextSdk) && "tt".equals(sdk) && backupSdkList.size() > 0)) {
                nextSdk = backupSdkList.get(0);
                backupSdkList.remove(0);
            }
            count++;
            new StringBuilder("激励视频广告位 ").append(slot.getSlotId()).append(" 用 ").append(nextSdk).append(" 补余");
            slot.setAdCount(1);
            loadFromSdk(nextSdk, sdk);
        }
    }

    @Override
    public void loadAd(String sdk, String extra) {
        if (slot != null && params.rewardListener != null) {
            slot.setAdCount(1);
            // The extra value becomes the previous source stored in params.adSource.
            loadFromSdk(sdk, extra);
        }
    }

    @Override
    public void onRewardVideoLoaded(List<String> sdkList, UnionRewardVideoAd rewardVideoAd) {
        // With no list yet, the given list is adopted as is, so later removals change the caller's
        // list. Otherwise the existing list object stays and takes on the new contents.
        if (backupSdkList == null) {
            backupSdkList = sdkList;
        } else {
            backupSdkList.clear();
            backupSdkList.addAll(sdkList);
        }
        List<String> notSupportSdkList = AdTool.getAdTool().getAdxManager().getNotSupportSdkList();
        if (notSupportSdkList != null && notSupportSdkList.size() > 0 &&
                backupSdkList != null && backupSdkList.size() > 0) {
            // Drops names that the adx manager marks as unsupported; the filter runs only when
            // both lists are non-empty.
            backupSdkList.removeAll(notSupportSdkList);
            new StringBuilder("自售补余列表长度： ").append(backupSdkList.size());
        }
        this.rewardVideoAd = rewardVideoAd;
    }

    private void loadFromSdk(final String sdk, String previousSdk) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // These are set on the calling thread before the post. Because params is shared, a later
        // call overwrites them.
        params.adSource = previousSdk;
        params.bidding = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Each network branch resolves its unit id with the "rw" kind. Only gdt, ks and op
                // set an app id, and only gdt also sets the slot type.
                if ("__sdk__tt".equals(sdk)) {
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt", "rw"));
                    ToutiaoAdHelper.loadRewardVideoAd(slot, params);
                } else if ("__sdk__gdt".equals(sdk)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt", "rw"));
                    slot.setSlotType(AdTool.getAdTool().getAdxManager().getSlotType(slot.getSlotId(), "gdt"));
                    GdtAdHelper.loadRewardVideoAd(slot, params);
                } else if ("__sdk__ks".equals(sdk)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks", "rw"));
                    KsAdAdapter.loadRewardVideoAd(slot, params);
                } else if ("__sdk__op".equals(sdk)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "op", "rw"));
                    OppoRewardVideoManager.loadRewardVideo(slot, params);
                } else if ("__sdk__ssp".equals(sdk)) {
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp", "rw"));
                    BaiduSspAdManager.loadRewardVideo(slot, params);
                } else if ("priority_ad".equalsIgnoreCase(sdk)) {
                    if (rewardVideoAd != null) {
                        params.rewardListener.onLoad(rewardVideoAd);
                    } else {
                        AdLoader.loadRewardVideo(slot, "adx", params.rewardListener, RewardWaterfall.this, false);
                    }
                } else {
                    // Any unrecognised name, including null, loads from tt.
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt", "rw"));
                    ToutiaoAdHelper.loadRewardVideoAd(slot, params);
                }
            }
        });
    }
}
