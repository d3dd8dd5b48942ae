/*
 * Exercises ReportEngine end to end: init with a ConfigBuilder, reported events written by the
 * producer to log_data.dat in the app's files dir, and the SLS token fetched from the local
 * TokenServer, cached and refreshed. Each test starts a fresh server and ApiClient in setUp and
 * stops the server in tearDown. The static helpers startTokenServer, config, logs and await are
 * shared with ApiClientTest and AdxSdkTest.
 */
package com.g.is;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import confme.TokenServer;

/** ReportEngine from init to the producer's file, with its SLS token from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ReportEngineTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TokenServer server;

    /**
     * Starts the stand-in token server on a free port and points ApiClient at it. ApiClient keeps
     * the host it was built with, so it is built anew here.
     */
    public static TokenServer startTokenServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through port().
        TokenServer server = TokenServer.start(0, 3_600_000L);
        ServerConfig.DomainConfig.host = "stub@127.0.0.1:" + server.port() + "/";
        Constructor<ApiClient> c = ApiClient.class.getDeclaredConstructor();
        c.setAccessible(true);
        // Overwriting SingletonHolder.INSTANCE means every later ApiClient.getInstance in this JVM
        // uses this server until the next call here.
        ApiClient.SingletonHolder.INSTANCE = c.newInstance();
        return server;
    }

    public static ReportEngine.ConfigBuilder config() {
        // The channel test and sdk version 2.0 are the values ApiClientTest expects in each
        // request's query.
        return new ReportEngine.ConfigBuilder().setProject("proj").setLogStore("events").setChannel("test").setSdkVersion("2.0");
    }

    /** The logs in the producer's persistent file, one JSON object a line. */
    public static List<JSONObject> logs(Application app) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        // A missing file means nothing has been written yet and yields an empty list; a line that
        // is not valid JSON makes JSONObject throw.
        File file = new File(app.getFilesDir(), "log_data.dat");
        if (file.exists()) {
            for (String line : Files.readAllLines(file.toPath())) {
                out.add(new JSONObject(line));
            }
        }
        return out;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times at 50 ms intervals, about 10 s, and fails with timed out if the
        // condition is still false.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private String cachedToken() {
        // The token JSON kept in the d_data preferences; empty when none has been stored.
        return app.getSharedPreferences("d_data", 0).getString("report_sdk_sls_config", "");
    }

    @Before
    public void setUp() throws Exception {
        server = startTokenServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eventsBecomeLogsWithDeviceFieldsOnlyAfterInit() throws Exception {
        // An engine made with new before init writes nothing, and init with an empty log store
        // throws instead of configuring the engine.
        new ReportEngine().reportEvent("early", Map.of("k", "v"));
        assertTrue(logs(app).isEmpty());
        assertThrows(RuntimeException.class, () -> ReportEngine.init(app, config().setLogStore("")));

        // The provider's fields are added to every log, for example user_id u-7, and the boolean
        // true is written as the string true.
        ReportEngine.init(app, config().setUserInfoProvider(new ExtraInfoProvider() {
            @Override
            public UserInfo getUserInfo() {
                return new UserInfo("u-7", "f", "2024", "y", true, "30");
            }
        }));
        ReportEngine.getInstance().reportEvent("open", Map.of("screen", "home"));
        ReportEngine.getInstance().reportEventPriority("pay", Map.of("amount", "6"));

        List<JSONObject> logs = logs(app);
        // Both the normal and the priority event reach the file in report order, each carrying
        // only its own extra fields.
        assertEquals(2, logs.size());
        assertEquals("open", logs.get(0).getString("event_name"));
        assertEquals("home", logs.get(0).getString("screen"));
        assertFalse(logs.get(0).has("amount"));
        assertEquals("6", logs.get(1).getString("amount"));
        for (JSONObject log : logs) {
            assertEquals(Build.MODEL, log.getString("phone_model"));
            assertEquals(app.getPackageName(), log.getString("package_name"));
            assertEquals("test", log.getString("channel_name"));
            assertEquals("u-7", log.getString("user_id"));
            assertEquals("true", log.getString("is_travel"));
        }
        // Each event gets its own event_id.
        assertFalse(logs.get(0).getString("event_id").equals(logs.get(1).getString("event_id")));
    }

    @Test
    public void disabledReportingLogsNothing() throws Exception {
        // With setEnabled(false), neither reporting method writes a log.
        ReportEngine.init(app, config().setEnabled(false));
        ReportEngine.getInstance().reportEvent("open", Map.of("screen", "home"));
        ReportEngine.getInstance().reportEventPriority("pay", Map.of("amount", "6"));
        assertTrue(logs(app).isEmpty());
    }

    @Test
    public void tokenIsFetchedCachedRestoredAndRefreshedWhenRefused() throws Exception {
        ReportEngine.init(app, config());
        // init fetches the token in the background, so the test waits until it appears in
        // preferences; exactly one request means a single fetch.
        await(() -> !cachedToken().isEmpty());
        assertEquals(1, server.requests.size());
        JSONObject cached = new JSONObject(cachedToken());
        // The in-memory cache holds the key id, secret and token joined with '&' under the
        // slsCache key.
        assertEquals(cached.getString("access_key_id") + "&" + cached.getString("access_key_secret") + "&"
                + cached.getString("token"), SlsTokenManager.cache.get("slsCache"));

        // A second init restores the token from preferences rather than asking the server, and
        // reporting an event afterwards does not fetch either.
        ReportEngine.init(app, config());
        assertEquals(1, server.requests.size());
        ReportEngine.getInstance().reportEvent("after_restore", null);
        assertEquals(1, server.requests.size());

        // After empty credentials are set, reporting must lead to a second request and to a cached
        // token that no longer contains the first one.
        ReportEngine.getInstance().updateSecurityToken("", "", "");
        ReportEngine.getInstance().reportEvent("refused", null);
        await(() -> server.requests.size() == 2 && !cachedToken().contains(cached.optString("token")));
    }

    @Test
    public void weChatScreenEventsReachTheEngine() throws Exception {
        ReportEngine.init(app, config());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "C-9";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // errCode is left at 0. Creating the screen logs wx_login_page and then wx_login_status,
        // and both must reach the engine's file as separate logs.
        Robolectric.buildActivity(Class.forName("com.taltelio.yf.wxapi.WXEntryActivity").asSubclass(Activity.class),
                new Intent().putExtras(extras)).create();

        List<JSONObject> logs = logs(app);
        assertEquals("wx_login_page", logs.get(0).getString("event_name"));
        assertEquals("wx_login_status", logs.get(1).getString("event_name"));
        assertEquals("0", logs.get(1).getString("errCode"));
    }
}
