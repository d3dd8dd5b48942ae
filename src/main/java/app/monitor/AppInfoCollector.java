package app.monitor;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bytedance.bdinstall.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** The app: package, version name and code, channel and name. */
final class AppInfoCollector extends InfoCollector {
    private final Context context;
    private final AppInfo appInfo;

    AppInfoCollector(Context context, AppInfo appInfo) {
        super(false, false);
        this.context = context;
        this.appInfo = appInfo;
    }

    @Override
    void collect(JSONObject header) throws JSONException {
        // Writes the app's identity fields into the device header from the Context and the
        // AppInfo. The part is created as required (optional false) and does not force a sync.
        header.put("package", context.getPackageName());
        try {
            // A missing package leaves app_version out instead of failing the whole header. putOpt
            // also skips a null versionName.
            header.putOpt("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Uses put, unlike the putOpt calls around it, so a value here is not treated as optional.
        header.put("version_code", appInfo.getVersionCode());
        header.putOpt("channel", appInfo.getChannel());
        header.putOpt("app_name", appInfo.getAppName());
    }
}
