/*
 * Opens each listed WeChat callback activity under Robolectric, with a WeChat response or request
 * serialized into the launch intent's extras, and checks what it did: the login code it sends over
 * a local broadcast, whether it finishes, the toast it shows, and the event lines logged under the
 * BoxTracker tag. A receiver registered before each test collects every code broadcast with the
 * wx_login action into one shared list, which each loop clears per screen. The static helpers
 * response and open are reused by other tests. open drains the main looper so that posted work has
 * run before any assertion.
 */
package com.chhyj.yf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Every WeChat callback screen (one per app id), driven with the responses WeChat sends. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Fully qualified class names, loaded by reflection in open; each must name an Activity on the
     * test classpath, or Class.forName throws and the test fails.
     */
    static final String[] SCREENS = {
            "com.alvavio.lsds.wxapi.WXEntryActivity",
            "com.brisalia.waxxx.vivo.wxapi.WXEntryActivity",
            "com.dallenia.qqdgs.vivo.wxapi.WXEntryActivity",
            "com.dallenia.qqdgs.wxapi.WXEntryActivity",
            "com.dallenia.xxddx.vivo.wxapi.WXEntryActivity",
            "com.dallenia.xxkxss.vivo.wxapi.WXEntryActivity",
            "com.evmeto.challenge.wxapi.WXEntryActivity",
            "com.mivetix.fysx.wxapi.WXEntryActivity",
            "com.mivorio.hyfk.wxapi.WXEntryActivity",
            "com.pelrilix.linking.wxapi.WXEntryActivity",
            "com.solrara.xybd.wxapi.WXEntryActivity",
            "com.taltelio.yf.wxapi.WXEntryActivity",
            "com.valdaro.klncxw.wxapi.WXEntryActivity",
            "com.velvofen.retire.wxapi.WXEntryActivity",
            "com.zalbevia.xypyp.wxapi.WXEntryActivity",
    };

    /**
     * Codes in arrival order, filled by the receiver from listen; tests either clear it per screen
     * or check that it stays empty across all screens.
     */
    private final List<String> codes = new ArrayList<>();

    @Before
    public void listen() {
        // Registered on the application's LocalBroadcastManager, so only local broadcasts with the
        // wx_login action are counted; a missing code extra is added as null.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                codes.add(intent.getStringExtra("code"));
            }
        }, new IntentFilter("wx_login"));
    }

    /**
     * Type 1 gives a SendAuth.Resp carrying the code, which reports its own type; any other type
     * gives an anonymous BaseResp whose getType returns it, and code is ignored. For example,
     * response(2, 0, null) is a successful share reply.
     */
    static BaseResp response(final int type, int errCode, String code) {
        BaseResp resp;
        if (type == 1) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = code;
            resp = auth;
        } else {
            resp = new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
        }
        resp.errCode = errCode;
        return resp;
    }

    static ActivityController<Activity> open(String screen, BaseResp resp) throws Exception {
        Bundle extras = new Bundle();
        // Writing the response with toBundle lets the activity read it from its intent the same
        // way a real callback arrives.
        resp.toBundle(extras);
        return open(screen, extras);
    }

    @SuppressWarnings("unchecked")
    static ActivityController<Activity> open(String screen, Bundle extras) throws Exception {
        Intent intent = new Intent().putExtras(extras);
        // The unchecked cast is needed because the class comes from a name; create runs onCreate,
        // and idling the main looper then runs whatever the screen posted, so the caller sees its
        // final state.
        ActivityController<Activity> c = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(screen), intent).create();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /**
     * Returns the messages logged under BoxTracker, then resets ShadowLog, so each call sees only
     * the events logged since the previous call.
     */
    private List<String> events() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BoxTracker")) {
            out.add(item.msg);
        }
        ShadowLog.reset();
        return out;
    }

    /**
     * A successful login (type 1, errCode 0, code C-1) must broadcast exactly that code once,
     * finish the screen and log two events: the page event, then a status line whose text includes
     * errCode, type and the mWXFrom value set just before.
     */
    @Test
    public void loginSendsCodeAndCloses() throws Exception {
        Constants.mWXFrom = "task";
        for (String screen : SCREENS) {
            codes.clear();
            ActivityController<Activity> c = open(screen, response(1, 0, "C-1"));
            assertEquals(screen, List.of("C-1"), codes);
            assertTrue(screen, c.get().isFinishing());
            List<String> events = events();
            assertEquals(screen, 2, events.size());
            assertEquals("wx_login_page null", events.get(0));
            assertTrue(events.get(1), events.get(1).startsWith("wx_login_status {"));
            assertTrue(events.get(1), events.get(1).contains("errCode=0") && events.get(1).contains("mWXFrom=task")
                    && events.get(1).contains("type=1"));
        }
    }

    /** A request closes its screen too; a login after it is handled by a screen of its own (or by the open one unless the manifest says standard). */
    @Test
    public void requestIsTrackedAndLoginWhileAScreenIsOpenIsHandled() throws Exception {
        for (String screen : SCREENS) {
            codes.clear();
            // Discards logs left by the previous screen so the assertion below sees only this
            // screen's two events.
            events();
            Bundle req = new Bundle();
            // A ShowMessageFromWX request is not a response, so the screen logs wx_login_on_req
            // instead of a status event.
            new ShowMessageFromWX.Req().toBundle(req);
            ActivityController<Activity> open = open(screen, req);
            assertEquals(screen, List.of("wx_login_page null", "wx_login_on_req null"), events());
            assertTrue(screen, open.get().isFinishing());

            // The manifest launch mode decides how the second delivery arrives: standard
            // (LAUNCH_MULTIPLE) gets a fresh instance, and any other mode delivers the intent
            // through onNewIntent to the instance already open.
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(open.get().getComponentName(), 0);
            ActivityController<Activity> c = open;
            if (info.launchMode == ActivityInfo.LAUNCH_MULTIPLE) {
                c = open(screen, response(1, 0, "C-2"));
            } else {
                Bundle resp = new Bundle();
                response(1, 0, "C-2").toBundle(resp);
                open.newIntent(new Intent().putExtras(resp));
            }
            assertEquals(screen, List.of("C-2"), codes);
            assertTrue(screen, c.get().isFinishing());
        }
    }

    @Test
    public void shareClosesWithToastAndNoBroadcast() throws Exception {
        for (String screen : SCREENS) {
            ShadowToast.reset();
            ActivityController<Activity> c = open(screen, response(2, 0, null));
            assertTrue(screen, c.get().isFinishing());
            assertEquals(screen, "分享成功", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(codes.isEmpty());
    }

    @Test
    public void failedResponseClosesWithoutBroadcastAndDestroyClearsSource() throws Exception {
        for (String screen : SCREENS) {
            Constants.mWXFrom = "task";
            ActivityController<Activity> c = open(screen, response(1, BaseResp.ErrCode.ERR_USER_CANCEL, "X"));
            assertTrue(screen, c.get().isFinishing());
            assertNull(ShadowToast.getLatestToast());
            c.destroy();
            assertEquals(screen, "", Constants.mWXFrom);
        }
        assertTrue(codes.isEmpty());
    }
}
