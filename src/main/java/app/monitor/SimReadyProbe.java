package app.monitor;

import android.content.Context;
import android.telephony.TelephonyManager;

final class SimReadyProbe extends MonitorBridge.Callback2 {
    @Override
    public Object handle(int n, long x, String phoneNumber, Object obj) throws Throwable {
        Boolean z = Boolean.FALSE;
        Context ctx = AppContextHolder.getInstance().getContext();
        TelephonyManager tm = (TelephonyManager) ctx.getApplicationContext().getSystemService((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}));
        if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            z = Boolean.TRUE;
        }
        return z;
    }

}
