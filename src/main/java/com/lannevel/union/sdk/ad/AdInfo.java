/*
 * Holds what is known of one loaded ad in plain public fields that loaders write and reporters
 * read. The create overloads start from a slot id, a unit id and the network's ad object. The
 * three-argument form sets the network tag from the object's class package and copies the title,
 * package name, download flag and other details the object exposes; the other forms call it and
 * then add a full-screen mark, or a type and interaction type. getTimeoutMillis turns the
 * configured validity into milliseconds.
 */
package com.lannevel.union.sdk.ad;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import java.util.UUID;

/**
 * What is known of one loaded ad: its slot and unit, its network, its price and the waterfall
 * state at load time. Loaders fill it; AdReporter reports from it.
 */
public class AdInfo {
    /**
     * The slot this ad was loaded for; 0 when wrapView had no source info.
     */
    public long slotId;
    /** Slot whose caches are refilled after this ad closes, when it is not slotId itself. */
    public long fallbackSlotId;
    public String unitId;
    /**
     * A random UUID made per instance, so every AdInfo gets its own id, including one that
     * wrapView builds for the same ad.
     */
    public String id = UUID.randomUUID().toString();
    public String title;
    public String appName;
    public String iconUrl;
    public String packageName;
    /** Network tag: "tt", "gdt", "ks", "ssp", "smb", "op", "adx", "noah". */
    public String adSource;
    /** Tag of the load that brought this ad (the waterfall step or the network that failed before). */
    public String sourceTag;
    /** "1" for an ad loaded to be shown full screen. */
    public String sourceType;
    /** Who shows the ad: the network whose view the feed or splash dialog shows. */
    public String showSource;
    public String cpm;
    public String rpm;
    /** eCPM in cents as the network reports it. */
    public int ecpm;
    public String ecpmLevel;
    public String reportPrice;
    public String biddingSource;
    public String wfSort;
    public String wfSwitch;
    /** Validity from the config, in seconds. */
    public String validTime;
    public String cacheTime;
    public String closeFlag;
    public String appInfo;
    public String webInfo;
    public String template;
    public String adOnlineStatus;
    public String transUuid;
    public boolean isDownloadApp;
    public boolean isForce;
    public int interactionType;
    public int adType;
    public int screenType;
    public int reqCount;
    public int retryCount;
    public float expressViewWidth;
    public float expressViewHeight;
    /** Video length in ms. */
    public long videoDuration;
    /** Time from the request to the fill, in ms. */
    public long fetchDuration;

    public AdInfo() {
    }

    public AdInfo(long slotId, String unitId) {
        this.slotId = slotId;
        this.unitId = unitId;
    }

    /**
     * Same as the constructor; every other field keeps its default, and the id is new.
     */
    public static AdInfo create(long slotId, String unitId) {
        return new AdInfo(slotId, unitId);
    }

    /** Fills the network tag and what the network's ad object tells of itself. */
    public static AdInfo create(long slotId, String unitId, Object ad) {
        AdInfo info = new AdInfo(slotId, unitId);
        // A null ad leaves only slot and unit set; adSource stays null rather than becoming adx.
        if (ad == null) {
            return info;
        }
        // Set before the type checks, so an object that matches none of them still gets a tag.
        info.adSource = sourceOf(ad);
        // The checks run in order and the first match wins, so an object fills at most one branch.
        if (ad instanceof TTFeedAd) {
            TTFeedAd feedAd = (TTFeedAd) ad;
            info.title = feedAd.getTitle();
            // Scaled by 1000 into the millisecond field: 15.5 becomes 15500, and the cast drops
            // any fraction left over.
            info.videoDuration = (long) (feedAd.getVideoDuration() * 1000);
            info.packageName = feedAd.getPackageName();
        } else if (ad instanceof CSJSplashAd) {
            info.packageName = ((CSJSplashAd) ad).getPackageName();
        } else if (ad instanceof NativeUnifiedADData) {
            NativeUnifiedADData data = (NativeUnifiedADData) ad;
            info.title = data.getTitle();
            info.iconUrl = data.getIconUrl();
            info.isDownloadApp = data.isAppAd();
            info.packageName = data.getPackageName();
            // The app info can be absent, and then appName stays null.
            if (data.getAppMiitInfo() != null) {
                info.appName = data.getAppMiitInfo().getAppName();
            }
        } else if (ad instanceof RewardVideoAD) {
            info.isDownloadApp = ((RewardVideoAD) ad).isAppAd();
            info.packageName = ((RewardVideoAD) ad).getPackageName();
        } else if (ad instanceof UnifiedInterstitialAD) {
            info.isDownloadApp = ((UnifiedInterstitialAD) ad).isAppAd();
            info.packageName = ((UnifiedInterstitialAD) ad).getPackageName();
        } else if (ad instanceof SplashAD) {
            info.isDownloadApp = ((SplashAD) ad).isAppAd();
            info.packageName = ((SplashAD) ad).getPackageName();
        } else if (ad instanceof UnifiedBannerView) {
            info.isDownloadApp = ((UnifiedBannerView) ad).isAppAd();
            info.packageName = ((UnifiedBannerView) ad).getPackageName();
        } else if (ad instanceof NativeExpressADView) {
            info.isDownloadApp = ((NativeExpressADView) ad).isAppAd();
            info.packageName = ((NativeExpressADView) ad).getPackageName();
        } else if (ad instanceof RewardVideoAd) {
            info.isDownloadApp = ((RewardVideoAd) ad).isDownloadApp();
            info.packageName = ((RewardVideoAd) ad).getPackageName();
        } else if (ad instanceof ExpressInterstitialAd) {
            info.isDownloadApp = ((ExpressInterstitialAd) ad).isDownloadApp();
            info.packageName = ((ExpressInterstitialAd) ad).getPackageName();
        } else if (ad instanceof SplashAd) {
            info.isDownloadApp = ((SplashAd) ad).isDownloadApp();
            info.packageName = ((SplashAd) ad).getPackageName();
        }
        return info;
    }

