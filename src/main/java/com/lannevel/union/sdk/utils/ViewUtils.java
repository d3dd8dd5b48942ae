/*
 * Finds a view by string tag in the current activity's decor view tree and detaches it from its
 * parent. The two public methods differ only in the tag they pass.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** Removes the click and countdown tip views laid over the current activity. */
public final class ViewUtils {
    public static final String CLICK_VIEW_TIPS = "click_view_tips";
    public static final String FULL_COUNTDOWN_VIEW_TIPS = "full_countdown_view_tips";

    public static void removeClickViewTips() {
        removeTagged(CLICK_VIEW_TIPS);
    }

    public static void removeFullCountdownViewTips() {
        removeTagged(FULL_COUNTDOWN_VIEW_TIPS);
    }

    private static void removeTagged(String tag) {
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        // With no tracked activity there is nothing to search, so the call does nothing.
        if (activity == null) {
            return;
        }
        // findViewWithTag returns only the first match, so a second view with the same tag stays
        // in place.
        View view = activity.getWindow().getDecorView().findViewWithTag(tag);
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
