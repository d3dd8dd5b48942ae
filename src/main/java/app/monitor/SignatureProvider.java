/*
 * Callback that returns the raw bytes of the running app's first signing certificate, or null when
 * none is listed. Its code, token, text and data arguments are ignored.
 */
package app.monitor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

final class SignatureProvider extends MonitorBridge.Callback2 {
    @Override
    public Object handle(int code, long token, String text, Object data) throws Throwable {
        Context ctx = AppContextHolder.getInstance().getContext();
        byte[] innerSignature = null;
        // A NameNotFoundException from getPackageInfo is not caught here and propagates out of
        // handle.
        Signature[] signs = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        if (signs != null && signs.length > 0) {
            innerSignature = signs[0].toByteArray();
        }
        return innerSignature;
    }
}
