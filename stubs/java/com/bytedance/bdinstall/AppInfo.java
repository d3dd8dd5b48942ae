/* Stand-in for ByteDance bdinstall's AppInfo (the device-register SDK, not served as a plain jar):
 * the host app's settings that the register code reads. */
package com.bytedance.bdinstall;

import android.content.SharedPreferences;

public class AppInfo {
    private final SharedPreferences sharedPrefs;
    private final String appName;
    private final String channel;
    private final long versionCode;
    private final String language;
    private final String region;
    private final boolean migrateEnabled;
    private final EventCallback eventCallback;

    public AppInfo(SharedPreferences sharedPrefs, String appName, String channel, long versionCode,
                   String language, String region, boolean migrateEnabled, EventCallback eventCallback) {
        this.sharedPrefs = sharedPrefs;
        this.appName = appName;
        this.channel = channel;
        this.versionCode = versionCode;
        this.language = language;
        this.region = region;
        this.migrateEnabled = migrateEnabled;
        this.eventCallback = eventCallback;
    }

    public boolean isMigrateEnabled() {
        return migrateEnabled;
    }

    public SharedPreferences getSharedPrefs() {
        return sharedPrefs;
    }

    public String getAppName() {
        return appName;
    }

    public String getChannel() {
        return channel;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public EventCallback getEventCallback() {
        return eventCallback;
    }

    public String getLanguage() {
        return language;
    }

    public String getRegion() {
        return region;
    }
}
