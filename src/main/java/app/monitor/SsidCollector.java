/*
 * Optional header part that adds "ssid" from the device-info preferences, where SharedStorage
 * copies it. It is omitted when absent or after SessionCleaner removes it.
 */
package app.monitor;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** The stored ssid. */
final class SsidCollector extends InfoCollector {
    private final Context context;

    SsidCollector(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    void collect(JSONObject header) throws JSONException {
        header.putOpt("ssid", PrefsHelper.getPrefs(context).getString("ssid", null));
    }
}
