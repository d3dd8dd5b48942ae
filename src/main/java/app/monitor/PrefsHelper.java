/*
 * Gives every caller the same private "device_info" preferences file, which the collectors,
 * SessionCleaner and SharedStorage share.
 */
package app.monitor;

import android.content.Context;
import android.content.SharedPreferences;

/** The device-info preferences: udids, serial number, install version and channel, app language. */
final class PrefsHelper {
    static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
    }
}
