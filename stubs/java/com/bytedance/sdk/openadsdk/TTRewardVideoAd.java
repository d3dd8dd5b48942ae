/* Stand-in for the Pangle/CSJ ad SDK's reward video: only its bidding members are called. */
package com.bytedance.sdk.openadsdk;

public class TTRewardVideoAd extends StandIn {
    TTRewardVideoAd(AdSlot slot) {
        super(slot);
    }
}
