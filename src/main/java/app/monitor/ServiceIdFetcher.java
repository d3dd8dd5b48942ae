/*
 * Binds to a service named by looked-up strings, waits for its binder, reads an id from it through
 * BinderHelper, passes the id to the callback and unbinds. onServiceConnected hands the binder to
 * fetch through a single-slot queue, so fetch blocks its calling thread until the connection
 * arrives.
 */
package app.monitor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public class ServiceIdFetcher {
    private final Context context;

    public ServiceIdFetcher(Context context) {
        this.context = context;
    }

    /**
     * Capacity 1: holds at most one binder between onServiceConnected and fetch's take.
     */
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Runs on the connection callback thread; a failure to enqueue is swallowed, so
                // fetch keeps waiting.
                binderQueue.put(service);
            } catch (Exception e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public void fetch(IdProvider.IdCallback callback) {
        try {
            context.getPackageManager().getPackageInfo((String) StringLookup.lookup(0x1000001, 0, 0L, "", new byte[]{}), 0);
        } catch (Exception e) {
        }

        Intent intent = new Intent();
        intent.setAction((String) StringLookup.lookup(0x1000001, 0, 0L, "", new byte[]{}));
        intent.setComponent(new ComponentName((String) StringLookup.lookup(0x1000001, 0, 0L, "", new byte[]{}), (String) StringLookup.lookup(0x1000001, 0, 0L, "", new byte[]{})));
        // When binding is refused, the callback is never called.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                // take has no timeout and returns only once onServiceConnected has queued a
                // binder.
                IBinder binder = binderQueue.take();
                String id = new BinderHelper(binder).readId();
                if (callback != null) {
                    callback.onResult(id);
                }
            } catch (Exception e) {
            } finally {
                // Unbinding in finally releases the connection whether the read succeeds or
                // throws; a thrown exception is swallowed and the callback is skipped.
                context.unbindService(connection);
            }
        }
    }
}
