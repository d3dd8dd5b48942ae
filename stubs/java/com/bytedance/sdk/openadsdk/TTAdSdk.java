/* Stand-in for the Pangle/CSJ ad SDK's entry point: init keeps the context, start reports success once an app id is set. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static TTAdConfig config;

    private TTAdSdk() {
    }

    public interface Callback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        StandIn.context = context.getApplicationContext();
        config = adConfig;
    }

    public static void start(Callback callback) {
        if (config == null || config.appId == null || config.appId.isEmpty()) {
            callback.fail(StandIn.INVALID_PARAM, "no app id");
        } else {
            callback.success();
        }
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
