package com.lannevel.adx.sdk.ads;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

// Reveals the action button with delays once the detail animation starts, then slides in the detail layer.
final class DetailAnimatorListener implements Animator.AnimatorListener {
    final DrawVideoAdImpl owner;

    DetailAnimatorListener(DrawVideoAdImpl drawVideoAdImpl) {
        owner = drawVideoAdImpl;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // new Handler() binds to the looper of the thread running this callback. The button
        // appears 3 s after the start and turns selected at 5 s.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // owner.holder is read when the runnable runs, not captured when it is posted, and
                // is null once the ad is destroyed.
                if (owner.holder != null) {
                    owner.holder.actionButton.setVisibility(View.VISIBLE);
                }
            }
        }, 3000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (owner.holder != null) {
                    owner.holder.actionButton.setSelected(true);
                }
            }
        }, 5000);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The layer is made visible, then slides over 300 ms from its parked -1000 offset to 0.
        // destroy() cancels the animation after clearing the holder, which also ends here.
        if (owner.holder == null) {
            return;
        }
        owner.holder.detailLayer.setVisibility(View.VISIBLE);
        owner.holder.detailLayer.animate().translationX(0.0F).setDuration(300L).start();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
