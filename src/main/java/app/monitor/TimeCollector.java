/*
 * Optional, forceSync header part that describes the default time zone.
 */
package app.monitor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.TimeZone;

/** The time zone: its name and its offset in hours. */
final class TimeCollector extends InfoCollector {
    TimeCollector() {
        super(true, true);
    }

    @Override
    void collect(JSONObject header) throws JSONException {
        TimeZone zone = TimeZone.getDefault();
        header.put("tz_name", zone.getID());
        // The offset includes daylight saving at the current moment. Integer division truncates,
        // so +5:30 (19,800,000 ms) gives 5 and -3:30 gives -3.
        header.put("timezone", zone.getOffset(System.currentTimeMillis()) / 3600000);
    }
}
