/*
 * Optional, forceSync header part that writes app_language and app_region.
 */
package app.monitor;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.bdinstall.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's own language and region: as the app gives them, else as last registered. */
final class LocaleCollector extends InfoCollector {
    private final Context context;
    private final AppInfo appInfo;

    LocaleCollector(Context context, AppInfo appInfo) {
        super(true, true);
        this.context = context;
        this.appInfo = appInfo;
    }

    @Override
    void collect(JSONObject header) throws JSONException {
        SharedPreferences prefs = PrefsHelper.getPrefs(context);
        String language = appInfo.getLanguage();
        String region = appInfo.getRegion();
        // A non-null value from AppInfo always wins. Only a null falls back to the value stored in
        // device-info preferences, for example null from AppInfo and "fr" stored gives "fr". If
        // both are null, the key is omitted.
        header.putOpt("app_language", language != null ? language : prefs.getString("app_language", null));
        header.putOpt("app_region", region != null ? region : prefs.getString("app_region", null));
    }
}
