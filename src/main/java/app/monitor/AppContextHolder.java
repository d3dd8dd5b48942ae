/*
 * Process-wide holder for the application Context. init stores it and getContext returns it.
 * Readers get null until init has run.
 */
package app.monitor;

import android.content.Context;

/** The app's Context for the bridge callbacks and the monitor; set by DeviceInitializer or the host. */
public final class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();
    private volatile Context context;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps getApplicationContext() rather than the given Context, so an Activity passed in is not
     * retained. A null argument throws NullPointerException.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
