/*
 * Contract for components that attach to and detach from a Context.
 */
package com.oplus.log.monitor;

import android.content.Context;

public interface Registrable {

	public void register(Context context);
	
	public void unregister(Context context);
}
