/* Stand-in for the Baidu ad SDK's permission switches (not served as a plain jar). */
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {
    /**
     * The flags are only stored here, while the Baidu SDK limits what it collects by them.
     */
    static boolean storage, readDeviceId, location, appList, deviceInfo;

    public static void setPermissionStorage(boolean allow) {
        storage = allow;
    }

    public static void setPermissionReadDeviceID(boolean allow) {
        readDeviceId = allow;
    }

    public static void setPermissionLocation(boolean allow) {
        location = allow;
    }

    public static void setPermissionAppList(boolean allow) {
        appList = allow;
    }

    public static void setPermissionDeviceInfo(boolean allow) {
        deviceInfo = allow;
    }
}
