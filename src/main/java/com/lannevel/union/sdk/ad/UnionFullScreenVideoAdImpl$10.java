package com.lannevel.union.sdk.ad;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

/**
 * Handles tt express dislike selections. The count lives on the owner, so it persists across
 * selections for the same ad.
 */
public final class UnionFullScreenVideoAdImpl$10 implements TTAdDislike.DislikeInteractionCallback {

    final UnionFullScreenVideoAdImpl owner;

    public UnionFullScreenVideoAdImpl$10(UnionFullScreenVideoAdImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSelected(int i, String s, boolean b) {
        BLogger.d("UAD_LOG", "头条模版信息流dislike点击 i="+i+"s="+s+"enforce="+b);
        owner.dislikeCount++;
        // The first selection leaves the dialog open, and the second dismisses it.
        if(owner.dislikeCount >= 2) {
            FeedDialogUtils.dismissFeedDialog();
        }

    }
}
