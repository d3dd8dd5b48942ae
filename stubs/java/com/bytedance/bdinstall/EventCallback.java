/* Stand-in for ByteDance bdinstall's EventCallback (device-register SDK): the host's event sink. */
package com.bytedance.bdinstall;

import org.json.JSONObject;

public interface EventCallback {
    void onEvent(String event, JSONObject params);
}
