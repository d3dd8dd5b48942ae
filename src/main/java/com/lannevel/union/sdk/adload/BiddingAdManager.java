/*
 * Holds shared bidding state in one instance and starts one bidding ad load from a Bso config
 * entry. loadBiddingAd marks the slot as a bidding request and copies the unit id and valid time
 * onto it. It then builds an AdTypeInfo whose source is the Bso id and picks an AdLoadDispatcher
 * method from the Bso vat value. finishCount is raised by FinishTimer each time a timer ends.
 */
package com.lannevel.union.sdk.adload;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdLoadParams;

import java.util.ArrayList;
import java.util.List;

public final class BiddingAdManager {

    public List<UnionRewardVideoAd> rewardVideoAds = new ArrayList<UnionRewardVideoAd>();

    public CountDownTimer countDownTimer;
    public int finishCount;

    /**
     * Eagerly built singleton; the private constructor leaves getInstance as the only way to reach
     * it.
     */
    private static final BiddingAdManager instance = new BiddingAdManager();

    private BiddingAdManager() {
    }

    public static BiddingAdManager getInstance() {
        return instance;
    }


    public static void loadBiddingAd(UnionAdSlot unionAdSlot, AdSetting.Data.As.Wf.Bso bso, UnionRewardVideoAd.UnionRewardVideoAdListener biddingRewardListener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        String id = bso.getId();
        String si = bso.getSi();
        unionAdSlot.setWf_switch("2");  //标记请求的是bidding广告
        unionAdSlot.setValid_time(bso.getVt());
        unionAdSlot.setUnitId(si);
        AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setSt(unionAdSlot.getSlotType());
        adTypeInfo.setUnitId(si);
        adTypeInfo.setValid_time(bso.getVt());
        // The Bso id serves as the source string, so it selects the network inside
        // AdLoadDispatcher.
        adTypeInfo.setSource(id);
        // is_fs is "1" for vat fs, drw, frw or srw and "0" otherwise, for example on a reward
        // load.
        unionAdSlot.setIs_fs(!("fs".equalsIgnoreCase(bso.getVat()) || "drw".equalsIgnoreCase(bso.getVat()) || "frw".equalsIgnoreCase(bso.getVat()) || "srw".equalsIgnoreCase(bso.getVat())) ? "0" : "1");
        AdLoadParams adLoadParams = AdLoadParams.create(true, biddingRewardListener, fullScreenListener, null, null);
        if ("fs".equalsIgnoreCase(bso.getVat())) {
            BLogger.e("UAD_FULL_LOG", "请求bidding全屏视频 ");
            AdLoadDispatcher.loadFullScreenVideo(unionAdSlot, adLoadParams, adTypeInfo);
        } else if ("drw".equalsIgnoreCase(bso.getVat())) {
            BLogger.e("UAD_FULL_LOG", "请求bidding全屏draw视频 ");

        } else if ("frw".equalsIgnoreCase(bso.getVat())) {
            BLogger.e("UAD_FULL_LOG", "请求bidding全屏feed视频 ");
            AdLoadDispatcher.loadFullScreenFeedVideo(unionAdSlot, adLoadParams, adTypeInfo);
        } else if ("srw".equalsIgnoreCase(bso.getVat())) {
            BLogger.e("UAD_SPLASH_LOG", unionAdSlot.getSlotId() + " 请求bidding全屏开屏视频 ");
            AdLoadDispatcher.loadFullSplashVideo(unionAdSlot, adLoadParams, adTypeInfo);
        } else {
            BLogger.e("UAD_LOG", "请求bidding激励视频 ");
            AdLoadDispatcher.loadRewardVideo(unionAdSlot, adLoadParams, adTypeInfo);
        }
    }

    /**
     * Called by FinishTimer after it raises finishCount.
     */
    public interface TimerCallback {
        void onFinish();
    }
}
