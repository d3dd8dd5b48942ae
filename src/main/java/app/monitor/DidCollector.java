/*
 * Required header part that reads or creates the device's two udids and persists them in the
 * device-info preferences. It adds both to the header, along with any bd_did already stored there.
 */
package app.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/** The device's ids: openudid (ANDROID_ID) and clientudid (made once), kept, and the stored bd_did. */
final class DidCollector extends InfoCollector {
    private final Context context;

    DidCollector(Context context) {
        super(false, false);
        this.context = context;
    }

    @Override
    void collect(JSONObject header) throws JSONException {
        SharedPreferences prefs = PrefsHelper.getPrefs(context);
        String openudid = prefs.getString("openudid", null);
        // ANDROID_ID is read only when nothing was stored, so the first value read stays fixed on
        // later calls.
        if (openudid == null) {
            openudid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // A random UUID is generated on every call but is used only when no clientudid is stored.
        // Once it is written on the next line, later calls keep returning the same one.
        String clientudid = prefs.getString("clientudid", UUID.randomUUID().toString());
        prefs.edit().putString("openudid", openudid).putString("clientudid", clientudid).apply();
        header.putOpt("openudid", openudid);
        header.put("clientudid", clientudid);
        // bd_did is only read here. It is absent until something stores it, and after
        // SessionCleaner removes it.
        header.putOpt("bd_did", prefs.getString("bd_did", null));
    }
}
