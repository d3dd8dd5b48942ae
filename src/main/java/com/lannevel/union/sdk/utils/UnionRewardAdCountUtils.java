/*
 * Holds a process-wide atomic counter that callers can bump from any thread. The shown code only
 * ever increases it.
 */
package com.lannevel.union.sdk.utils;

import java.util.concurrent.atomic.AtomicInteger;

/** Counts the reward and full-screen ads handed out or shown in this process. */
public final class UnionRewardAdCountUtils {
    public static final AtomicInteger rewardAdCount = new AtomicInteger();

    public static void addRewardAdCount() {
        rewardAdCount.incrementAndGet();
    }
}
