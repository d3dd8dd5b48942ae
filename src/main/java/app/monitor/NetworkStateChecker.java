/*
 * Bridge callback that ignores its arguments and returns a boolean read from the device's network
 * state: it gets a system service by a looked-up name, reflectively calls a looked-up method on it
 * to get a NetworkInfo, then calls a looked-up boolean method on that. It returns false when there
 * is no context, no NetworkInfo, or when any step throws.
 */
package app.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Method;

/**
 * 网络检测类
 */
/* package */ final class NetworkStateChecker extends MonitorBridge.Callback2 {

    @Override
    protected Object call(int code, long token, String text, Object data) throws Throwable {
        // Without an application context there is nothing to query, so the method falls through to
        // false.
        Context context = AppContextHolder.getInstance().getContext();
        if (context != null) {
            try {
                //获取ConnectivityManager
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService((String) StringLookup.lookup(0x1000001, 0, 0L, "", new byte[]{}));
                Method infoMethod = connectivityManager.getClass().getDeclaredMethod((String) StringLookup.lookup(0x1000001, 0, 0L, "", new byte[]{}));
                // setAccessible allows the declared method to be invoked even when it is not
                // public.
                infoMethod.setAccessible(true);
                NetworkInfo connectivity = (NetworkInfo) infoMethod.invoke(connectivityManager);
                if (connectivity != null) {
                    Method stateMethod = connectivity.getClass().getDeclaredMethod((String) StringLookup.lookup(0x1000001, 0, 0L, "", new byte[]{}));
                    stateMethod.setAccessible(true);
                    // The reflective result is unboxed to a primitive boolean; a null or
                    // non-boolean result throws and ends in the false branch.
                    return (boolean) stateMethod.invoke(connectivity);
                }
            } catch (Throwable e) {
            }
        }
        return false;
    }
}
