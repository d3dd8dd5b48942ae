/* Stand-in for ByteDance bdinstall's InstallConfig (device-register SDK): where the register
 * results are kept and whether the test environment is used. */
package com.bytedance.bdinstall;

import android.content.Context;
import android.content.SharedPreferences;

public class InstallConfig {
    private final String prefsName;
    private final boolean testEnv;

    public InstallConfig(String prefsName, boolean testEnv) {
        this.prefsName = prefsName;
        this.testEnv = testEnv;
    }

    public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public boolean isTestEnv() {
        return testEnv;
    }
}
