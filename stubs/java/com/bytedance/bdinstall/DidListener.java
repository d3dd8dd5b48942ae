/* Stand-in for ByteDance bdinstall's DidListener (device-register SDK). */
package com.bytedance.bdinstall;

public interface DidListener {
    void onDidChanged(String deviceToken, InstallConfig config);
}
