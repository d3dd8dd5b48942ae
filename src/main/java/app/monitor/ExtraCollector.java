/*
 * Optional header part that describes the screen from the current resources' DisplayMetrics.
 */
package app.monitor;

import android.content.Context;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/** The screen: density (dpi) and resolution. */
final class ExtraCollector extends InfoCollector {
    private final Context context;

    ExtraCollector(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    void collect(JSONObject header) throws JSONException {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        header.put("density_dpi", dm.densityDpi);
        // Height comes first. For example, a 1080 by 2400 portrait screen gives "2400*1080", and
        // the order flips when the device is rotated.
        header.put("resolution", dm.heightPixels + "*" + dm.widthPixels);
    }
}
