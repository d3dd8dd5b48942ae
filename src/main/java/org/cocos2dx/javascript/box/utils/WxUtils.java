/*
 * Wraps one WeChat SDK API object: the constructor creates it for the given context under the
 * static appId and registers that id, so appId must be set before any WxUtils is built.
 */
package org.cocos2dx.javascript.box.utils;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxUtils {
    /** The app's WeChat app id, set by the host app before it starts a login or share. */
    public static String appId = "";

    private final IWXAPI api;

    public WxUtils(Context context) {
        api = WXAPIFactory.createWXAPI(context, appId, false);
        api.registerApp(appId);
    }

    public IWXAPI getApi() {
        return api;
    }
}
