/*
 * Static wrappers over Log.d and Log.i. String.valueOf turns a null message into the text "null".
 */
package com.appbox.baseutils;

import android.util.Log;

/** Debug log wrapper over {@link Log}. */
public class LogUtils {
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
