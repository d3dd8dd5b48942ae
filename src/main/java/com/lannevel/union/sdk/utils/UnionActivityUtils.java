/*
 * Tracks activities through application lifecycle callbacks. It keeps a weak reference to the
 * latest created or resumed activity and, separately, to the latest one whose class lies outside a
 * fixed list of ad SDK package prefixes. Other utilities read the current activity to build
 * dialogs, hide keyboards and remove overlay views. The weak references keep these fields from
 * holding an activity alive.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/** Knows the app's current activity, and the last one that is not an ad network's own screen. */
public final class UnionActivityUtils implements Application.ActivityLifecycleCallbacks {
    private static final UnionActivityUtils INSTANCE = new UnionActivityUtils();
    private static final String[] AD_PACKAGES = {"com.qq.e.", "com.bytedance.sdk.openadsdk.", "com.kwad.", "com.baidu.mobads.",
            "com.sigmob.", "com.heytap.msp.", "com.lannevel.adx.sdk."};
    private WeakReference<Activity> current = new WeakReference<>(null);
    private WeakReference<Activity> currentNotAd = new WeakReference<>(null);

    public static UnionActivityUtils getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    public Activity getCurrentNotAdActivity() {
        return currentNotAd.get();
    }

    /**
     * current always moves. currentNotAd keeps its old activity when the class name starts with an
     * ad prefix, so an ad screen opened over a game leaves currentNotAd on the game.
     */
    private void setCurrent(Activity activity) {
        current = new WeakReference<>(activity);
        String name = activity.getClass().getName();
        for (String prefix : AD_PACKAGES) {
            if (name.startsWith(prefix)) {
                return;
            }
        }
        currentNotAd = new WeakReference<>(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setCurrent(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setCurrent(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The reference is cleared only when the destroyed activity is the one held, so destroying
        // a background activity keeps the foreground one.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
        if (currentNotAd.get() == activity) {
            currentNotAd = new WeakReference<>(null);
        }
    }
}
