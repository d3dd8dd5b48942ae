/*
 * Gives the SDKs a CountDownTimer base class; subclasses supply onTick and onFinish, and nothing
 * runs until start() is called.
 */
package com.lannevel.adx.sdk.utils;

import android.os.CountDownTimer;

/** A countdown on the main looper: onTick every interval, onFinish at the end. */
public abstract class CountDownHelper extends CountDownTimer {
    /**
     * Both values are in milliseconds, as CountDownTimer expects.
     */
    public CountDownHelper(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
