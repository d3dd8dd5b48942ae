/*
 * Reads and writes strings in the private preferences file adx_sdk, opened through the application
 * context so the helper holds no activity.
 */
package com.lannevel.adx.sdk.tracker.report.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDKs' own preferences file. */
public final class SharedPreferencesHelper {
    private final SharedPreferences preferences;

    private SharedPreferencesHelper(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("adx_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on every call; all wrappers open the same adx_sdk file, so a value
     * written through one can be read through another.
     */
    public static SharedPreferencesHelper getInstance(Context context) {
        return new SharedPreferencesHelper(context);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getString sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
