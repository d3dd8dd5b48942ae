/* Stand-in for the Heytap (Oppo) ad SDK's entry point: init succeeds once an app id is given. */
package com.heytap.msp.mobad.api;

import android.app.Activity;
import android.content.Context;

import com.heytap.msp.mobad.api.listener.IInitListener;

public final class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();

    private MobAdManager() {
    }

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitParams params, IInitListener listener) {
        // Context and params are ignored here, while the SDK initialises with them.
        if (appId == null || appId.isEmpty()) {
            listener.onFailed("no app id");
        } else {
            listener.onSuccess();
        }
    }

    /** Nothing to release in the stand-in. */
    public void exit(Activity activity) {
    }
}
