/*
 * Static holder of an application context.
 */
package com.g.is;

import android.content.Context;

/**
 * Holds the application context given to ReportEngine.init() for the parts that have no Context
 * of their own (ApiClient's interceptors, AesUtils, SpHelper).
 */
public class AppContextProvider {
    /**
     * Plain static field, not volatile. It is null until setContext runs.
     */
    private static Context context;

    public static void setContext(Context context) {
        // Keeps the given context only when getApplicationContext() returns null. A null argument
        // throws NullPointerException.
        AppContextProvider.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context;
    }
}
