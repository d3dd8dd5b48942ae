/*
 * Singleton that turns an id change into a JSONObject with old and new did, iid and ssid, and
 * hands it to EventDispatcher.
 */
package app.monitor;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports a change of the device's ids (old and new did, iid, ssid) as one event. */
final class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    static EventReporter getInstance() {
        return INSTANCE;
    }

    void report(boolean changed, String oldDid, String did, String oldIid, String iid, String oldSsid, String ssid)
            throws JSONException {
        // Nothing is posted when changed is false. JSONObject.put with a null value removes the
        // key, so null ids are missing from the event rather than null.
        if (changed) {
            EventDispatcher.post(new JSONObject().put("old_did", oldDid).put("did", did).put("old_iid", oldIid)
                    .put("iid", iid).put("old_ssid", oldSsid).put("ssid", ssid));
        }
    }
}
