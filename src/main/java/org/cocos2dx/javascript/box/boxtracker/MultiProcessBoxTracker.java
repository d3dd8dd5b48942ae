package org.cocos2dx.javascript.box.boxtracker;

import com.appbox.baseutils.LogUtils;

import java.util.Map;

/** Tracking events from any screen; params may be null and may hold null values. */
public class MultiProcessBoxTracker {
    private static final String TAG = "BoxTracker";

    public static void onEvent(String event, Map<String, String> params) {
        LogUtils.log(TAG, event + " " + params);
    }
}
