package com.lannevel.union.sdk.ad;

import com.baidu.mobads.sdk.api.ExpressResponse;

/**
 * The interface requires these Baidu download-window, permission, privacy and function callbacks.
 * None of them is reported or acted on.
 */
public final class UnionFullScreenVideoAdImpl$4 implements ExpressResponse.ExpressAdDownloadWindowListener {

    final UnionFullScreenVideoAdImpl owner;

    public UnionFullScreenVideoAdImpl$4(UnionFullScreenVideoAdImpl owner) {
        this.owner = owner;
    }

    @Override
    public void adDownloadWindowShow() {

    }

    @Override
    public void adDownloadWindowClose() {

    }

    @Override
    public void onADPermissionClose() {

    }

    @Override
    public void onADPermissionShow() {

    }

    @Override
    public void onADPrivacyClick() {

    }

    @Override
    public void onADFunctionClick() {

    }

}
