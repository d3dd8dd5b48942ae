/*
 * Binder client for a remote service that returns a string for a package name, key and iv.
 * asInterface returns a local implementation when one is registered under the descriptor.
 * Otherwise it returns a Proxy, which writes the descriptor token and the three strings into a
 * Parcel and sends transaction 1.
 */
package app.monitor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OpenIdService extends IInterface {
    String getOpenId(String packageName, String key, String iv) throws RemoteException;

    abstract class Stub extends Binder implements OpenIdService {

        public static OpenIdService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface("com.heytap.openid.IOpenID");
            if (iin != null && iin instanceof OpenIdService) {
                return (OpenIdService) iin;
            }
            return new Proxy(obj);
        }

        private static class Proxy implements OpenIdService {

            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public String getOpenId(String pkg, String key, String iv) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    // The strings are written in the order the service reads them (package, key,
                    // iv), so reordering them changes the request.
                    _data.writeString(pkg);
                    _data.writeString(key);
                    _data.writeString(iv);

                    remote.transact(1, _data, _reply, 0);
                    // readException rethrows an exception reported by the service before the
                    // result string is read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // The parcels are recycled in finally, so a failed transact does not leak
                    // them.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }
    }
}
