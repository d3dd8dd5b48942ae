/*
 * Holds a static context for shared-preferences access. ensureInit fills it from
 * AppContextProvider only while it is null, so a context set earlier is kept.
 */
package sdk.util.common;

import android.content.Context;

import com.g.is.AppContextProvider;

/** The context whose shared preferences the reporting code reads and writes. */
public class SpHelper {
    public static Context context;

    /** Falls back to the application context held by AppContextProvider. */
    public static void ensureInit() {
        if (context == null) {
            context = AppContextProvider.getContext();
        }
    }
}
