package com.lannevel.union.sdk.ad;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

/**
 * Closing the Baidu express ad dismisses the shared feed dialog. Nothing is reported here.
 */
public final class UnionFullScreenVideoAdImpl$3 implements ExpressResponse.ExpressCloseListener {

    final UnionFullScreenVideoAdImpl owner;

    public UnionFullScreenVideoAdImpl$3(UnionFullScreenVideoAdImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClose(ExpressResponse expressResponse) {
        FeedDialogUtils.dismissFeedDialog();
    }
}
