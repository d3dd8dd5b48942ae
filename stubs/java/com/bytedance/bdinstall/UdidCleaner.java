/* Stand-in for ByteDance bdinstall's UdidCleaner (device-register SDK): drops the SDK's own
 * kept udids (its "bdinstall_udid" preferences). */
package com.bytedance.bdinstall;

import android.content.Context;

public final class UdidCleaner {
    public static void clean(Context context) {
        context.getSharedPreferences("bdinstall_udid", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
