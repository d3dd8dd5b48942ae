/*
 * Process-wide map from a service's Class to the instance the host registered for it.
 */
package app.monitor;

import java.util.concurrent.ConcurrentHashMap;

/** Services by type, registered by the host app. */
public final class ServiceRegistry {
    private static final ConcurrentHashMap<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> type, T service) {
        // Registering the same type again replaces the earlier service.
        SERVICES.put(type, service);
    }

    static <T> T get(Class<T> type) {
        // Returns null for a type that was never registered. The cast cannot fail, because
        // register ties each value to its own type.
        return type.cast(SERVICES.get(type));
    }
}
