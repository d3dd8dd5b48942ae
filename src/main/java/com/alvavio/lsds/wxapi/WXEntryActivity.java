/*
 * Receives the result WeChat returns after a login or share request, reports it through
 * MultiProcessBoxTracker and closes. onCreate hands the launch intent to the WeChat SDK through
 * WxUtils. onResp logs a wx_login_status event with the error code, error text, type and the
 * shared Constants.mWXFrom. On a successful login it sends the auth code as a local "wx_login"
 * broadcast. Each handler path, and a false return from handleIntent, ends in finish().
 */
package com.alvavio.lsds.wxapi;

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
        LogUtils.log("WXTest",">>>> WXEntryActivity = ");
        // 关闭最上方默认的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This runs after requestWindowFeature because Android accepts window features only before
        // content is set; the reverse order throws.
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        WxUtils wxUtils = new WxUtils(this);
        // handleIntent returns false when it cannot handle the intent, and the activity then
        // finishes itself below so it never stays open empty.
        if (!wxUtils.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                // 微信发送请求到第三方应用时，会回调到该方法
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
                finish();
            }

            @Override
            public void onResp(BaseResp baseResp) {
                // 第三方应用收到微信的请求后，onResp 以回调的方式发送响应给第三方应用
                LogUtils.log("WXTest","baseResp code = " + baseResp.errCode);
                LogUtils.log("WXTest","baseResp errStr = " + baseResp.errStr);
                LogUtils.log("WXTest","baseResp type = " + baseResp.getType());
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("errCode",baseResp.errCode + "");
                hashMap.put("mWXFrom",Constants.mWXFrom);
                hashMap.put("errStr",baseResp.errStr);
                hashMap.put("type",baseResp.getType() + "");

                MultiProcessBoxTracker.onEvent("wx_login_status", hashMap);

                // Only an OK response is acted on. A share result shows a toast, and any other
                // type is read as a SendAuth.Resp for its code. Any non-OK code just closes the
                // activity.
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        //分享成功处理
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        //登录成功处理
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtils.log("WXTest",">>>> code received");

                        // The code leaves only as this in-process broadcast, so a receiver for
                        // "wx_login" has to be registered before WeChat returns.
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code",code);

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
        // mWXFrom is static shared state that onResp reads. Clearing it here keeps one entry's
        // value out of the next response's status event.
        Constants.mWXFrom = "";

    }
}
