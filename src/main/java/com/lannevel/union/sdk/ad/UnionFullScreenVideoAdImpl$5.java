package com.lannevel.union.sdk.ad;

import com.baidu.mobads.sdk.api.ExpressResponse;

/**
 * Baidu dislike events are accepted and ignored. Unlike the tt dislike handler, nothing here
 * dismisses the dialog.
 */
public final class UnionFullScreenVideoAdImpl$5 implements ExpressResponse.ExpressDislikeListener {

    final UnionFullScreenVideoAdImpl owner;

    public UnionFullScreenVideoAdImpl$5(UnionFullScreenVideoAdImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onDislikeWindowShow() {

    }

    @Override
    public void onDislikeItemClick(String reason) {

    }

    @Override
    public void onDislikeWindowClose() {

    }

}
