/*
 * Storage backed by the install config's preferences, which mirrors every write into the
 * device-info preferences.
 */
package app.monitor;

import android.content.Context;
import android.content.SharedPreferences;

/** Storage over the install config's preferences, with a copy in the device-info preferences. */
final class SharedStorage implements Storage {
    private final Context context;
    private final SharedPreferences prefs;

    SharedStorage(Context context, SharedPreferences prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    @Override
    public String get(String key) {
        // Reads only the primary preferences. The device-info copy is never read through this
        // class.
        return prefs.getString(key, null);
    }

    @Override
    public void put(String key, String value) {
        // The primary write comes first, then the copy, as two separate applies. The two stores
        // are therefore not updated atomically together.
        prefs.edit().putString(key, value).apply();
        PrefsHelper.getPrefs(context).edit().putString(key, value).apply();
    }
}
