/*
 * Logs each event locally first, then forwards it only if a report engine instance is available at
 * that moment.
 */
package org.cocos2dx.javascript.box.boxtracker;

import com.appbox.baseutils.LogUtils;
import com.g.is.ReportEngine;

import java.util.Map;

/**
 * Tracking events from any screen; params may be null and may hold null values. Each event goes on
 * to the report engine once the host app has initialised it.
 */
public class MultiProcessBoxTracker {
    private static final String TAG = "BoxTracker";

    public static void onEvent(String event, Map<String, String> params) {
        LogUtils.log(TAG, event + " " + params);
        ReportEngine engine = ReportEngine.peekInstance();
        if (engine != null) {
            // Events sent while no engine exists are logged but not queued, so they are lost.
            engine.reportEvent(event, params);
        }
    }
}
