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

    private SDKMonitor sdkMonitor;

    @Override
    public void reportApiError(long l, long l1, String s, String s1, String s2, int i, JSONObject jsonObject) {
        if (sdkMonitor == null) {
            return;
        }
        sdkMonitor.monitorApiError(l, l1, s, s1, s2, i, jsonObject);
    }

    @Override
    public void reportSla(long l, long l1, String s, String s1, String s2, int i, JSONObject jsonObject) {
        if (sdkMonitor == null) {
            return;
        }
        sdkMonitor.monitorSLA(l, l1, s, s1, s2, i, jsonObject);
    }

    @Override
    public void reportEvent(String s, JSONObject categories, JSONObject floats, JSONObject logTypeJsonOgj) {
        String tag = (String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{});
        if (sdkMonitor == null) {
            return;
        }

        try {
            JSONObject testObj = new JSONObject();
            testObj.put((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}), s);
            testObj.put((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}), categories);
            testObj.put((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}), floats);
            testObj.put((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}), logTypeJsonOgj);
            testObj.toString();
            Log.e((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}) , testObj.toString());
        }catch (JSONException e) {
            e.printStackTrace();
        }

        if (categories.length() > 0 || floats.length() > 0) {
            sdkMonitor.monitorEvent(s, categories, floats, logTypeJsonOgj);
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

        if (jsonObject == null) {
            return false;
        }

        try {
            aid = jsonObject.getString((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}));
            appKey = jsonObject.getString((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}));
            List<String> configs = new ArrayList<>();
            List<String> spications = new ArrayList<>();
            JSONArray ts = jsonObject.getJSONArray((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}));
            JSONArray qs = jsonObject.getJSONArray((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}));
            for (int i = 0; i < ts.length(); i++) {
                configs.add(ts.getString(i));
            }
            for (int i = 0; i < qs.length(); i++) {
                spications.add(qs.getString(i));
            }
            if (configs.size() > 0 && spications.size() > 0) {
                SDKMonitorUtils.setConfigUrl(aid, configs);
                SDKMonitorUtils.setDefaultReportUrl(aid, spications);
            } else {
                return false;
            }
        } catch (JSONException e) {
            String str = (String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{});
            return false;
        }

        jsonObject.remove((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}));
        jsonObject.remove((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}));
        JSONObject finalJsonObject = jsonObject;
        String finalAppKey = appKey;
        String finalAid = aid;
        SDKMonitorUtils.initMonitor(context, aid, jsonObject, new SDKMonitor.IGetExtendParams() {
        });

        sdkMonitor = SDKMonitorUtils.getInstance(finalAid);
        return true;
    }
}
