/*
 * Reads an app key from the application's manifest meta-data and stores it under "appkey" in the
 * JSON object that InfoCollector passes in.
 */
package app.monitor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class AppKeyCollector extends InfoCollector {

    private Context context;

    AppKeyCollector(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    protected boolean fillAppKey(JSONObject json) throws JSONException, SecurityException {
        String packageName = context.getPackageName();
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // Without meta-data nothing is written. A missing key reaches put as null, and
            // JSONObject treats that as removing the name.
            if(metaData != null) {
                json.put("appkey", metaData.getString("UMENG_APPKEY"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns true even when the package lookup fails, so the caller cannot tell whether a key
        // was written.
        return true;
    }
}
