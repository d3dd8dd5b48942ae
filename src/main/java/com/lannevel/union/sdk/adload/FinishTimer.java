/*
 * Counts down once for the given time, ticking each second without action, then adds one to the
 * manager's finishCount and calls the callback if one was given.
 */
package com.lannevel.union.sdk.adload;

import android.os.CountDownTimer;

final class FinishTimer extends CountDownTimer {

	final BiddingAdManager manager;
	final BiddingAdManager.TimerCallback callback;

	FinishTimer(BiddingAdManager adManager, long millisInFuture, BiddingAdManager.TimerCallback timerCallback) {
		super(millisInFuture, 1000);
		this.manager = adManager;
		this.callback = timerCallback;
	}

	@Override
	public final void onTick(long millisUntilFinished) {

	}

	@Override
	public final void onFinish() {
		// The count is raised before the callback runs, so the callback sees the new value.
		++this.manager.finishCount;
		if (this.callback != null) {
			this.callback.onFinish();
		}

	}
}
