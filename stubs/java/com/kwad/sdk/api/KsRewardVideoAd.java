/* Stand-in for the Kuaishou ad SDK's reward video ad (not served as a plain jar). */
package com.kwad.sdk.api;

public class KsRewardVideoAd extends KsStandIn {
}
