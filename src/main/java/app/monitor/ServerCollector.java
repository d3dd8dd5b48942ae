/*
 * Required header part.
 */
package app.monitor;

import android.content.Context;

import com.bytedance.bdinstall.AppInfo;
import com.bytedance.bdinstall.InstallConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** Which register server the install config uses: the test one or the live one. */
final class ServerCollector extends InfoCollector {
    private final InstallConfig config;

    ServerCollector(Context context, AppInfo appInfo, InstallConfig config) {
        super(false, false);
        this.config = config;
    }

    @Override
    void collect(JSONObject header) throws JSONException {
        // Writes the boolean from config.isTestEnv(), so the header shows which register server
        // the values were built for.
        header.put("test_env", config.isTestEnv());
    }
}
