/* Stand-in for ByteDance bdinstall's MigrateDetector (device-register SDK): the app's data is
 * "one-key migrated" when it was kept on a device whose ANDROID_ID differs from this one's. */
package com.bytedance.bdinstall.migrate;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public final class MigrateDetector {
    private static final String PREFS = "bdinstall_migrate";
    private final SharedPreferences prefs;
    private final String device;

    public MigrateDetector(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        device = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public boolean isOneKeyMigrate() {
        String kept = prefs.getString("device", null);
        return kept != null && !kept.equals(device);
    }

    /** Keeps this device as the data's device. */
    public void close() {
        prefs.edit().putString("device", device).apply();
    }

    /** Records the device id left behind by a migration (migrating true), or its end. */
    public static void migrate(Context context, String did, boolean migrating) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("old_did", did).putBoolean("migrating", migrating).apply();
    }
}
