/*
 * Sets up the application-log library once per process from an app id and channel, then records
 * whether setup succeeded. A static flag blocks repeat setup, and the catch block reports a
 * failure instead of throwing.
 */
package com.lannevel.union.sdk.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.u555c;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;
import java.util.Map;

public final class AppLogInitializer {
    /**
     * This flag is set only after the setup calls succeed, so a failure before that point leaves
     * it false and a later init call tries again.
     */
    private static boolean initialized = false;

    public static void init(Context context, String appId, boolean debug, String channel) {
        try {
            // An empty appId does nothing, and no init result is reported.
            if (!TextUtils.isEmpty(appId) && !initialized) {
                u555c config = new u555c(appId, channel);
                config.釕(0);
                config.岚(false);
                config.釕(!debug);
                config.釛€(debug);
                config.釞(true);
                com.bytedance.applog.u91de_2.釞(!debug);

                com.bytedance.ads.convert.u91de_2.釞().釞(context, com.bytedance.applog.u91de_2.釞());
                Activity topActivity = UnionActivityUtils.getInstance().getCurrentActivity();
                // Passes the current foreground activity when one is known and otherwise uses the
                // overload without an activity.
                if (topActivity != null) {
                    com.bytedance.applog.u91de_2.釞(context, config, topActivity);
                } else {
                    com.bytedance.applog.u91de_2.釞(context, config);
                }

                // If one of the reporting calls below throws, the flag stays true and a failure is
                // still reported, so later calls will not retry setup.
                initialized = true;

                AdReporter.reportInit("mea",1,"");
                com.bytedance.applog.u91de_2.釞(GlobalConfig.getDeviceId(context));

                Map<String, String> extraReportMap = new HashMap<>();
                extraReportMap.put("tt_clickid", com.bytedance.ads.convert.u91de_2.釞(context));
                ReportHandler.onCoreEvent("tt_sdk_init", extraReportMap);
            }
        } catch (Exception e) {
            // A null exception message is reported as an empty string.
            AdReporter.reportInit("mea",0,e.getMessage() == null ? "" : e.getMessage());
            BLogger.d("UAD_LOG","initAppLog error:" + e.getMessage());
            e.printStackTrace();
        }
    }

}
