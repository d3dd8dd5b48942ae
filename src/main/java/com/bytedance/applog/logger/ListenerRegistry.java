/*
 * Keeps listeners in two static groups. The first is an unnamed set that dispatch notifies for
 * each event. The second is a map holding one listener per app id, which loggers look up
 * themselves.
 */
package com.bytedance.applog.logger;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class ListenerRegistry {

    private static final CopyOnWriteArraySet<LogListener> listeners = new CopyOnWriteArraySet<>();
    private static final Map<String, LogListener> namedListeners = new ConcurrentHashMap<>();

    public static void register(String appId, LogListener listener) {
        // A second listener registered for the same app id replaces the first one.
        namedListeners.put(appId, listener);
    }

    /**
     * Adds an unnamed listener, which hears the events of every logger.
     */
    public static void register(LogListener listener) {
        listeners.add(listener);
    }

    public static boolean isEmpty() {
        // Loggers call this so they skip building events when nobody listens.
        return listeners.isEmpty() && namedListeners.isEmpty();
    }

    public static Iterator<LogListener> listenerIterator() {
        return listeners.iterator();
    }

    public static Iterator<LogListener> namedIterator() {
        return namedListeners.values().iterator();
    }

    public static LogListener find(String appId) {
        // A null or empty app id finds nothing and does not query the map.
        if (isNotEmpty(appId)) {
            return namedListeners.get(appId);
        }
        return null;
    }

    private static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    public static void dispatch(LogEvent event) {
        if (event == null) {
            return;
        }
        if (listeners.isEmpty()) {
            return;
        }

        // The copy-on-write set iterates over a snapshot, so a listener added during dispatch
        // first hears the next event.
        Iterator<LogListener> iterator = ListenerRegistry.listenerIterator();
        while (iterator.hasNext()) {
            LogListener listener = iterator.next();
            listener.onLog(event);
        }
    }

}
