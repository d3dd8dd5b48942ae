/* Stand-in for the WeChat OpenSDK (not served as a plain jar): only the members this project calls. */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

public class WXAPIFactory {
    /**
     * checkSignature is ignored here; the OpenSDK uses it to have handleIntent check the Intent's
     * sender.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Always true, with nothing sent to WeChat, unlike the OpenSDK's registerApp.
                return true;
            }

            /**
             * Reads the request or response that the Intent's extras carry (see BaseReq.toBundle
             * and BaseResp.toBundle).
             */
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras != null && extras.getInt("wx_req_type") == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
                    handler.onReq(new ShowMessageFromWX.Req());
                    return true;
                }
                if (extras == null || !extras.containsKey("wx_type")) {
                    return false;
                }
                final int type = extras.getInt("wx_type");
                BaseResp resp;
                if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                    resp = new SendAuth.Resp(extras);
                } else {
                    resp = new BaseResp() {
                        @Override
                        public int getType() {
                            return type;
                        }
                    };
                    resp.fromBundle(extras);
                }
                handler.onResp(resp);
                return true;
            }
        };
    }
}
