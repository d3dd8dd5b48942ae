/* Stand-in for ByteDance's ads-convert library, under the obfuscated names the code calls. */
package com.bytedance.ads.convert;

import android.content.Context;

public final class u91de_2 {
    private static final u91de_2 INSTANCE = new u91de_2();
    private com.bytedance.applog.u91de_2 appLog;

    private u91de_2() {
    }

    public static u91de_2 釞() {
        return INSTANCE;
    }

    public void 釞(Context context, com.bytedance.applog.u91de_2 appLog) {
        this.appLog = appLog;
    }

    /** The ad click id the install came from: none, as the stand-in's installs come from no ad click. */
    public static String 釞(Context context) {
        return "";
    }
}
