/*
 * Removes the stored register session from the device-info preferences.
 */
package app.monitor;

import android.content.Context;

/** Forgets the register session kept in the device-info preferences (after a migration). */
final class SessionCleaner {
    static void clear(Context context) {
        // All three keys go in one asynchronous apply. Afterwards DidCollector and SsidCollector
        // no longer report bd_did or ssid.
        PrefsHelper.getPrefs(context).edit().remove("bd_did").remove("install_id").remove("ssid").apply();
    }
}
