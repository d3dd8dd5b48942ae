package com.bytedance.applog.logger;

public abstract class Lazy<T> {

    private volatile T t;

    /**
     * Double-checked locking; volatile makes the built value visible to other threads. A null from
     * create is retried on the next call, and args only matter on the first successful call.
     */
    public final T get(Object... args) {
        if (t == null) {
            synchronized (this) {
                if (t == null) {
                    t = create(args);
                }
            }
        }
        return t;
    }

    protected abstract T create(Object... args);

}
