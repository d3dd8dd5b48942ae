/* Stand-in for ByteDance AppLog's init settings, under the obfuscated names the code calls. */
package com.bytedance.applog;

public class u555c {
    final String appId;
    final String channel;

    public u555c(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    // Settings the stand-in does not act on: it collects and sends nothing.
    public void 釕(int value) {
    }

    public void 釕(boolean value) {
    }

    public void 岚(boolean value) {
    }

    public void 釛€(boolean value) {
    }

    public void 釞(boolean value) {
    }
}
