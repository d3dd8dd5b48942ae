/* Stand-in for the GDT ad SDK's template ad view: a placeholder; render succeeds, exposure is reported once attached. */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.StandIn;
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

    @Override
    protected void onClicked() {
        listener.onADClicked(this);
    }

    @Override
    protected void onClosed() {
        listener.onADClosed(this);
    }

    /**
     * This stub never calls onRenderFail; the real SDK can fail a render.
     */
    public void render() {
        StandIn.post(() -> {
            if (!destroyed) {
                listener.onRenderSuccess(this);
            }
        });
    }

    public boolean isValid() {
        return !destroyed;
    }

    public void destroy() {
        destroyed = true;
    }
}
