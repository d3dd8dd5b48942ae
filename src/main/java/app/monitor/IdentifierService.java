/*
 * Binder client for a remote service with one call that returns a string. Stub.asInterface returns
 * an in-process implementation when queryLocalInterface finds one. Otherwise it wraps the binder
 * in Proxy, which marshals the call through Parcels.
 */
package app.monitor;

import android.os.RemoteException;

public interface IdentifierService extends android.os.IInterface {
    public String getIdentifier() throws RemoteException;

    public static abstract class Stub extends android.os.Binder implements IdentifierService {

        public static IdentifierService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // This descriptor must match the token that Proxy writes in getIdentifier, because the
            // service checks that token.
            android.os.IInterface iin = obj.queryLocalInterface("");
            if (iin != null && iin instanceof IdentifierService) {
                return (IdentifierService) iin;
            }
            return new Proxy(obj);
        }

        private static class Proxy implements IdentifierService {

            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public java.lang.String getIdentifier() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken("");
                    // Transaction 1 with flags 0 is a synchronous call. readException rethrows any
                    // exception the service reported before the result string is read.
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }
    }
}
