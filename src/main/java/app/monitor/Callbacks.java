/*
 * Only a namespace for Listener, which the host implements to hear about install, user and session
 * id changes.
 */
package app.monitor;

/** Callbacks of the monitor session. */
public final class Callbacks {
    /** Told when the install, user or session id changes. */
    public interface Listener {
        void onInstallIdUpdated(String installId);

        void onUserIdUpdated(String userId);

        void onSessionIdUpdated(String sessionId);
    }
}
