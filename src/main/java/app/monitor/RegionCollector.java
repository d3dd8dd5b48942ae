/*
 * Optional, forceSync header part that holds the device's region.
 */
package app.monitor;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** The device's region. */
final class RegionCollector extends InfoCollector {
    private final Context context;

    RegionCollector(Context context) {
        super(true, true);
        this.context = context;
    }

    @Override
    void collect(JSONObject header) throws JSONException {
        // Uses the country of the first configured locale, for example "US" for en-US, and an
        // empty string when the locale has no country.
        header.put("region", context.getResources().getConfiguration().getLocales().get(0).getCountry());
    }
}
