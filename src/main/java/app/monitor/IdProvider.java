/*
 * Only a namespace for IdCallback, which is handed an id once it has been read.
 */
package app.monitor;

/** Device id providers. */
public final class IdProvider {
    /** Given the id that was read. */
    public interface IdCallback {
        void onResult(String id);
    }
}
