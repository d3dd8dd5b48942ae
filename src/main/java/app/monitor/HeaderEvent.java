/*
 * Event posted with the changed device header, for EventDispatcher subscribers.
 */
package app.monitor;

import org.json.JSONObject;

/** The device header changed. */
public final class HeaderEvent {
    public final JSONObject header;

    HeaderEvent(JSONObject header) {
        this.header = header;
    }
}
