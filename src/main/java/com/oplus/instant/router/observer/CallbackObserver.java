/*
 * Watches a content URI once and turns its change into a parsed callback. Every instance shares
 * one static background handler thread, created lazily and recreated if it has died, so change
 * events are delivered off the main thread. When the watched URI changes, the callback gets the
 * stored params plus the URI's parsed query, and the observer unregisters itself.
 */
package com.oplus.instant.router.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.oplus.instant.router.callback.Callback;
import com.oplus.instant.router.util.UriQueryHelper;

import java.util.Map;

public class CallbackObserver extends ContentObserver {

    /**
     * Guards the shared handler and thread so concurrent constructors cannot start two threads.
     */
    private static final Object LOCK = new Object();

    private static Handler handler;
    private static HandlerThread handlerThread;

    private Context context;
    private Map<String, Object> params;
    private Callback callback;
    private Uri uri;

    public CallbackObserver(Context context, Map<String, Object> params, Callback callback, Uri uri) {
        super(obtainHandler());
        this.context = context;
        this.params = params;
        this.callback = callback;
        this.uri = uri;
    }


    /**
     * getLooper waits until the new thread's looper is ready and returns null only if the thread
     * has already quit; the fallback Handler binds to the calling thread's looper instead.
     */
    protected static Handler obtainHandler() {
        synchronized (LOCK) {
            if (handlerThread == null || !handlerThread.isAlive()) {
                handlerThread = new HandlerThread("instant_callback");
                handlerThread.start();
                Looper looper = handlerThread.getLooper();
                if (looper != null) {
                    handler = new Handler(looper);
                } else {
                    handler = new Handler();
                }
            }
            return handler;
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        // Older platform calls arrive without a URI, so the stored one is used; with no stored URI
        // the observer just removes itself.
        if (uri != null) {
            onChange(selfChange, uri);
        } else {
            if (context != null) {
                context.getContentResolver().unregisterContentObserver(this);
            }
        }

    }

    @Override
    public void onChange(boolean selfChange, Uri onChangeUri) {
        // Only an exact match with the watched URI triggers the callback; other URIs are ignored
        // and the observer stays registered.
        if (uri != null && uri.equals(onChangeUri)) {
            if (context != null) {
                if (callback != null) {
                    callback.onResponse(params, UriQueryHelper.parse(context, onChangeUri));
                }
                context.getContentResolver().unregisterContentObserver(this);
            }
        }
    }
}
