/*
 * Optional header part that reads the two stored ids.
 */
package app.monitor;

import android.content.Context;

import com.bytedance.bdinstall.AppInfo;
import com.bytedance.bdinstall.InstallConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** The stored install id and the header's device_id. */
final class InstallIdCollector extends InfoCollector {
    private final Context context;
    private final AppInfo appInfo;
    private final InstallConfig config;

    InstallIdCollector(Context context, AppInfo appInfo, InstallConfig config) {
        super(true, false);
        this.context = context;
        this.appInfo = appInfo;
        this.config = config;
    }

    @Override
    void collect(JSONObject header) throws JSONException {
        // install_id comes from the InstallConfig's preferences, while device_id comes from
        // AppInfo's preferences, which are two separate stores. A missing key is omitted through
        // putOpt.
        header.putOpt("install_id", config.getPreferences(context).getString("install_id", null));
        header.putOpt("device_id", appInfo.getSharedPrefs().getString("device_id", null));
    }
}
