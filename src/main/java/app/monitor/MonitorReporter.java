/*
 * Adapts MonitorBase reporting calls to an SDKMonitor that exists only after initMonitorFromConfig
 * succeeds; until then each report method returns without doing anything. Initialization parses a
 * JSON config and reads an id, a key and two URL arrays under names taken from NativeBridge. It
 * registers the URL lists for that id, removes two entries and passes the rest as monitor
 * settings, then looks up the instance by id. reportEvent also logs each event as JSON at error
 * level.
 */
package app.monitor;

import android.content.Context;
import android.util.Log;

import com.bytedance.framwork.core.sdkmonitor.SDKMonitor;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MonitorReporter extends MonitorBase {

    /**
     * Null until initMonitorFromConfig returns true, and never cleared afterward.
     */
    private SDKMonitor sdkMonitor;

    @Override
    public void reportApiError(long duration, long sendTime, String url, String traceCode, String ip, int status, JSONObject extra) {
        if (sdkMonitor == null) {
            return;
        }
        sdkMonitor.monitorApiError(duration, sendTime, url, traceCode, ip, status, extra);
    }

    @Override
    public void reportSla(long duration, long sendTime, String url, String traceCode, String ip, int status, JSONObject extra) {
        if (sdkMonitor == null) {
            return;
        }
        sdkMonitor.monitorSLA(duration, sendTime, url, traceCode, ip, status, extra);
    }

    @Override
    public void reportEvent(String service, JSONObject categories, JSONObject floats, JSONObject extra) {
        String tag = (String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{});
        if (sdkMonitor == null) {
            return;
        }

        try {
            JSONObject logged = new JSONObject();
            logged.put((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}), service);
            logged.put((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}), categories);
            logged.put((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}), floats);
            logged.put((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}), extra);
            Log.e((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}) , logged.toString());
        }catch (JSONException e) {
            e.printStackTrace();
        }

        // Events whose categories and floats are both empty are logged above but not forwarded.
        if (categories.length() > 0 || floats.length() > 0) {
            sdkMonitor.monitorEvent(service, categories, floats, extra);
        }
    }

    @Override
    public boolean initMonitorFromConfig(String config) {
        String aid = null;
        String appKey = null;
        final Context context = AppContextHolder.getInstance().getContext();
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(config);
        } catch (JSONException e) {
            String str = (String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{});
        }

        // An unparseable config leaves jsonObject null, so the method returns false without
        // touching SDKMonitorUtils.
        if (jsonObject == null) {
            return false;
        }

        try {
            // getString and getJSONArray throw JSONException when a name is missing, which makes
            // the method return false.
            aid = jsonObject.getString((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}));
            appKey = jsonObject.getString((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}));
            List<String> configUrls = new ArrayList<>();
            List<String> reportUrls = new ArrayList<>();
            JSONArray configUrlArray = jsonObject.getJSONArray((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}));
            JSONArray reportUrlArray = jsonObject.getJSONArray((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}));
            for (int i = 0; i < configUrlArray.length(); i++) {
                configUrls.add(configUrlArray.getString(i));
            }
            for (int i = 0; i < reportUrlArray.length(); i++) {
                reportUrls.add(reportUrlArray.getString(i));
            }
            // Both URL lists must be non-empty. Otherwise nothing is registered and the method
            // returns false.
            if (configUrls.size() > 0 && reportUrls.size() > 0) {
                SDKMonitorUtils.setConfigUrl(aid, configUrls);
                SDKMonitorUtils.setDefaultReportUrl(aid, reportUrls);
            } else {
                return false;
            }
        } catch (JSONException e) {
            String str = (String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{});
            return false;
        }

        // Two names are removed before the object is passed as settings, so their values do not
        // reach initMonitor.
        jsonObject.remove((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}));
        jsonObject.remove((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}));
        SDKMonitorUtils.initMonitor(context, aid, jsonObject, new SDKMonitor.IGetExtendParams() {
        });

        // The instance is looked up by the same id that was used to register the URLs.
        sdkMonitor = SDKMonitorUtils.getInstance(aid);
        return true;
    }
}
