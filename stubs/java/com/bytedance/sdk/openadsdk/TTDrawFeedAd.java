/* Stand-in for the Pangle/CSJ ad SDK's draw (full-screen feed) video ad. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTDrawFeedAd extends TTFeedAd {
    TTDrawFeedAd(AdSlot slot, Context context) {
        super(slot, context);
    }

    /**
     * Ignored in this stub; the real draw ad applies this setting to its video playback.
     */
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }
}
