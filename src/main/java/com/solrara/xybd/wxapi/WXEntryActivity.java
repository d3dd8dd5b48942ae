/*
 * Handles the result of a WeChat login or share. The SDK parses the launch intent and passes the
 * result to the handler below, which logs it, reports it to MultiProcessBoxTracker and closes the
 * activity. A successful login's code is sent as a local "wx_login" broadcast. A successful share
 * shows a toast. The shared Constants.mWXFrom tag goes with the status event and is reset on
 * destroy.
 */
package com.solrara.xybd.wxapi;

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
import com.tencent.mm.opensdk.openapi.IWXAPI;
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
        // This must come before setContentView, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page",null);
        IWXAPI api = new WxUtils(this).getApi();

        // handleIntent returns false for an intent the SDK cannot parse, and the activity then
        // simply closes; otherwise the result reaches onReq or onResp.
        if (!api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req",null);
                finish();
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.log("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtils.log("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtils.log("WXTest", "baseResp type = " + baseResp.getType());
                HashMap<String, String> param = new HashMap<>();
                param.put("errCode", "" + baseResp.errCode);
                param.put("mWXFrom", Constants.mWXFrom);
                param.put("errStr", baseResp.errStr);
                param.put("type", "" + baseResp.getType());
                MultiProcessBoxTracker.onEvent("wx_login_status",param);

                // Any other error code only closes the activity, so the status event above is its
                // only record.
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {

                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) { // 微信分享
                        // finish only schedules the close, so the toast after it still appears.
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // The cast relies on every successful response that is not a share being
                        // an authorization reply.
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtils.log("WXTest", ">>>> code received");
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        // LocalBroadcastManager delivers only inside this process, to receivers
                        // registered for the "wx_login" action.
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
        // Clears the shared tag so that a later callback is not reported with this request's
        // source.
        Constants.mWXFrom = "";
    }
}
