/*
 * Routes numbered requests arriving through MonitorBridge.Callback2 to three abstract operations
 * that subclasses implement, but only after checking that the process holds the permissions in a
 * list whose names are read from NativeBridge. dispatch unpacks the data argument as an Object[]
 * whose element order must match each abstract method's parameters, and codes it does not know go
 * to the superclass. The closeQuietly helpers close streams and swallow any IOException.
 */
package app.monitor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.io.IOException;

public abstract class AbstractDispatcher extends MonitorBridge.Callback2 {
    @Override
    public Object dispatch(int code, int flags, long token, String text, Object data) throws Throwable {
        String[] permissions = {
                (String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}),
        };
        // requests are only handled when every permission is granted
        boolean granted = false;
        try {
            Context ctx = AppContextHolder.getInstance().getContext();
            // The first denied permission sets granted back to false and stops the loop, so a
            // later grant cannot override an earlier denial; an empty list leaves granted false.
            for (int i = 0; i < permissions.length; i++) {
                if (ctx.checkPermission(permissions[i], Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                } else {
                    granted = false;
                    break;
                }
            }
        } catch (Throwable e) {}
        if (!granted) {
            return null;
        }
        switch (code) {
            case 196609:
                // For code 196609, data must be an Object[] of {byte[], String, String}, and text
                // becomes the first argument. A different shape throws ClassCastException or
                // ArrayIndexOutOfBoundsException out of dispatch.
                Object[] args = (Object[]) data;
                return signRequest(text, (byte[]) args[0], (String) args[1], (String) args[2]);
            case 196610:
                // Codes 196610 and 196611 expect two strings in data, passed after text.
                args = (Object[]) data;
                return requestToken(text, (String) args[0], (String) args[1]);
            case 196611:
                args = (Object[]) data;
                return requestAuth(text, (String) args[0], (String) args[1]);
            default:
                return super.dispatch(code, flags, token, text, data);
        }
    }

    protected void closeQuietly(java.io.InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                String tag = (String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{});
            }
        }
    }

    protected void closeQuietly(java.io.OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                String tag = (String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{});
            }
        }
    }

    public abstract Object[] requestToken(String packageName, String pkg, String sig);

    public abstract Object[] signRequest(String data, byte[] key, String zipType, String keyType);

    public abstract Object[] requestAuth(String method, String url, String userAgent);



}
