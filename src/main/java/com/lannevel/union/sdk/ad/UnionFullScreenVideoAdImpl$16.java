package com.lannevel.union.sdk.ad;

import android.view.View;

import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

/**
 * Forwards ks feed render results to the dialog's render listener, which decides whether the
 * dialog shows the ad.
 */
public final class UnionFullScreenVideoAdImpl$16 implements KsFeedAd.AdRenderListener {

    final UnionFullScreenVideoAdImpl owner;
    final FeedDialogUtils.AdRenderListener renderListener;

    public UnionFullScreenVideoAdImpl$16(UnionFullScreenVideoAdImpl owner, FeedDialogUtils.AdRenderListener renderListener) {
        this.owner = owner;
        this.renderListener = renderListener;
    }

    @Override
    public void onAdRenderSuccess(View view) {
        if (renderListener != null) {
            renderListener.onRenderSuccess();
        }
    }

    @Override
    public void onAdRenderFailed(int i, String s) {
        if (renderListener != null) {
            // The failure is passed on as "code:message".
            renderListener.onRenderFail(i + ":" + s);
        }
    }
}
