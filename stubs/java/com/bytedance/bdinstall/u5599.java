/* Stand-in for ByteDance bdinstall's event listener interface, under the obfuscated name the
 * code implements. */
package com.bytedance.bdinstall;

import org.json.JSONObject;

public interface u5599 {
    void 釞(String event, JSONObject params);
}
