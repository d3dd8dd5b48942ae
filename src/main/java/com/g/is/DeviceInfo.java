/*
 * Static helpers returning device and app facts as Strings, mostly read through the context stored
 * by init.
 */
package com.g.is;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * Device and app facts for reports and requests, read from the context given to init(). What the
 * system withholds (no permission, no radio) comes back empty, or null for madr, aid and wmr.
 */
public class DeviceInfo {
    /**
     * Before init, the methods wrapped in try/catch return their empty value. getBoxPkgName,
     * getTotalRam and getDisplayMetrics throw NullPointerException instead.
     */
    private static Context context;
    /**
     * Generated once when the class is initialized. It stays the same for the life of the process
     * and changes on every restart.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString();

    public static void init(Context context) {
        // Same rule as AppContextProvider: the application context when there is one, otherwise
        // the given context.
        DeviceInfo.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** A new id for each report. */
    public static String getReportId() {
        return UUID.randomUUID().toString();
    }

    /** The id of this process's session. */
    public static String getSessionId() {
        return SESSION_ID;
    }

    /** Wi-Fi MAC address. */
    @SuppressLint("HardwareIds")
    public static String getMadr() {
        WifiInfo info = wifiInfo();
        // Requires Wi-Fi state access. Current Android versions hand apps a fixed placeholder
        // address here instead of the real one.
        return info == null ? null : info.getMacAddress();
    }

    /** MAC address of the Wi-Fi router (BSSID). */
    public static String getWmr() {
        WifiInfo info = wifiInfo();
        return info == null ? null : info.getBSSID();
    }

    public static String getAid() {
        String id = getAndroidId();
        // Maps the empty string from getAndroidId to null, so a missing or unreadable id is null
        // here but "" there.
        return id.isEmpty() ? null : id;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null from the system and any exception both become "", so callers test isEmpty
            // rather than null.
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImei() {
        try {
            // getImei requires API 26 and phone-state access. A SecurityException, or a missing
            // telephony service (NullPointerException), is caught and gives "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** IMEI when the system gives it, else the Android id. */
    public static String getDeviceId() {
        String imei = getImei();
        // For example, a denied IMEI gives "" and falls back to the Android id. When both are
        // unavailable, the result is "".
        return imei.isEmpty() ? getAndroidId() : imei;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceSerial() {
        try {
            return Build.getSerial();
        } catch (Exception e) {
            // A refused read returns Build.UNKNOWN ("unknown"), not the empty string the other
            // methods use.
            return Build.UNKNOWN;
        }
    }

    public static String getSerial() {
        // Alias with the same result. getDeviceModel, getDeviceBrand, getDeviceMake and
        // getOsVersion are aliases in the same way.
        return getDeviceSerial();
    }

    public static String getBoxPkgName() {
        return context.getPackageName();
    }

    public static String getVersionName() {
        try {
            // A null versionName from the package is returned as null. Only an exception gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionCode() {
        try {
            // getLongVersionCode requires API 28 and joins versionCodeMajor and versionCode into
            // one long. For example, versionCode 42 with no major part gives "42".
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return getPhoneModel();
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getDeviceBrand() {
        return getPhoneBrand();
    }

    public static String getPhoneManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceMake() {
        return getPhoneManufacturer();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsVersion() {
        return getSystemVersion();
    }

    /** The ABIs the CPU runs, best first. */
    public static String getCpuInfo() {
        // For example "arm64-v8a,armeabi-v7a,armeabi", in the device's order of preference.
        return String.join(",", Build.SUPPORTED_ABIS);
    }

    public static String getCpuCoreNum() {
        // Counts the processors available to the runtime right now, which can be fewer than the
        // device has.
        return String.valueOf(Runtime.getRuntime().availableProcessors());
    }

    /** Total memory in bytes. */
    public static String getTotalRam() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // totalMem as filled in by ActivityManager.getMemoryInfo, written as a decimal string.
        return String.valueOf(info.totalMem);
    }

    /** Screen size in pixels and density, as "width*height*density". */
    public static String getDisplayMetrics() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first, unlike the header's resolution field, and density is a float scale.
        // For example, 1080 by 2400 at 2.75 gives "1080*2400*2.75".
        return dm.widthPixels + "*" + dm.heightPixels + "*" + dm.density;
    }

    public static String getNetworkOperator() {
        try {
            // Name of the network the device is registered on, not the SIM's carrier. Any failure,
            // including a missing service, gives "".
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    /** Free bytes of the app's data storage. */
    public static String getRemainCapacity(Context context) {
        // Uses the Context passed in rather than the stored one, so it works before init.
        // getAvailableBytes counts only bytes the app may use.
        return String.valueOf(new StatFs(context.getFilesDir().getPath()).getAvailableBytes());
    }

    /** Total bytes of the app's data storage. */
    public static String getTotalCapacity(Context context) {
        // Like getRemainCapacity, it uses the passed Context and measures the volume that holds
        // the app's files directory.
        return String.valueOf(new StatFs(context.getFilesDir().getPath()).getTotalBytes());
    }

    public static String getUserAgent(Context context) {
        String agent = System.getProperty("http.agent");
        // Uses the http.agent system property when it is set. Otherwise it builds, for example,
        // "Android 14; M1" from the release and the model.
        return agent != null ? agent : "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
    }

    /** Hex text to bytes. */
    public static byte[] toBytes(String hex) {
        // Reads two hex characters per byte, so odd-length input drops its last character, for
        // example "0a1" gives {0x0a}.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // "ff" parses to 255 and the cast makes it -1. A non-hex character throws
            // NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static WifiInfo wifiInfo() {
        try {
            // Any failure, including a missing service or a missing init, gives null, which
            // getMadr and getWmr pass on unchanged.
            return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
