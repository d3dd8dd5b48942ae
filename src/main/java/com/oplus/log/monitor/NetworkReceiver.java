/*
 * Logs the network state whenever connectivity changes. register subscribes this receiver to the
 * connectivity action. Each broadcast then starts a new thread that fetches the network info and
 * sends it to the sink as a level-4 Network_Info entry with no thread name or extras.
 */
package com.oplus.log.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.oplus.log.entry.LogEntry;
import com.oplus.log.network.NetworkInfoProvider;
import com.oplus.log.sink.LogSink;

public final class NetworkReceiver extends BroadcastReceiver {
	private LogSink listener;

	public NetworkReceiver(LogSink listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onReceive(Context context, final Intent intent) {
		// Collect the network state off the main thread
		new Thread(new Runnable() {
			@Override
			public final void run() {
				if (listener != null) {
					LogEntry info = new LogEntry("Network_Info", NetworkInfoProvider.getNetworkInfo(), (byte) 4, null, null);
					listener.onEntry(info);
				}
			}
		}).start();
	}
	
	public final void register(Context context) {
		try {
			
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// Any failure while registering is swallowed, so the receiver stays inactive without
			// any signal.
			context.registerReceiver(this, filter);
		} catch (Throwable e) {
		}
	}
}
