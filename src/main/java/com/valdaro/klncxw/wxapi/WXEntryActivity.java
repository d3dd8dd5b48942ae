/*
 * Handles the callback WeChat delivers after the app asks it to share content or to log in, and
 * forwards the result. The launching intent is passed to the SDK API from WxUtils, which invokes
 * onReq or onResp; every branch of those callbacks finishes the activity. On a successful login
 * the auth code is sent as a local "wx_login" broadcast. Constants.mWXFrom is a static tag read
 * into the tracking event and reset in onDestroy.
 */
package com.valdaro.klncxw.wxapi;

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
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        // A false return from handleIntent means no callback will fire, so the activity finishes
        // immediately instead of staying open.
        if (!new WxUtils(this).getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
                finish();
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.log("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtils.log("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtils.log("WXTest", "baseResp type = " + baseResp.getType());
                // The event map holds strings only, so numeric errCode and type are concatenated
                // onto "", e.g. 0 becomes "0".
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("errCode", "" + baseResp.errCode);
                map.put("mWXFrom", Constants.mWXFrom);
                map.put("errStr", baseResp.errStr);
                map.put("type", "" + baseResp.getType());

                MultiProcessBoxTracker.onEvent("wx_login_status", map);
                // Failed or cancelled responses just close the activity; their details were
                // already sent in the event above.
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // A successful response whose type is not a share is treated as a login,
                        // which requires it to be a SendAuth.Resp for this cast.
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtils.log("WXTest", ">>>> code received");
                        // The code is broadcast only within this process; a receiver registered
                        // for action "wx_login" reads it from the "code" extra.
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        finish();
                    }
                } else {
                    finish();
                }
            }
        })) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset so the source tag from this response does not carry over into the next WeChat
        // event.
        Constants.mWXFrom = "";
    }
}
