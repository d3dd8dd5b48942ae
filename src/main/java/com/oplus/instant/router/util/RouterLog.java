/*
 * Wraps Android logging behind a static switch that starts off and can only be turned on. Info and
 * debug output appear only when it is on, errors always appear, and throwable logging adds a full
 * stack trace only when it is on.
 */
package com.oplus.instant.router.util;

import android.util.Log;

public class RouterLog {
    private static boolean enabled = false;

    public static void logInfo(final String tag, final String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void logError(final String tag, final String msg) {
        Log.e(tag, msg);
    }

    public static void enable() {
        enabled = true;
    }

    public static void logDebug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void logThrowable(String tag, String msg, Throwable throwable) {
        String errorMsg = null;
        if (throwable != null) {
            errorMsg = throwable.toString();
            if (enabled) {
                // When enabled, the debug line carries the full stack trace; otherwise it carries
                // only the exception message.
                Log.d(tag, msg + "##Throwable##" + Log.getStackTraceString(throwable));
            } else {
                Log.d(tag, msg + throwable.getMessage());
            }

        } else {
            errorMsg = "throwable is null";
        }
        // An error line is always written, using the throwable's toString or "throwable is null".
        logError(tag, msg + errorMsg);
    }

    public static void logThrowable(String tag, Throwable throwable) {
        logThrowable(tag, "", throwable);
    }
}
