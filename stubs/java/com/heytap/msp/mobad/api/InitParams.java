/* Stand-in for the Heytap (Oppo) ad SDK's init settings. */
package com.heytap.msp.mobad.api;

public class InitParams {
    private InitParams() {
    }

    public static class Builder {
        /**
         * Setters ignore their argument, unlike the SDK's.
         */
        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setAdvanceModel(int model) {
            return this;
        }

        public InitParams build() {
            return new InitParams();
        }
    }
}
