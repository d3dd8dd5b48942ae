/*
 * Optional, forceSync header part that reports the kind of active network.
 */
package app.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.bdinstall.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** The current network: "wifi", "mobile" or "none". */
final class NetworkCollector extends InfoCollector {
    private final Context context;

    NetworkCollector(Context context, AppInfo appInfo) {
        super(true, true);
        this.context = context;
    }

    @Override
    void collect(JSONObject header) throws JSONException {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service, no active network or a network that is not connected all give "none".
        // Every connected type other than Wi-Fi, Ethernet included, is reported as "mobile".
        header.put("access", info == null || !info.isConnected() ? "none"
                : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile");
    }
}
