/* Stand-in for the GDT ad SDK's banner: a placeholder view that reports exposure once attached. */
package com.qq.e.ads.banner2;

import android.app.Activity;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.StandInView;

public class UnifiedBannerView extends StandInView {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity, posId);
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The interval is ignored here, so this banner never reloads, while GDT's banner refreshes on
     * it.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        StandIn.load(posId, listener::onADReceive, listener::onNoAD);
    }

    @Override
    protected void onClicked() {
        listener.onADClicked();
    }

    @Override
    protected void onClosed() {
        listener.onADClosed();
    }

    @Override
    protected void onShown() {
        listener.onADExposure();
    }
}
