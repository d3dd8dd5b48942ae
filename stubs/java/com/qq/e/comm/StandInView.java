/* Stand-in for the GDT ad SDK: base of its ad views, a grey placeholder with the bidding members of StandIn; a tap on it is the ad's click, a tap on its corner square its close. */
package com.qq.e.comm;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;
import java.util.Map;

public abstract class StandInView extends FrameLayout {
    private final StandIn bid;
    /** Win and loss notices the caller sent, in order. */
    public final List<String> notices;
    private boolean shown;

    protected StandInView(Context context, String posId) {
        super(StandIn.contextOr(context));
        bid = new StandIn(posId);
        notices = bid.notices;
        setBackgroundColor(Color.GRAY);
        setOnClickListener(v -> onClicked());
        View close = new View(getContext());
        close.setBackgroundColor(Color.DKGRAY);
        close.setOnClickListener(v -> onClosed());
        addView(close, new LayoutParams(48, 48, Gravity.END | Gravity.TOP));
    }

    public boolean isAppAd() {
        return bid.isAppAd();
    }

    public String getPackageName() {
        return bid.getPackageName();
    }

    /** Runs when the view's close button (its first child, a dark corner square) is tapped. */
    protected void onClosed() {
    }

    /** Runs when the view is tapped, as a tap on the ad would. */
    protected void onClicked() {
    }

    /** Runs once, on the main looper, the first time the view is attached to a window. */
    protected abstract void onShown();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shown) {
            shown = true;
            StandIn.post(this::onShown);
        }
    }

    public int getECPM() {
        return bid.getECPM();
    }

    public String getECPMLevel() {
        return bid.getECPMLevel();
    }

    public void sendWinNotification(int price) {
        bid.sendWinNotification(price);
    }

    public void sendWinNotification(Map<String, Object> info) {
        bid.sendWinNotification(info);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        bid.sendLossNotification(price, reason, adnId);
    }

    public void sendLossNotification(Map<String, Object> info) {
        bid.sendLossNotification(info);
    }
}
