/*
 * Generic supplier of a value. DefaultStringProvider is one implementation.
 */
package app.monitor;

/** Supplies a value. */
public interface Provider<T> {
    T get();
}
