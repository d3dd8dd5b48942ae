/*
 * Optional header part that records the boot moment as wall-clock time.
 */
package app.monitor;

import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

/** The device clock: when the device booted, in milliseconds since the epoch. */
final class ClockCollector extends InfoCollector {
    ClockCollector() {
        super(true, false);
    }

    @Override
    void collect(JSONObject header) throws JSONException {
        // Wall clock minus time since boot. For example, 1,000,000 ms now and 400,000 ms since
        // boot gives 600,000.
        header.put("boot_time", System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }
}
