/*
 * Optional, forceSync header part that puts the custom data HeaderUpdater keeps under
 * HeaderUpdater.KEY into the header as a JSON object.
 */
package app.monitor;

import com.bytedance.bdinstall.AppInfo;
import com.bytedance.bdinstall.InstallConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** The custom header data that setHeaderData keeps (HeaderUpdater), as "custom". */
final class EventCollector extends InfoCollector {
    private final AppInfo appInfo;

    EventCollector(AppInfo appInfo, InstallConfig config) {
        super(true, true);
        this.appInfo = appInfo;
    }

    @Override
    void collect(JSONObject header) throws JSONException {
        String custom = appInfo.getSharedPrefs().getString(HeaderUpdater.KEY, null);
        // When nothing is stored, "custom" is left out. Stored text that is not valid JSON makes
        // collect throw JSONException.
        header.putOpt("custom", custom == null ? null : new JSONObject(custom));
    }
}
