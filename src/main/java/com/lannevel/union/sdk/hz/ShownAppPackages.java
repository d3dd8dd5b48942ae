/*
 * Keeps a process-wide set of package names of shown app ads; recordPackage ignores null or empty
 * names, and repeated names are stored once.
 */
package com.lannevel.union.sdk.hz;

import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Packages of the app ads shown, recorded at show time. */
public final class ShownAppPackages {
    public static final Set<String> shownPackages = new CopyOnWriteArraySet<>();

    public static void recordPackage(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            shownPackages.add(packageName);
        }
    }
}
