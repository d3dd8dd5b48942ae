/*
 * Starts the ad networks and routes app-install broadcasts back to the network waiting on that
 * package. init stores the application context and the app ids, registers an activity lifecycle
 * callback and a package-added receiver, then starts each network whose id is present; other
 * classes later read that state through getContext and getAppId. The receiver drives
 * reportInstalled, which asks each network in turn and stops at the first one that claims the
 * package.
 */
package com.lannevel.union.sdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.g.is.ChannelHelper;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.gdt.AppLogInitializer;
import com.lannevel.union.sdk.gdt.BaiduSspAdManager;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.KsAdAdapter;
import com.lannevel.union.sdk.gdt.OppoRewardVideoManager;
import com.lannevel.union.sdk.gdt.SigmobAdapter;
import com.lannevel.union.sdk.gdt.ToutiaoAdHelper;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The union SDK's start: the host app calls init once with its Context and an app id per network
 * ("gdt", "tt", "ks", "ssp", "smb" as "appId&appKey", "op", "noah", "adx", "mea" for the app log).
 */
public final class AdUnionTool {
    private static final AdUnionTool INSTANCE = new AdUnionTool();
    /**
     * Keys are network tags. init merges new ids in, so a later init adds or replaces keys but
     * never removes any.
     */
    private final Map<String, String> appIds = new HashMap<>();
    private Context context;

    public static AdUnionTool getAdTool() {
        return INSTANCE;
    }

    public void init(Context context, Map<String, String> appIds, boolean debug, UnionCustomController controller) {
        // The application context is kept instead of the caller's, so the singleton holds no
        // activity.
        this.context = context.getApplicationContext();
        this.appIds.putAll(appIds);
        // Only an Application can take lifecycle callbacks; any other application context skips
        // this step.
        if (this.context instanceof Application) {
            ((Application) this.context).registerActivityLifecycleCallbacks(UnionActivityUtils.getInstance());
        }
        // ACTION_PACKAGE_ADDED intents carry a package: URI, so the filter needs this data scheme
        // to match them.
        IntentFilter installs = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        installs.addDataScheme("package");
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // For a package: URI the scheme-specific part is the package name; an intent
                // without data passes null, which reportInstalled ignores.
                reportInstalled(intent.getData() == null ? null : intent.getData().getSchemeSpecificPart());
            }
        }, installs);
        // TextUtils.isEmpty treats a missing key (null) and an empty id alike, and in either case
        // that network is not started.
        if (!TextUtils.isEmpty(getAppId("gdt"))) {
            GdtAdHelper.initGdtSdk(this.context, getAppId("gdt"));
        }
        if (!TextUtils.isEmpty(getAppId("tt"))) {
            ToutiaoAdHelper.initSdk(this.context, getAppId("tt"), debug, controller);
        }
        if (!TextUtils.isEmpty(getAppId("ks"))) {
            KsAdAdapter.initSdk(this.context, getAppId("ks"), debug);
        }
        if (!TextUtils.isEmpty(getAppId("ssp"))) {
            BaiduSspAdManager.initSdk(this.context, getAppId("ssp"), debug);
        }
        if (!TextUtils.isEmpty(getAppId("smb"))) {
            SigmobAdapter.initSdk(this.context, getAppId("smb"));
        }
        if (!TextUtils.isEmpty(getAppId("op"))) {
            OppoRewardVideoManager.initSdk(this.context, getAppId("op"), debug);
        }
        // the app-log SDK ("mea", the name it reports its start under) with the app's channel
        AppLogInitializer.init(this.context, getAppId("mea"), debug, ChannelHelper.getChannel(this.context));
    }

    /** An app was installed: the network that queued a clicked or downloaded ad for its package reports the install. */
    static void reportInstalled(String packageName) {
        // gdt and ssp keep their own records and return true when they handled the package, which
        // ends the search; because of the || order, ssp is asked only if gdt declined.
        if (packageName == null || GdtAdHelper.reportInstallEvent(packageName) || BaiduSspAdManager.handleInstalled(packageName)) {
            return;
        }
        // The other networks expose maps keyed by package name. remove takes the entry out, so an
        // install is reported once; the first map holding the package wins (tt, then ks, then op),
        // and a null map is skipped.
        AdInfo adInfo = ToutiaoAdHelper.installListeners == null ? null : ToutiaoAdHelper.installListeners.remove(packageName);
        if (adInfo == null && KsAdAdapter.installListenerQueue != null) {
            adInfo = KsAdAdapter.installListenerQueue.remove(packageName);
        }
        if (adInfo == null && OppoRewardVideoManager.installListeners != null) {
            adInfo = OppoRewardVideoManager.installListeners.remove(packageName);
        }
        if (adInfo != null) {
            AdReporter.reportInstalled(adInfo);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns null for a tag that init was not given.
     */
    public String getAppId(String net) {
        return appIds.get(net);
    }
}
