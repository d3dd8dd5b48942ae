/* Stand-in for the GDT ad SDK's template ad view: a placeholder that reports exposure once attached. */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.StandInView;

public class NativeExpressADView extends StandInView {
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean destroyed;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context, posId);
        this.listener = listener;
    }

    @Override
    protected void onShown() {
        if (!destroyed) {
            listener.onADExposure(this);
        }
    }

    public boolean isValid() {
        return !destroyed;
    }

    public void destroy() {
        destroyed = true;
    }
}
