/*
 * Static publish-subscribe hub. register adds a listener, and post delivers any event object to
 * every listener.
 */
package app.monitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each posted event (HeaderEvent, DeviceInfoEvent, RegisterEvent, id changes) to the subscribers. */
public final class EventDispatcher {
    public interface Subscriber {
        void onEvent(Object event);
    }

    /**
     * A copy-on-write list lets post iterate without a lock while register runs on another thread.
     * Each post sees the subscribers present when it started.
     */
    private static final List<Subscriber> SUBSCRIBERS = new CopyOnWriteArrayList<>();

    public static void register(Subscriber subscriber) {
        SUBSCRIBERS.add(subscriber);
    }

    /**
     * Runs subscribers synchronously on the posting thread, in registration order. An exception
     * from one stops delivery to the later ones, and a subscriber registered twice is called
     * twice.
     */
    static void post(Object event) {
        for (Subscriber subscriber : SUBSCRIBERS) {
            subscriber.onEvent(event);
        }
    }
}
