package app.monitor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.io.IOException;

public abstract class AbstractDispatcher extends MonitorBridge.Callback2 {
    @Override
    public Object dispatch(int n, int n1, long x, String s, Object obj) throws Throwable {
        String[] permissions = {
                (String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}),
        };
        // requests are only handled when every permission is granted
        boolean b = false;
        try {
            Context ctx = AppContextHolder.getInstance().getContext();
            for (int i = 0; i < permissions.length; i++) {
                if (ctx.checkPermission(permissions[i], Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                    b = true;
                } else {
                    b = false;
                    break;
                }
            }
        } catch (Throwable e) {}
        if (!b) {
            return null;
        }
        switch (n) {
            case 196609:
                Object[] objArr = (Object[]) obj;
                return signRequest(s, (byte[]) objArr[0], (String) objArr[1], (String) objArr[2]);
            case 196610:
                objArr = (Object[]) obj;
                return requestToken(s, (String) objArr[0], (String) objArr[1]);
            case 196611:
                objArr = (Object[]) obj;
                return requestAuth(s, (String) objArr[0], (String) objArr[1]);
            default:
                return super.dispatch(n, n1, x, s, obj);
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
