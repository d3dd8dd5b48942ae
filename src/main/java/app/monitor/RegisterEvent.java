/*
 * Event posted with the saved register response, for EventDispatcher subscribers.
 */
package app.monitor;

import org.json.JSONObject;

/** A register response was saved with every id it needs. */
public final class RegisterEvent {
    public final JSONObject response;

    RegisterEvent(JSONObject response) {
        this.response = response;
    }
}
