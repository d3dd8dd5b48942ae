/*
 * Wraps a binder from an identifier service. readId turns it into an IdentifierService proxy and
 * passes on any RemoteException from the remote call.
 */
package app.monitor;

import android.os.IBinder;
import android.os.RemoteException;

/** Reads the id from an identifier service's binder. */
final class BinderHelper {
    private final IBinder binder;

    BinderHelper(IBinder binder) {
        this.binder = binder;
    }

    String readId() throws RemoteException {
        return IdentifierService.Stub.asInterface(binder).getIdentifier();
    }
}
