/*
 * Stand-in for the "noah" ad network's SDK, which no registry serves. Like the other network
 * stand-ins it answers a load later on the main looper, decided by the unit id alone: empty ->
 * invalid unit, containing "nofill" -> no fill, else a fill whose eCPM is the number after a
 * trailing "@" (0 without one). A show runs show, complete, reward and close; an ad's view (splash,
 * feed) is a plain placeholder.
 */
package com.noah.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class NoahAds {
    public static final int ERROR_NO_FILL = 20001;
    public static final int ERROR_INVALID_UNIT = 40001;

    public interface LoadListener {
        void onLoad(Ad ad);

        void onError(int code, String message);
    }

    public interface ShowListener {
        void onShow();

        void onComplete();

        void onReward();

        void onClose();
    }

    public static final class Ad {
        private final String unitId;
        private final int ecpm;

        Ad(String unitId, int ecpm) {
            this.unitId = unitId;
            this.ecpm = ecpm;
        }

        public String getUnitId() {
            return unitId;
        }

        public int getEcpm() {
            return ecpm;
        }

        public View getView(Context context) {
            return new View(context);
        }

        /** Later on the main looper: show, complete, reward, close. */
        public void show(final ShowListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onShow();
                    listener.onComplete();
                    listener.onReward();
                    listener.onClose();
                }
            });
        }
    }

    public static void load(final String unitId, final LoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (unitId == null || unitId.isEmpty()) {
                    listener.onError(ERROR_INVALID_UNIT, "invalid unit id");
                } else if (unitId.contains("nofill")) {
                    listener.onError(ERROR_NO_FILL, "no fill");
                } else {
                    listener.onLoad(new Ad(unitId, price(unitId)));
                }
            }
        });
    }

    static int price(String unitId) {
        int at = unitId.lastIndexOf('@');
        try {
            return at < 0 ? 0 : Integer.parseInt(unitId.substring(at + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
