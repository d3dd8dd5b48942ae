/*
 * Callback that returns Boolean.TRUE only when the telephony service is present and the SIM state
 * is SIM_STATE_READY, and Boolean.FALSE otherwise. The service name comes from NativeBridge.
 */
package app.monitor;

import android.content.Context;
import android.telephony.TelephonyManager;

final class SimReadyProbe extends MonitorBridge.Callback2 {
    @Override
    public Object handle(int code, long token, String text, Object data) throws Throwable {
        Boolean simReady = Boolean.FALSE;
        Context ctx = AppContextHolder.getInstance().getContext();
        TelephonyManager tm = (TelephonyManager) ctx.getApplicationContext().getSystemService((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}));
        if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            simReady = Boolean.TRUE;
        }
        return simReady;
    }

}
