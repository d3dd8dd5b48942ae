/*
 * A WeChat callback screen that receives WeChat's result, logs and tracks it, and passes any login
 * code on to the app. The launch intent goes to the WeChat API with an inline handler. A
 * successful share shows a toast. A successful login puts the code in a local "wx_login"
 * broadcast. Every path finishes the activity, and onDestroy resets the shared Constants.mWXFrom
 * value that status events include.
 */
package com.zalbevia.xypyp.wxapi;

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
        // This must come before setContentView; requesting a window feature afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        WxUtils wxUtils = new WxUtils(this);
        // A false result means the intent carried no WeChat message and no callback will come, so
        // the screen closes immediately.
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

                // Failed or cancelled responses simply close the screen; the status event above
                // has already recorded errCode and errStr.
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        // 微信分享成功
                        finish();
                        // The toast is independent of the activity window, so it shows even though
                        // finish() was already called.
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any successful response other than a share is read as a login (SendAuth)
                        // response to get its code.
                        String code = ((SendAuth.Resp) baseResp).code;
                        // Only whether a code exists is logged, never the code itself.
                        LogUtils.logInfo("WXTest", ">>>> code = " + (code != null ? "***" : null));

                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        // Delivered through LocalBroadcastManager, so only receivers in this app
                        // process registered for "wx_login" get the code.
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
        // Resetting the shared source stops it from leaking into the next status event.
        Constants.mWXFrom = "";
    }
}
