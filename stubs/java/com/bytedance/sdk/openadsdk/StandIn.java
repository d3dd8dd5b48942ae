/* Stand-in for the Pangle/CSJ ad SDK: behaviour its ad classes share (loads, prices, shows, bidding notices). */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class StandIn {
    static final int NO_FILL = 20001;
    static final int INVALID_PARAM = 40004;
    static Context context;

    final AdSlot slot;
    /** Win, loss and price notices the caller sent, in order, e.g. "win 850.0". */
    public final List<String> notices = new ArrayList<>();

    StandIn(AdSlot slot) {
        this.slot = slot;
    }

    interface Error {
        void on(int code, String message);
    }

    static void post(Runnable step) {
        new Handler(Looper.getMainLooper()).post(step);
    }

    /** Answers later on the main looper: empty id → invalid parameter, id with "nofill" → no fill, else fill. */
    static void load(AdSlot slot, Runnable fill, Error error) {
        String id = slot.getCodeId();
        post(() -> {
            if (id == null || id.isEmpty()) {
                error.on(INVALID_PARAM, "invalid code id");
            } else if (id.contains("nofill")) {
                error.on(NO_FILL, "no fill");
            } else {
                fill.run();
            }
        });
    }

    /** The number after the code id's last '@', else 0. */
    int price() {
        String id = slot.getCodeId();
        try {
            return id.lastIndexOf('@') < 0 ? 0 : (int) Double.parseDouble(id.substring(id.lastIndexOf('@') + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A plain grey view that runs onShown once, the first time it is attached to a window. */
    static View placeholder(Context context, Runnable onShown) {
        View view = new View(context != null ? context : StandIn.context);
        view.setBackgroundColor(Color.GRAY);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    post(onShown);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("price", price());
        return info;
    }

    public void win(Double price) {
        notices.add("win " + price);
    }

    public void loss(Double price, String reason, String bidder) {
        notices.add("loss " + price + " " + reason + " " + bidder);
    }

    public void setPrice(Double price) {
        notices.add("price " + price);
    }

    /** 4 (an app download) for a code id that contains "download", else 3 (a landing page). */
    public int getInteractionType() {
        return slot.getCodeId() != null && slot.getCodeId().contains("download") ? TTAdConstant.INTERACTION_TYPE_DOWNLOAD : 3;
    }

    /** A download ad's app package is its code id; other ads have none. */
    public String getPackageName() {
        return getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD ? slot.getCodeId() : null;
    }

    /** A tap on a download ad: the app downloads, then installs. */
    void download(TTAppDownloadListener listener) {
        if (listener != null && getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            listener.onDownloadActive(100, 50, "app.apk", slot.getCodeId());
            listener.onDownloadFinished(100, "app.apk", slot.getCodeId());
            listener.onInstalled("app.apk", slot.getCodeId());
        }
    }
}