    /** An ad that may be shown full screen (true) or as an interstitial or feed (false). */
    public static AdInfo create(long slotId, String unitId, Object ad, boolean fullScreen) {
        AdInfo info = create(slotId, unitId, ad);
        if (fullScreen) {
            // Only the true case writes sourceType; with false it stays null.
            info.sourceType = "1";
        }
        return info;
    }

    /** A Pangle ad of the given type (0 interstitial, 3 full screen) whose interaction type tells a download. */
    public static AdInfo create(long slotId, String unitId, int type, Object ad) {
        AdInfo info = create(slotId, unitId, ad);
        // adType is set for any object, but interaction type and package name are read only from
        // TTFullScreenVideoAd and TTNativeExpressAd.
        info.adType = type;
        if (ad instanceof TTFullScreenVideoAd) {
            info.interactionType = ((TTFullScreenVideoAd) ad).getInteractionType();
            info.packageName = ((TTFullScreenVideoAd) ad).getPackageName();
        } else if (ad instanceof TTNativeExpressAd) {
            info.interactionType = ((TTNativeExpressAd) ad).getInteractionType();
            info.packageName = ((TTNativeExpressAd) ad).getPackageName();
        }
        // This replaces whatever flag the three-argument create set: only an interaction type of 4
        // gives true, and an object of any other class keeps interactionType 0 and so gets false.
        info.isDownloadApp = info.interactionType == 4;
        return info;
    }

    public static AdInfo createDraw(long slotId, String unitId, NativeUnifiedADData ad) {
        // Gives the same result as the three-argument create for a NativeUnifiedADData.
        return create(slotId, unitId, ad);
    }

    /** A new info for the GDT template view rendered from the ad that adInfo describes. */
    public static AdInfo wrapView(AdInfo adInfo, NativeExpressADView view) {
        // With no source info the new info gets slot 0 and a null unit. In both cases it gets a
        // fresh id, and its package name, download flag and gdt tag come from the view, not from
        // adInfo.
        return adInfo == null ? create(0, null, view) : create(adInfo.slotId, adInfo.unitId, view);
    }

    /**
     * Checks the class's package prefix in order: com.qq.e. gives gdt, com.bytedance. gives tt,
     * com.kwad. gives ks, com.baidu. gives ssp, com.sigmob. gives smb, com.heytap. gives op, and
     * any other class, the SDK's own included, gives adx. It never returns noah.
     */
    private static String sourceOf(Object ad) {
        String name = ad.getClass().getName();
        if (name.startsWith("com.qq.e.")) {
            return "gdt";
        } else if (name.startsWith("com.bytedance.")) {
            return "tt";
        } else if (name.startsWith("com.kwad.")) {
            return "ks";
        } else if (name.startsWith("com.baidu.")) {
            return "ssp";
        } else if (name.startsWith("com.sigmob.")) {
            return "smb";
        } else if (name.startsWith("com.heytap.")) {
            return "op";
        }
        return "adx";
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCpm() {
        return cpm;
    }

    public String getWfSort() {
        return wfSort;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSource() {
        return adSource;
    }

    public void setSource(String source) {
        this.adSource = source;
    }

    public long getSlotId() {
        return slotId;
    }

    /** validTime in ms; 0 when the config gave none. */
    public long getTimeoutMillis() {
        try {
            // Converts seconds to milliseconds, so "30" gives 30000; null, empty or non-numeric
            // text throws NumberFormatException, which the catch turns into 0.
            return Long.parseLong(validTime) * 1000L;
        } catch (Exception e) {
            return 0;
        }
    }
}
