/*
 * Builds a two-button confirm dialog and routes each button to one method of a listener, so a
 * caller can start or drop an app download based on the user's answer.
 */
package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * Asks before an app ad starts its download.
 */
public final class UnionSDKDialog {

    /**
     * Exactly one method runs per button press. Dismissing with back or a touch outside calls
     * neither, because no cancel listener is set.
     */
    public interface OnDownloadDialogBtnClickListener {
        void onDownload();

        void onCancel();
    }

    /** Built in the current activity when there is one; the caller shows it. */
    public static Dialog showDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener, AdInfo adInfo) {
        // An AlertDialog needs an activity window to show, so the tracked activity is preferred
        // over the passed context, which may be the application.
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        // The title falls back from the app name to the ad title. With no AdInfo the dialog has no
        // title text.
        String name = adInfo == null ? null : (adInfo.appName != null ? adInfo.appName : adInfo.title);
        return new AlertDialog.Builder(activity != null ? activity : context)
                .setTitle(name)
                .setPositiveButton(R.string.feed_ad_action_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDownload();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
    }
}
