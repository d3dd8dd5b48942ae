/*
 * Supplies identifiers for ad requests: a random device id made once and stored in preferences,
 * the system Android id, and the app's label.
 */
package com.lannevel.adx.sdk.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import java.util.UUID;

/**
 * Device and app ids that the SDKs hand to ad networks. Ids that need a permission the SDKs do
 * not use (IMEI, MAC, OAID) are empty.
 */
public final class GlobalConfig {
    private GlobalConfig() {
    }

    /** A random id made once and kept in the SDKs' preferences. */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferencesHelper preferences = SharedPreferencesHelper.getInstance(context);
        String deviceId = preferences.getString("device_id", "");
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            preferences.putString("device_id", deviceId);
        }
        return deviceId;
    }

    public static String getAndroidId() {
        Context context = AdTool.getAdTool().getContext();
        // Uses the SDK's stored context, so before AdTool holds one this returns an empty string
        // instead of failing.
        return context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // The label is a CharSequence, and String.valueOf turns it into plain text.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static String getImei() {
        return "";
    }

    public static String getMac() {
        return "";
    }

    public static String getOAID() {
        return "";
    }
}
