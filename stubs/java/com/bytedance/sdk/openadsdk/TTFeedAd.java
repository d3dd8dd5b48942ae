/* Stand-in for the Pangle/CSJ ad SDK's self-rendered feed ad. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTFeedAd extends StandIn implements TTNativeAd {
    final Context context;

    TTFeedAd(AdSlot slot, Context context) {
        super(slot);
        this.context = context;
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }
}
