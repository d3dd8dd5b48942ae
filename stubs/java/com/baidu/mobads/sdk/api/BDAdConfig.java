/* Stand-in for the Baidu ad SDK's start settings (not served as a plain jar). */
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BDAdConfig {
    String appName;
    String appsid;
    final Map<String, String> extraParams = new HashMap<>();
    BDDialogParams dialogParams;
    boolean debug;
    BDAdInitListener initListener;
    Context context;

    /** Starts the SDK: the init listener hears success at once. */
    public void init() {
        // Success comes synchronously inside init and fail is never called, while the Baidu SDK
        // reports the outcome after its own setup.
        if (initListener != null) {
            initListener.success();
        }
    }

    public interface BDAdInitListener {
        void success();

        void fail();
    }

    public static class Builder {
        private final BDAdConfig config = new BDAdConfig();

        public Builder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder setAppsid(String appsid) {
            config.appsid = appsid;
            return this;
        }

        public Builder putExtraParam(String key, String value) {
            config.extraParams.put(key, value);
            return this;
        }

        public Builder setDialogParams(BDDialogParams params) {
            config.dialogParams = params;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            config.initListener = listener;
            return this;
        }

        public BDAdConfig build(Context context) {
            config.context = context;
            return config;
        }
    }
}
