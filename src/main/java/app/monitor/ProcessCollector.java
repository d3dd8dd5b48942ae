/*
 * Optional header part that names the current process.
 */
package app.monitor;

import android.app.Application;

import com.bytedance.bdinstall.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** The name of the process that builds the header. */
final class ProcessCollector extends InfoCollector {
    ProcessCollector(AppInfo appInfo) {
        super(true, false);
    }

    @Override
    void collect(JSONObject header) throws JSONException {
        // Application.getProcessName requires API 28. It lets the header show which process built
        // it when the app runs several.
        header.putOpt("process", Application.getProcessName());
    }
}
