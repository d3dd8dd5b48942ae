/* Stand-in for ByteDance bdinstall's Logger (device-register SDK): writes to android.util.Log. */
package com.bytedance.bdinstall;

import android.util.Log;

public final class Logger {
    private static final String TAG = "bdinstall";
    public static boolean DEBUG = false;

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String msg, Throwable t) {
        Log.d(TAG, msg, t);
    }

    public static void w(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
