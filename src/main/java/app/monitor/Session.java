/*
 * Holds the session's install and user ids.
 */
package app.monitor;

/** The monitor session's ids. */
final class Session {
    /**
     * Volatile so that an id written on one thread is seen by readers on other threads.
     */
    volatile String installId;
    volatile String userId;
}
