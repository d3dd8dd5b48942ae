/*
 * Optional header part that puts the device serial number into the header.
 */
package app.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/** The serial number, kept once read; reading it may be refused (SecurityException). */
final class SecurityCollector extends InfoCollector {
    private final Context context;

    SecurityCollector(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    void collect(JSONObject header) throws JSONException {
        SharedPreferences prefs = PrefsHelper.getPrefs(context);
        String serial = prefs.getString("serial_number", null);
        // Asks the system only while nothing is stored. After the first successful read, the
        // stored copy is used.
        if (serial == null) {
            // Build.getSerial needs phone-state or privileged access. A SecurityException is not
            // caught here, so it leaves collect and nothing is stored.
            serial = Build.getSerial();
            prefs.edit().putString("serial_number", serial).apply();
        }
        header.put("serial_number", serial);
    }
}
