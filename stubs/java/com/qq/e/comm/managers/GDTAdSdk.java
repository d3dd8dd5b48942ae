/* Stand-in for the GDT ad SDK's entry point: init keeps the context, start succeeds once an app id is set. */
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.StandIn;

public final class GDTAdSdk {
    private static String appId;

    private GDTAdSdk() {
    }

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String id) {
        StandIn.context = context.getApplicationContext();
        appId = id;
    }

    public static void start(OnStartListener listener) {
        if (appId == null || appId.isEmpty()) {
            listener.onStartFailed(new IllegalStateException("no app id"));
        } else {
            listener.onStartSuccess();
        }
    }
}
