/*
 * Creates the value once, on the first get, using double-checked locking on a volatile field;
 * arguments to later calls are ignored.
 */
package com.bytedance.applog.logger;

public abstract class Lazy<T> {

    private volatile T value;

    public final T get(Object... args) {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = create(args);
                }
            }
        }
        return value;
    }

    protected abstract T create(Object... args);

}
