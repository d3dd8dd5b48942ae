/*
 * Merges new custom header values into the JSON kept in AppInfo's shared preferences under KEY.
 * EventCollector later reads that JSON back into the header.
 */
package app.monitor;

import com.bytedance.bdinstall.AppInfo;
import com.bytedance.bdinstall.InstallConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** Keeps the app's custom header data, merged key by key; EventCollector puts it in the header. */
final class HeaderUpdater {
    static final String KEY = "header_custom";
    private final AppInfo appInfo;

    HeaderUpdater(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    void update(JSONObject value, InstallConfig config) throws JSONException {
        String kept = appInfo.getSharedPrefs().getString(KEY, null);
        // With nothing stored, the merge starts from an empty object. Stored text that is not
        // valid JSON throws JSONException before anything is written.
        JSONObject custom = kept == null ? new JSONObject() : new JSONObject(kept);
        for (Iterator<String> keys = value.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Incoming keys overwrite same-named stored ones, and all other stored keys remain.
            // For example, stored {"a":1,"b":2} plus {"b":3} becomes {"a":1,"b":3}.
            custom.put(key, value.get(key));
        }
        appInfo.getSharedPrefs().edit().putString(KEY, custom.toString()).apply();
    }
}
