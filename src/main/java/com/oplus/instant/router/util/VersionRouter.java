/*
 * Picks an API name from the installed version code. A code of 40100 or higher uses selectNew;
 * anything lower, such as 40099, uses selectLegacy.
 */
package com.oplus.instant.router.util;

import android.content.Context;

import com.oplus.instant.router.api.VersionedApi;

public class VersionRouter {
    public static String selectByVersion(Context context, String api, String version) {
        int instantVersion = AppVersion.getVersionCode(context);
        if (instantVersion >= 40100) {
            return VersionedApi.selectNew(api, version);
        } else {
            return VersionedApi.selectLegacy(api, version);
        }
    }
}
