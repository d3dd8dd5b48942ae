/*
 * Starts the reward player screen for an ad that the ADX manager already holds, passing only the
 * ad's uuid and display choices so the player looks the ad up itself.
 */
package com.lannevel.adx.sdk.ad;

import android.app.Activity;
import android.content.Intent;

/** Opens the ADX reward player for a loaded reward ad. */
public final class AdShowHelper {
    private AdShowHelper() {
    }

    /** orientation: 1 portrait, 2 landscape; onlyVideo: close when the video ends, with no end card. */
    public static void showRewardVideo(Activity activity, int orientation, String uuid, boolean onlyVideo) {
        // The extra keys are RewardVideoActivity's own constants, and an unknown uuid makes that
        // screen finish at once.
        activity.startActivity(new Intent(activity, RewardVideoActivity.class)
                .putExtra(RewardVideoActivity.EXTRA_UUID, uuid)
                .putExtra(RewardVideoActivity.EXTRA_ORIENTATION, orientation)
                .putExtra(RewardVideoActivity.EXTRA_ONLY_VIDEO, onlyVideo));
    }
}
