/* Stand-in for the Heytap (Oppo) ad SDK's init listener. */
package com.heytap.msp.mobad.api.listener;

public interface IInitListener {
    void onSuccess();

    void onFailed(String message);
}
