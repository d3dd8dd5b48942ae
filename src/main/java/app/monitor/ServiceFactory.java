package app.monitor;

/** Lets the host app wrap a service (such as Storage); registered in ServiceRegistry. */
public interface ServiceFactory {
    <T> T create(Class<T> type, T fallback);
}
