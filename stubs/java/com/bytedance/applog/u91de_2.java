/* Stand-in for ByteDance AppLog's entry point, under the obfuscated names the code calls: it keeps
 * the settings and user id it is given and sends nothing. */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

public final class u91de_2 {
    private static final u91de_2 INSTANCE = new u91de_2();
    static u555c config;
    static String userId;

    private u91de_2() {
    }

    /** A setting the stand-in does not act on. */
    public static void 釞(boolean value) {
    }

    /** The instance handed on to the ads-convert stand-in. */
    public static u91de_2 釞() {
        return INSTANCE;
    }

    public static void 釞(Context context, u555c initConfig, Activity activity) {
        config = initConfig;
    }

    public static void 釞(Context context, u555c initConfig) {
        config = initConfig;
    }

    public static void 釞(String id) {
        userId = id;
    }
}
