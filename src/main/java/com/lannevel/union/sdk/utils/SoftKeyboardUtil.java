/*
 * Watches the current activity's decor view for layout passes and hides the soft keyboard on each
 * one, so a keyboard that opens is closed again right after it lays out. The calls pair up: start
 * registers the listener and keeps the view, and stop removes both.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/** While a full-screen ad shows, keeps the soft keyboard of the current activity closed. */
public final class SoftKeyboardUtil implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final SoftKeyboardUtil INSTANCE = new SoftKeyboardUtil();
    private View decorView;

    public static SoftKeyboardUtil getInstance() {
        return INSTANCE;
    }

    public void startCheckKeyboardStatus() {
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        // A non-null decorView means a watch is already running, so a second start is ignored even
        // if the activity has changed since.
        if (activity == null || decorView != null) {
            return;
        }
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Runs once now so a keyboard that is already open closes without waiting for the next
        // layout pass.
        onGlobalLayout();
    }

    public void stopCheckKeyboardStatus() {
        if (decorView != null) {
            // The listener is removed before the view is dropped, so onGlobalLayout never runs
            // with a null decorView.
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            decorView = null;
        }
    }

    @Override
    public void onGlobalLayout() {
        InputMethodManager imm = (InputMethodManager) decorView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }
}
