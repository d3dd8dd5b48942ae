/*
 * Decides whether a view earns its reward from the watch time and the ad's video duration.
 */
package com.lannevel.union.sdk.adload;

import com.lannevel.union.sdk.ad.AdInfo;

/**
 * Decides the reward of ads that the SDK does not verify itself.
 */
public final class RewardChecker {
    static final long REWARD_WATCH_MS = 15000;

    /** Rewarded once the ad was on screen for its whole video, or for 15 s when that is shorter or unknown. */
    public static boolean checkReward(AdInfo adInfo, long watchMs) {
        // A 10000 video needs 10000, a 30000 one needs 15000, and a duration of 0 or less keeps
        // 15000. A watchMs equal to the need passes.
        long needed = REWARD_WATCH_MS;
        if (adInfo != null && adInfo.videoDuration > 0) {
            needed = Math.min(needed, adInfo.videoDuration);
        }
        return watchMs >= needed;
    }
}
