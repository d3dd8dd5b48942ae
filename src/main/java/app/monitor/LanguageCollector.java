/*
 * Optional, forceSync header part that holds the device's language.
 */
package app.monitor;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** The device's language. */
final class LanguageCollector extends InfoCollector {
    private final Context context;

    LanguageCollector(Context context) {
        super(true, true);
        this.context = context;
    }

    @Override
    void collect(JSONObject header) throws JSONException {
        // Uses the first locale of the current configuration, for example "en" for en-US.
        // getLocales requires API 24.
        header.put("language", context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
