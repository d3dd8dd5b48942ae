/*
 * Implements the event callback interface with an empty method, so every event passed to it is
 * discarded.
 */
package app.monitor;

import com.bytedance.bdinstall.u5599;

import org.json.JSONObject;

final class NoopEventListener implements u5599 {
    @Override
    public void 釞(String event, JSONObject jo) {
    }
}
