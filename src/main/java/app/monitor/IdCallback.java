/*
 * Listener that copies new install and user IDs into the shared Session and forwards each new ID
 * to MonitorBridge.send under its own code, along with the application context. A sessionId of -1
 * turns forwarding off. Session IDs are never stored, and empty ones are not sent.
 */
package app.monitor;

import android.content.Context;
import android.text.TextUtils;

import java.util.Objects;

public final class IdCallback implements Callbacks.Listener {
    private final Context context;
    private final long sessionId;
    private final Session session;

    IdCallback(Session session, Context context, long sessionId) {
        Objects.requireNonNull(context, "context could not be null");
        this.session = session;
        // Keeps the application context, which lives as long as the process, rather than the
        // context that was passed in.
        this.context = context.getApplicationContext();
        this.sessionId = sessionId;
    }

    @Override
    public void onInstallIdUpdated(String newInstallId) {
        session.installId = newInstallId;
        if (sessionId != -1L) {
            MonitorBridge.send(33554437, 0, sessionId, newInstallId, context);
        }
    }

    @Override
    public void onUserIdUpdated(String newUserId) {
        session.userId = newUserId;
        if (sessionId != -1L) {
            MonitorBridge.send(33554435, 0, sessionId, newUserId, context);
        }
    }

    @Override
    public void onSessionIdUpdated(String newSessionId) {
        if (sessionId != -1L && !TextUtils.isEmpty(newSessionId)) {
            MonitorBridge.send(33554433, 0, sessionId, newSessionId, context);
        }
    }
}
