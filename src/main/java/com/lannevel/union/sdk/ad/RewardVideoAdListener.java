/*
 * Base for GDT reward listeners: each instance creates its own wrapper tagged "gdt", which a
 * subclass fills and exposes.
 */
package com.lannevel.union.sdk.ad;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;

/** A GDT reward listener that owns the wrapper it fills and remembers a click. */
public abstract class RewardVideoAdListener implements RewardVideoADListener {
    public final GdtRewardVideoAd rewardAd = new GdtRewardVideoAd("gdt");
    public boolean clicked;
}
