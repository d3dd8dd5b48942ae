/*
 * Process-wide entry point of the ADX SDK. A single eager instance holds the application context,
 * the debug flag and the AdxManager, and init queues the config fetch.
 */
package com.lannevel.adx.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.base.GlobalConfig;

/**
 * The ADX SDK's start: the host app calls init once with its context and the ADX server's
 * address; the SDK then fetches its ad config from that server.
 */
public final class AdTool {
    private static final AdTool INSTANCE = new AdTool();
    private final AdxManager adxManager = new AdxManager();
    private Context context;
    private boolean debug;

    private AdTool() {
    }

    public static AdTool getAdTool() {
        return INSTANCE;
    }

    /** serverUrl: the ADX server's address, such as "http://127.0.0.1:8080". */
    public void init(Context context, String serverUrl, boolean debug) {
        // Keeping the application context rather than the caller's avoids holding an activity
        // after it closes. getDeviceId passes this field on, so before init it passes null.
        this.context = context.getApplicationContext();
        this.debug = debug;
        adxManager.init(serverUrl);
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }

    public String getDeviceId() {
        return GlobalConfig.getDeviceId(context);
    }
}
