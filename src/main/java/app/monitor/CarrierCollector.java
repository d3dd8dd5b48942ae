/*
 * Optional header part that adds the SIM carrier name and the MCC+MNC operator code read from
 * TelephonyManager.
 */
package app.monitor;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/** The SIM's carrier name and operator (MCC+MNC). */
final class CarrierCollector extends InfoCollector {
    private final Context context;

    CarrierCollector(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    void collect(JSONObject header) throws JSONException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service, both fields are simply left out. putOpt likewise drops a null
        // value from either getter.
        if (tm != null) {
            header.putOpt("carrier", tm.getSimOperatorName());
            header.putOpt("mcc_mnc", tm.getSimOperator());
        }
    }
}
