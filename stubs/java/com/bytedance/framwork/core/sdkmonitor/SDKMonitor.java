/* Stand-in for ByteDance SDKMonitor (SDK monitoring, not served as a plain jar; its upload server
 * can't be had): each monitor log is appended as one JSON line to "sdk_monitor.log" in the app's
 * files folder, so a run can read what was reported. */
package com.bytedance.framwork.core.sdkmonitor;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class SDKMonitor {
    /** Extra parameters the host adds to each upload. */
    public interface IGetExtendParams {
    }

    private final Context context;
    private final String aid;

    SDKMonitor(Context context, String aid) {
        this.context = context;
        this.aid = aid;
    }

    public void monitorApiError(long duration, long sendTime, String url, String traceCode, String ip, int status, JSONObject extra) {
        api("api_error", duration, sendTime, url, traceCode, ip, status, extra);
    }

    public void monitorSLA(long duration, long sendTime, String url, String traceCode, String ip, int status, JSONObject extra) {
        api("api_all", duration, sendTime, url, traceCode, ip, status, extra);
    }

    public void monitorEvent(String service, JSONObject category, JSONObject metric, JSONObject extra) {
        try {
            log(new JSONObject().put("log_type", "service_monitor").put("service", service)
                    .put("category", category).put("metric", metric).put("extra", extra));
        } catch (JSONException ignored) {
        }
    }

    private void api(String type, long duration, long sendTime, String url, String traceCode, String ip, int status, JSONObject extra) {
        try {
            log(new JSONObject().put("log_type", type).put("duration", duration).put("timestamp", sendTime)
                    .put("uri", url).put("trace_code", traceCode).put("ip", ip).put("status", status).put("extra", extra));
        } catch (JSONException ignored) {
        }
    }

    private synchronized void log(JSONObject line) throws JSONException {
        line.put("aid", aid);
        try (Writer w = new FileWriter(new File(context.getFilesDir(), "sdk_monitor.log"), true)) {
            w.write(line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
