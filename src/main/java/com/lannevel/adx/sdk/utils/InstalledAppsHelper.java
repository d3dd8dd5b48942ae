/*
 * Lists the package names that the PackageManager reports as installed, through one shared
 * instance.
 */
package com.lannevel.adx.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/** The package names of the apps installed on the device. */
public final class InstalledAppsHelper {
    private static final InstalledAppsHelper INSTANCE = new InstalledAppsHelper();

    public static InstalledAppsHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a fresh list on each call from getInstalledPackages with no flags; on Android 11 and
     * later it holds only the packages the app's manifest makes visible to it.
     */
    public List<String> getInstalledPackages(Context context) {
        List<String> packages = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        return packages;
    }
}
