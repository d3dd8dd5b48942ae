/*
 * Handles callbacks from the WeChat SDK, reports each outcome to MultiProcessBoxTracker, and then
 * closes itself. onCreate passes the launching intent to the API object from WxUtils, which calls
 * back onReq or onResp. onResp tags its event with the shared static Constants.mWXFrom, and
 * onDestroy clears that field to an empty string. A successful login has its auth code forwarded
 * to in-process receivers through a local "wx_login" broadcast.
 */
package com.taltelio.yf.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appbox.baseutils.LogUtils;
import com.chhyj.yf.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("WXTest", ">>>> WXEntryActivity = ");
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features that are requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        WxUtils wxUtils = new WxUtils(this);
        // handleIntent returns false when the SDK cannot process the intent, so the activity
        // finishes at once instead of staying open with no callback coming.
        if (!wxUtils.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                // Incoming requests are only tracked and are not otherwise handled, so the
                // activity closes right away.
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
                finish();

            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.log("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtils.log("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtils.log("WXTest", "baseResp type = " + baseResp.getType());

                // Every response, whether it succeeds or fails, is tracked under one event with
                // its error code, type, message and the current Constants.mWXFrom value; numbers
                // become strings by concatenation.
                HashMap<String, String> map = new HashMap<>();
                map.put("errCode", baseResp.errCode + "");
                map.put("mWXFrom", Constants.mWXFrom);
                map.put("errStr", baseResp.errStr);
                map.put("type", baseResp.getType() + "");

                MultiProcessBoxTracker.onEvent("wx_login_status", map);

                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // A successful share closes the activity and shows a short toast, and any
                    // other successful response is treated as an auth result.
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        WXEntryActivity.this.finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // The cast assumes an auth response, so a successful response of any other
                        // type would throw ClassCastException here.
                        String code = ((SendAuth.Resp) baseResp).code;

                        // the auth code itself is a credential and is kept out of the log
                        LogUtils.log("WXTest", ">>>> code received = " + (code != null));

                        // The code travels as the "code" extra on a "wx_login" action and reaches
                        // only receivers registered with LocalBroadcastManager in this app; it may
                        // be null.
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);

                        WXEntryActivity.this.finish();
                    }
                } else {
                    // Any error code other than ERR_OK has already been tracked above, so the
                    // activity just closes.
                    WXEntryActivity.this.finish();
                }
            }

        })) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this reset, a later response is tracked with an empty mWXFrom unless something
        // sets the field again first.
        Constants.mWXFrom = "";
    }
}
