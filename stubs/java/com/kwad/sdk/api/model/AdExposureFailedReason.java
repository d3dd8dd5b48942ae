/* Stand-in for the Kuaishou ad SDK's bidding-loss notice (not served as a plain jar). */
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;
}
