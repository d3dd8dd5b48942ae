/*
 * Robolectric tests for app.monitor. They cover device info from the header through register
 * responses and a device change, monitor reports written to a log file, battery state from sticky
 * broadcasts, bridge dispatch calls and id callbacks, and an id read over a bound service. setUp
 * points AppContextHolder at the test application before each test. manager and ids are public
 * static so that Start reuses the same wiring: callbacks land in the events list and dispatched
 * objects in posted, which lets the tests check their order.
 */
package app.monitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;

import com.bytedance.bdinstall.AppInfo;
import com.bytedance.bdinstall.DidListener;
import com.bytedance.bdinstall.InstallConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The device-info and monitor jobs of app.monitor, each from its entry point. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMonitorTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Start makes this same init call itself before it uses manager, because this setUp runs
        // only for this class.
        AppContextHolder.getInstance().init(app);
    }

    /**
     * Builds a DeviceInfoManager whose side effects land in the two lists. The DidListener records
     * "token <token>", EventDispatcher appends every dispatched object to posted, and the AppInfo
     * callback records "<event> <params>". AppInfo keeps its data in the "header" prefs with
     * version code 120, which loadHeader reports as version_code.
     */
    public static DeviceInfoManager manager(Application app, List<String> events, List<Object> posted) {
        ServiceRegistry.register(DidListener.class, (token, config) -> events.add("token " + token));
        EventDispatcher.register(posted::add);
        AppInfo appInfo = new AppInfo(app.getSharedPreferences("header", 0), "demo", "store", 120, "zh", "CN", true,
                (event, params) -> events.add(event + " " + params));
        return new DeviceInfoManager(app, appInfo, new InstallConfig("register", false));
    }

    /**
     * Fixed udids: the did_change event below carries them as openudid "open-1" and clientudid
     * "client-1".
     */
    public static IdSource ids() {
        return new IdSource() {
            public String getClientUdid() {
                return "client-1";
            }

            public String getOpenUdid(boolean create) {
                return "open-1";
            }
        };
    }

    @Test
    public void deviceInfoFromHeaderToRegisterAndMigration() throws Exception {
        // loadHeader takes openudid from this ANDROID_ID, so changing it later models a second
        // device that shares the same prefs.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-a");
        List<String> events = new ArrayList<>();
        List<Object> posted = new ArrayList<>();
        DeviceInfoManager m = manager(app, events, posted);
        m.loadHeader();
        assertEquals("local-appkey", m.getHeader().getString("appkey"));
        assertEquals(120, m.getHeader().getLong("version_code"));
        assertEquals("device-a", m.getHeader().getString("openudid"));
        // Before any register response, the install state is 0 and the version counts as changed
        // against the empty stored data. After saveRegisterInfo the state becomes 1, and none of
        // version, channel or app id reads as changed.
        assertEquals(0, m.checkInstallState());
        assertTrue(m.isVersionChanged());

        InstallConfig config = new InstallConfig("register", false);
        // the register response's required id is read under a blanked key (""): never successful
        assertFalse(m.saveRegisterInfo(new JSONObject("{bd_did:'D1',install_id_str:'I1',ssid:'S1',device_token:'T1'}"), config, ids()));
        // Even with the false result, the error event comes first and the DidListener's token
        // callback from device_token second, and the did, iid and ssid are all stored.
        assertTrue(events.get(0).startsWith("tt_fetch_did_error"));
        assertEquals("token T1", events.get(1));
        assertEquals("D1", m.getDeviceInfo().getDeviceId());
        assertEquals("I1", m.getDeviceInfo().getInstallId());
        assertEquals("S1", m.getHeader().getString("ssid"));
        // posted receives three objects in order: a HeaderEvent, a DeviceInfoEvent with did D1,
        // and a JSONObject whose iid is I1.
        assertTrue(posted.get(0) instanceof HeaderEvent);
        assertEquals("D1", ((DeviceInfoEvent) posted.get(1)).deviceInfo.getDeviceId());
        assertEquals("I1", ((JSONObject) posted.get(2)).getString("iid"));
        assertEquals(1, m.checkInstallState());
        assertFalse(m.isVersionChanged() || m.isChannelChanged() || m.isAppIdChanged());

        // A response with ids that differ from the stored D1 and I1 fires did_change with both ids
        // plus the udids from ids(), and iid_change with the old and new iid.
        m.saveRegisterInfo(new JSONObject("{bd_did:'D2',install_id_str:'I2'}"), config, ids());
        assertTrue(events.contains("did_change {\"old_id\":\"D1\",\"new_id\":\"D2\",\"openudid\":\"open-1\",\"clientudid\":\"client-1\"}"));
        assertTrue(events.contains("iid_change {\"old_id\":\"I1\",\"new_id\":\"I2\"}"));

        // The object given to setHeaderData reappears under the header's "custom" key once
        // loadHeader runs again.
        m.setHeaderData(new JSONObject("{ab:'x'}"), config);
        m.loadHeader();
        assertEquals("x", m.getHeader().getJSONObject("custom").getString("ab"));

        // the same data on a second device: a one-key migration drops the ids
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-b");
        // The events and posted lists are shared with the first manager, so only this manager's
        // state is checked.
        DeviceInfoManager second = manager(app, events, posted);
        assertEquals("", second.getDeviceInfo().getDeviceId());
        assertEquals("", second.getDeviceInfo().getInstallId());
        second.loadHeader();
        assertEquals("device-b", second.getHeader().getString("openudid"));
        assertEquals(0, second.checkInstallState());
    }

    @Test
    public void monitorReportsThroughSdkMonitor() throws Exception {
        MonitorReporter reporter = new MonitorReporter();
        // initMonitorFromConfig returns false for text that isn't JSON and for JSON without the id
        // and URL lists, and true once they are present.
        assertFalse(reporter.initMonitorFromConfig("not json"));
        assertFalse(reporter.initMonitorFromConfig("{}")); // no id, key or URL lists
        // aid and both URL lists are read under one hidden key (""), so one array serves all three
        assertTrue(reporter.initMonitorFromConfig("{'':['http://127.0.0.1:9/monitor']}"));
        // There are four reports but three log lines: the event whose category JSON is empty
        // writes none. The api_error and api_all lines carry the status, the extra JSON and aid.
        reporter.reportApiError(12, 1000, "/api", "t", "127.0.0.1", 500, new JSONObject("{a:1}"));
        reporter.reportSla(5, 1001, "/api", "t", "127.0.0.1", 200, null);
        reporter.reportEvent("load", new JSONObject("{k:'v'}"), new JSONObject(), null);
        reporter.reportEvent("empty", new JSONObject(), new JSONObject(), null);
        // Each report is one JSON line in sdk_monitor.log under the app's files dir, in call
        // order.
        List<String> lines = Files.readAllLines(new File(app.getFilesDir(), "sdk_monitor.log").toPath());
        assertEquals(3, lines.size());
        JSONObject error = new JSONObject(lines.get(0));
        assertEquals("api_error", error.getString("log_type"));
        assertEquals(500, error.getInt("status"));
        assertEquals(1, error.getJSONObject("extra").getInt("a"));
        // aid holds the configured array as JSON text, with slashes escaped by org.json.
        assertEquals("[\"http:\\/\\/127.0.0.1:9\\/monitor\"]", error.getString("aid"));
        assertEquals("api_all", new JSONObject(lines.get(1)).getString("log_type"));
        assertEquals("v", new JSONObject(lines.get(2)).getJSONObject("category").getString("k"));
    }

    @Test
    public void batteryFromStickyBroadcasts() {
        BatteryMonitor battery = BatteryMonitor.getInstance(app);
        // action and extra keys are hidden strings (""): one extra gives status, level and scale
        app.sendStickyBroadcast(new Intent("").putExtra("", 2));
        assertEquals(1, battery.isCharging());
        assertEquals(2, battery.getLevel());
        assertEquals(100, battery.getLevelPercent());
        battery.recordLevel();
        // Status 3 is BatteryManager's discharging status, which flips isCharging to 0.
        app.sendStickyBroadcast(new Intent("").putExtra("", 3));
        assertEquals(0, battery.isCharging());
        battery.recordLevel();
        // recordLevel appends one entry per call, in call order.
        assertArrayEquals(new int[]{20100, 30100}, battery.getRecentLevels());
    }

    @Test
    public void bridgeCallbacksAndIds() throws Throwable {
        // Gives the app one signature so that SignatureProvider has bytes to return; its dispatch
        // answers with that signature's raw bytes.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2})};
        assertArrayEquals(new byte[]{1, 2}, (byte[]) new SignatureProvider().dispatch(1, 0, 0, "", null));
        // hidden service and method names (""): no telephony or connectivity service is found
        assertEquals(Boolean.FALSE, new SimReadyProbe().dispatch(1, 0, 0, "", null));
        assertEquals(Boolean.FALSE, new NetworkStateChecker().dispatch(1, 0, 0, "", null));

        RequestDispatcher dispatcher = new RequestDispatcher();
        Object[] args = {"k".getBytes(), "", ""};
        // Without the granted permission, the first code answers null. After grantPermissions, the
        // same call returns an array whose first item is a fixed Base64 string for these inputs.
        assertNull(dispatcher.dispatch(196609, 0, 0, "data", args));
        shadowOf(app).grantPermissions(""); // the required permission is a hidden string ("")
        assertEquals("mHVc56DUMbXXuOyONDraO8qk9sRMpGjP/LqpwnNjTdc=", ((Object[]) dispatcher.dispatch(196609, 0, 0, "data", args))[0]);
        // The second code returns a 64-character string for "pkg", and the third returns a
        // non-null object for "GET".
        assertEquals(64, ((String) ((Object[]) dispatcher.dispatch(196610, 0, 0, "pkg", new Object[]{"p", "s"}))[0]).length());
        assertNotNull(dispatcher.dispatch(196611, 0, 0, "GET", new Object[]{"/u", "ua"}));

        Session session = new Session();
        // MonitorBridge.sent is static, so it is cleared before this test counts its own messages.
        MonitorBridge.sent.clear();
        IdCallback ids = new IdCallback(session, app, 7L);
        // Each of the three callbacks sends one message. The install id message carries 33554437,
        // 0, the 7L given to IdCallback, the id and the context, and the session id message comes
        // third with 33554433. The install and user ids are also stored on the session.
        ids.onInstallIdUpdated("I9");
        ids.onUserIdUpdated("U9");
        ids.onSessionIdUpdated("S9");
        assertEquals("I9", session.installId);
        assertEquals("U9", session.userId);
        assertEquals(3, MonitorBridge.sent.size());
        assertArrayEquals(new Object[]{33554437, 0, 7L, "I9", app}, MonitorBridge.sent.get(0));
        assertEquals(33554433, MonitorBridge.sent.get(2)[0]);
    }

    @Test
    public void serviceIdFromLocalBinder() throws Exception {
        // Replies in the AIDL reply layout, a no-exception marker and then a string. It gives the
        // id only for transaction code 1, the code a generated proxy uses for its first method.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                reply.writeNoException();
                reply.writeString(code == 1 ? "OAID-42" : null);
                return true;
            }
        };
        // the vendor service's package and class are hidden strings ("")
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("", ""), service);
        AtomicReference<String> id = new AtomicReference<>();
        // fetch runs off the main thread while this thread idles the main looper, where
        // Robolectric delivers the service connection. The loop joins in 10 ms steps until fetch
        // returns.
        Thread fetch = new Thread(() -> new ServiceIdFetcher(app).fetch(id::set));
        fetch.start();
        while (fetch.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            fetch.join(10);
        }
        assertEquals("OAID-42", id.get());
        // Calling the generated proxy directly gives the same id, which confirms the transaction
        // code.
        assertEquals("OAID-42", OpenIdService.Stub.asInterface(service).getOpenId("p", "k", "iv"));
    }
}
