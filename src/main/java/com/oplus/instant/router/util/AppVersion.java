/*
 * Looks up the instant-app platform's package info and returns its version code, logging any
 * failure and mapping it to one sentinel value.
 */
package com.oplus.instant.router.util;

import android.content.Context;

public class AppVersion {

    /** The instant-app platform whose version picks the API mapping. */
    static final String PLATFORM_PACKAGE = "com.nearme.instant.platform";

    /**
     * Version code of the instant-app platform, or -1 when it is not installed.
     */
    public static int getVersionCode(Context context) {
        try {
            // Flags 0 asks for no extra package details. A missing package throws
            // NameNotFoundException, which the catch handles.
            return context.getPackageManager().getPackageInfo(PLATFORM_PACKAGE, 0).versionCode;
        } catch (Throwable e) {
            RouterLog.logThrowable("AppVersion", e);
            return -1;
        }
    }
}
