/*
 * Reports the current connection kind for a context, read from the system connectivity service's
 * active network, with "none" for no connection or any failure.
 */
package com.g.is;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {
    /** "wifi", "mobile" (or the active network's type name), or "none" when not connected. */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // getTypeName gives names such as "WIFI" or "MOBILE", and lowercasing turns "WIFI"
            // into "wifi".
            return info.getTypeName().toLowerCase();
        } catch (Exception e) {
            // Any failure is answered with "none" and never thrown, such as a null service or the
            // SecurityException thrown without network-state permission.
            return "none";
        }
    }
}
