/*
 * A WeChat callback screen that receives WeChat's result, reports it as tracking events and hands
 * any login code to the rest of the app. onCreate passes the launching intent to the WeChat API
 * with an inline handler. A successful share shows a toast. A successful login sends the code in a
 * local "wx_login" broadcast. Every path ends by finishing the activity, and onDestroy clears the
 * shared Constants.mWXFrom value that each status event reports.
 */
package com.mivetix.fysx.wxapi;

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
        LogUtils.logInfo("WXTest", ">>>> WXEntryActivity = ");
        // The no-title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        WxUtils wxUtils = new WxUtils(this);
        // handleIntent returns false when the intent is not a WeChat message, so the activity
        // finishes at once instead of waiting for a callback.
        if (!wxUtils.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {

            // 微信发送请求到第三方应用时，会回调到该方法
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
                finish();
            }

            // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.logInfo("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtils.logInfo("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtils.logInfo("WXTest", "baseResp type = " + baseResp.getType());

                HashMap<String, String> map = new HashMap<>();
                map.put("errCode", baseResp.errCode + "");
                map.put("mWXFrom", Constants.mWXFrom);
                map.put("errStr", baseResp.errStr);
                map.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", map);

                // Any non-OK errCode (cancelled, denied and so on) only finishes, after the status
                // event above has recorded it.
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        // 微信分享成功
                        finish();
                        // finish() only schedules the close, so the toast still appears after the
                        // screen is gone.
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Every successful response that is not a share is cast to the login
                        // (SendAuth) response to read its code.
                        String code = ((SendAuth.Resp) baseResp).code;
                        // The code is masked as "***" so logs show only whether one arrived.
                        LogUtils.logInfo("WXTest", ">>>> code = " + (code != null ? "***" : null));

                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        // A local broadcast reaches only receivers in this process that listen for
                        // the "wx_login" action.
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
        // Clearing the source here stops a later status event from reporting a stale value.
        Constants.mWXFrom = "";
    }
}
