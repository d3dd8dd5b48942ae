/* Stand-in for the Pangle/CSJ ad SDK's init settings. */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    final String appId;
    TTCustomController customController;

    private TTAdConfig(String appId) {
        this.appId = appId;
    }

    public void setCustomController(TTCustomController controller) {
        customController = controller;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        /**
         * Only the app id reaches the built config in this stub; the other builder settings are
         * dropped, while the real SDK applies them.
         */
        public TTAdConfig build() {
            return new TTAdConfig(appId);
        }
    }
}
