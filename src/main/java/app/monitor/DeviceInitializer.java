/*
 * Readies the device-info side by storing the application Context in AppContextHolder.
 */
package app.monitor;

import android.content.Context;

import com.bytedance.bdinstall.AppInfo;
import com.bytedance.bdinstall.InstallConfig;

/** Readies the device-info side: the app Context for the monitor and bridge callbacks. */
final class DeviceInitializer {
    /**
     * Must run before anything reads AppContextHolder.getContext(), which returns null until then.
     */
    static void init(Context context, InstallConfig config, AppInfo appInfo) {
        AppContextHolder.getInstance().init(context);
    }
}
