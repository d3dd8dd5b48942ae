/* Stand-in for ByteDance SDKMonitorUtils (SDK monitoring): one SDKMonitor per app id; the
 * config and report URLs are kept (nothing is uploaded: see SDKMonitor). */
package com.bytedance.framwork.core.sdkmonitor;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SDKMonitorUtils {
    private static final Map<String, SDKMonitor> MONITORS = new HashMap<>();
    static final Map<String, List<String>> CONFIG_URLS = new HashMap<>();
    static final Map<String, List<String>> REPORT_URLS = new HashMap<>();

    public static synchronized void setConfigUrl(String aid, List<String> urls) {
        CONFIG_URLS.put(aid, urls);
    }

    public static synchronized void setDefaultReportUrl(String aid, List<String> urls) {
        REPORT_URLS.put(aid, urls);
    }

    public static synchronized void initMonitor(Context context, String aid, JSONObject header, SDKMonitor.IGetExtendParams params) {
        MONITORS.put(aid, new SDKMonitor(context.getApplicationContext(), aid));
    }

    public static synchronized SDKMonitor getInstance(String aid) {
        return MONITORS.get(aid);
    }
}
