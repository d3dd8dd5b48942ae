/* Stand-in for ByteDance bdinstall's OAID provider (device-register SDK): the OAID that the SDK
 * keeps in its "bdinstall_oaid" preferences; clear() forgets it. */
package com.bytedance.bdinstall.oaid;

import android.content.Context;
import android.content.SharedPreferences;

public final class OaidProvider {
    private final SharedPreferences prefs;

    private OaidProvider(Context context) {
        prefs = context.getSharedPreferences("bdinstall_oaid", Context.MODE_PRIVATE);
    }

    public static OaidProvider get(Context context) {
        return new OaidProvider(context);
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
