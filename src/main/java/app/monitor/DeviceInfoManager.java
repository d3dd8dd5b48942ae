/*
 * Builds and maintains a JSON request header describing the device and app, and saves registration
 * results (device id, install id, ssid) to storage and shared preferences. The constructor starts
 * runInit on a background thread, and runInit either clears migrated identity data or initializes
 * the device; getDeviceInfo blocks on readyLock until runInit finishes. loadHeader registers its
 * collectors once, then runs each pending collector against a copy of the header and swaps the
 * reference afterwards. updateHeader and saveRegisterInfo use the same copy-then-swap pattern
 * under the instance lock. saveRegisterInfo compares the new ids with the header and stored
 * values, reports changes through the event callback, and posts header, device-info and register
 * events.
 */
package app.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.bdinstall.DeviceInfo;
import com.bytedance.bdinstall.DidListener;
import com.bytedance.bdinstall.EventCallback;
import com.bytedance.bdinstall.InstallConfig;
import com.bytedance.bdinstall.Logger;
import com.bytedance.bdinstall.AppInfo;
import com.bytedance.bdinstall.StringUtils;
import com.bytedance.bdinstall.ThreadUtils;
import com.bytedance.bdinstall.UdidCleaner;
import com.bytedance.bdinstall.migrate.MigrateDetector;
import com.bytedance.bdinstall.oaid.OaidProvider;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoManager implements DeviceInfoListener {
    /**
     * Keyed by collector class so updateConfig can replace individual collectors in place.
     * Insertion order is kept, so loadHeader runs collectors in registration order; the map also
     * serves as the lock for registration.
     */
    private final Map<Class<?>, InfoCollector> collectors = new LinkedHashMap<>(32);
    protected final Context context;
    protected final AppInfo appInfo;
    /**
     * Set by loadHeader to whether every collector finished either as done or optional.
     */
    private boolean loaded;
    /**
     * Methods in this class never mutate the current object in place: they fill a copy and
     * reassign, so an object already returned by getHeader is not changed by later updates here.
     */
    private JSONObject header;
    private InstallConfig config;
    private Storage storage;
    private boolean initialized = false;
    private final Object readyLock = new Object();
    /**
     * Set only in runInit's finally block, and read by getDeviceInfo's wait loop.
     */
    private volatile boolean ready = false;
    private final AtomicBoolean started = new AtomicBoolean(false);
    private final HeaderUpdater headerUpdater;
    /**
     * Counts loadHeader passes in which every required collector left undone had failed with
     * SecurityException; once above 10, such collectors are forced to done.
     */
    private int retryCount = 0;

    public DeviceInfoManager(Context context, AppInfo appInfo, InstallConfig config) {
        this.context = context;
        this.config = config;
        this.appInfo = appInfo;
        this.header = new JSONObject();
        this.headerUpdater = new HeaderUpdater(appInfo);
        // Storage must exist before the background init starts, because the migration path reads
        // the device id from it.
        this.storage = createStorage(context, config);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                runInit();
            }
        });
    }

    private Storage createStorage(Context context, InstallConfig config) {
        // If a ServiceFactory is registered, it produces the Storage from the preference-backed
        // local one; otherwise the local storage is used directly.
        ServiceFactory serviceFactory = ServiceRegistry.get(ServiceFactory.class);
        SharedStorage localStorage = new SharedStorage(context, config.getPreferences(context));
        if (serviceFactory != null) {
            return serviceFactory.create(Storage.class, localStorage);
        }

        return localStorage;
    }

    private String getDeviceId() {
        return storage.get("bd_did");
    }

    /**
     * Returns true only when migration is enabled and the detector reports a one-key migrate,
     * after wiping ids from several preference stores, the session, udid data and the OAID
     * provider; false lets runInit run normal initialization.
     */
    private boolean tryOneKeyMigrate(Context context, InstallConfig config) {
        if (!appInfo.isMigrateEnabled()) {
            Logger.d("disable OneKeyMigrateDetect");
            return false;
        }
        MigrateDetector oneKeyMigrateDetect = new MigrateDetector(context);
        boolean oneKeyMigrate = oneKeyMigrateDetect.isOneKeyMigrate();
        Logger.d("is one key migrate：" + oneKeyMigrate);
        if (oneKeyMigrate) {
            // The stored device id is read before the preference keys below are removed, and is
            // handed to migrate.
            String deviceId = getDeviceId();
            MigrateDetector.migrate(context, deviceId, true);
            SessionCleaner.clear(context);
            SharedPreferences headerPrefs = appInfo.getSharedPrefs();
            StringUtils.removeKeys(headerPrefs, new String[]{"device_id", "bd_did", "install_id", "device_token"});
            StringUtils.removeKeys(config.getPreferences(context), new String[]{"device_id", "bd_did", "install_id", "device_token"});
            try {
                // A failure here is only printed, so the remaining cleanup steps still run.
                SharedPreferences udidPrefs = context.getSharedPreferences("", 0);
                StringUtils.removeKeys(udidPrefs, new String[]{"clientudid", "openudid", "serial_number"});
            } catch (Exception e) {
                e.printStackTrace();
            }
            SharedPreferences prefs = PrefsHelper.getPrefs(context);
            StringUtils.removeKeys(prefs, new String[]{"clientudid", "openudid", "serial_number"});
            UdidCleaner.clean(context);
            OaidProvider.get(context).clear();
        }
        // The detector is closed on both the migrate and non-migrate paths.
        oneKeyMigrateDetect.close();
        return oneKeyMigrate;
    }

    /**
     * Returns true when every collector is done or optional after this pass.
     */
    public boolean loadHeader() {
        synchronized (collectors) {
            // Registration happens once; later changes to the set come only from updateConfig
            // replacing entries.
            if (!initialized) {
                initialized = true;
                collectors.put(DidCollector.class, new DidCollector(context));
                collectors.put(InstallIdCollector.class, new InstallIdCollector(context, appInfo, config));
                collectors.put(SsidCollector.class, new SsidCollector(context));
                collectors.put(LanguageCollector.class, new LanguageCollector(context));
                collectors.put(RegionCollector.class, new RegionCollector(context));
                collectors.put(AppInfoCollector.class, new AppInfoCollector(context, appInfo));
                collectors.put(TimeCollector.class, new TimeCollector());
                collectors.put(EventCollector.class, new EventCollector(appInfo, config));
                collectors.put(ExtraCollector.class, new ExtraCollector(context));
                collectors.put(SecurityCollector.class, new SecurityCollector(context));
                collectors.put(ServerCollector.class, new ServerCollector(context, appInfo, config));
                collectors.put(CarrierCollector.class, new CarrierCollector(context));
                collectors.put(NetworkCollector.class, new NetworkCollector(context, appInfo));
                collectors.put(AppKeyCollector.class, new AppKeyCollector(context));
                collectors.put(ProcessCollector.class, new ProcessCollector(appInfo));
                collectors.put(ClockCollector.class, new ClockCollector());
                collectors.put(LocaleCollector.class, new LocaleCollector(context, appInfo));
            }
        }

        synchronized (this) {
            // Collectors write into a copy so a reader of header never sees a half-filled object;
            // the copy replaces header only after all collectors ran.
            JSONObject oldHeader = header;
            JSONObject newHeader = new JSONObject();
            StringUtils.copyJson(newHeader, oldHeader);

            boolean result = true;
            int errorCount = 0;
            int validCollectorCount = 0;
            for (InfoCollector collector : collectors.values()) {
                // A collector reruns when it is not yet done, is marked forceSync, or qualifies
                // under needSyncFromSub.
                if (!collector.done || collector.forceSync || needSyncFromSub(collector)) {
                    try {
                        collector.collect(newHeader);
                        // collect writes fields, then fetch decides from the resulting header
                        // whether this collector counts as done.
                        collector.done = collector.fetch(newHeader);
                    } catch (JSONException e) {
                        Logger.e(e);
                    } catch (SecurityException e) {
                        // SecurityException from an optional collector is ignored; a required one
                        // is counted and, after more than 10 retries, forced to done so the header
                        // can finish loading.
                        if (!collector.optional) {
                            errorCount += 1;
                            Logger.d("loadHeader, " + retryCount, e);
                            //重试超过10次强制视为完成
                            if (!collector.done && retryCount > 10) {
                                collector.done = true;
                            }
                        }
                    }

                    // Counts required collectors still undone after this pass, whether they threw
                    // or fetch simply returned false.
                    if (!collector.done && !collector.optional) {
                        validCollectorCount++;
                    }
                }

                // Non-short-circuit OR; collectors skipped this pass still take part, so one
                // undone required collector makes the result false.
                result &= collector.done | collector.optional;
            }

            header = newHeader;
            loaded = result;

            if (Logger.DEBUG) {
                Logger.d("loadHeader, " + loaded + ", " + retryCount + ", " + header.toString());
            } else {
                Logger.w("loadHeader, " + loaded + ", " + retryCount, null);
            }

            // Example: two required collectors both throw, neither done, so errorCount 2 equals
            // validCollectorCount 2 and retryCount grows; if one threw and the other's fetch
            // returned false, 1 != 2 and it does not.
            if (errorCount > 0 && errorCount == validCollectorCount) {
                retryCount++;

                // When the header already holds ids, retryCount jumps by 10: from 0 it becomes 11,
                // so the next failing pass forces completion.
                int installState = checkInstallState();
                if (installState != 0) {
                    retryCount += 10;
                }
            }

            return loaded;
        }
    }

    /**
     * Waits until runInit has finished; the loop rechecks ready after each wakeup, and an
     * interrupt is only logged before waiting again.
     */
    public DeviceInfo getDeviceInfo() {
        synchronized (readyLock) {
            while (!ready) {
                try {
                    readyLock.wait();
                } catch (InterruptedException e) {
                    Logger.e(e);
                }
            }
        }
        String deviceId = getDeviceId();
        String installId = storage.get("install_id");
        String openudid = PrefsHelper.getPrefs(context).getString("openudid", null);
        String clientudid = PrefsHelper.getPrefs(context).getString("clientudid", null);
        String ssid = storage.get("ssid");
        DeviceInfo deviceInfo = new DeviceInfo();
        // Missing device and install ids become empty strings, while udids and ssid are passed
        // through and may be null.
        deviceInfo.setDeviceId(deviceId == null ? "" : deviceId);
        deviceInfo.setInstallId(installId == null ? "" : installId);
        deviceInfo.setClientUdid(clientudid);
        deviceInfo.setOpenUdid(openudid);
        deviceInfo.setSsid(ssid);
        return deviceInfo;
    }

    /**
     * Replaces config and storage, reruns device initialization and swaps in new instances of the
     * four config-dependent collectors.
     */
    public void updateConfig(InstallConfig config, boolean reload) {
        this.config = config;

        storage = createStorage(context, config);

        DeviceInitializer.init(context, config, appInfo);

        synchronized (collectors) {
            collectors.put(EventCollector.class, new EventCollector(appInfo, config));
            collectors.put(ServerCollector.class, new ServerCollector(context, appInfo, config));
            collectors.put(InstallIdCollector.class, new InstallIdCollector(context, appInfo, config));
            collectors.put(CarrierCollector.class, new CarrierCollector(context));
        }

        SharedPreferences prefs = config.getPreferences(context);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putLong("register_time", 0);
        prefEditor.apply();

        // With reload, the header is rebuilt and its event posted before the device-info event,
        // which itself may block until runInit is done.
        if (reload) {
            loadHeader();
            EventDispatcher.post(new HeaderEvent(header));
            sendDeviceInfoEvent();
        }
    }

    /**
     * Returns 0 when install_id is missing or both device_id and bd_did are missing; otherwise 1
     * if the stored dr_install_vc equals the header's version_code, else 2. Example: ids present,
     * nothing stored (0), version_code 120, so 2.
     */
    public int checkInstallState() {
        //获取did, iid
        String deviceId = header.optString("device_id", "");
        String installId = header.optString("install_id", "");
        String did = header.optString("bd_did", "");
        if ((!StringUtils.isNotEmpty(deviceId) && !StringUtils.isNotEmpty(did)) ||
                !StringUtils.isNotEmpty(installId)) {
            return 0;
        }

        // The different defaults (0 versus -1) mean a header without version_code never matches,
        // yielding 2.
        return PrefsHelper.getPrefs(context).getLong("dr_install_vc", 0) == header.optLong("version_code", -1)
                ? 1
                : 2;
    }

    public boolean isVersionChanged() {
        SharedPreferences prefs = PrefsHelper.getPrefs(context);
        long installVc = prefs.getLong("dr_install_vc", 0);
        // Unlike checkInstallState, both sides default to 0 here, so missing values on both sides
        // count as unchanged.
        long vc = header.optLong("version_code", 0);
        return installVc != vc;
    }

    private boolean needSyncFromSub(InfoCollector collector) {
        // True only when the app name is non-empty and the collector has syncFromSub set.
        boolean ret = !StringUtils.isEmpty(appInfo.getAppName()) && collector.syncFromSub;

        if (Logger.DEBUG) {
            Logger.d("needSyncFromSub " + collector + " " + ret);
        }

        return ret;
    }

    /**
     * Returns true only when the response carries a device id, the value under the empty key, and
     * install_id_str; the header, storage and preferences are updated even when it returns false.
     */
    public boolean saveRegisterInfo(JSONObject regResult, InstallConfig config, IdSource idSource) {
        String did = regResult.optString("bd_did", "");
        String installId = regResult.optString("install_id_str", "");
        String deviceToken = regResult.optString("device_token", "");
        String ssid = regResult.optString("ssid", "");
        String requiredId = regResult.optString("", "");
        if (Logger.DEBUG) {
            Logger.d("saveRegisterInfo, " + did + ", " + installId + ", " + ssid + ", " +
                    ", " + requiredId + ", " + regResult);
        }
        boolean success = false;
        boolean hasDid = StringUtils.isNotEmpty(did);
        boolean hasIid = StringUtils.isNotEmpty(installId);
        boolean hasRequiredId = StringUtils.isNotEmpty(requiredId);
        SharedPreferences.Editor headerEditor = appInfo.getSharedPrefs().edit();
        SharedPreferences sharedPreferences = PrefsHelper.getPrefs(context);

        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        try {
            boolean hasSsid = StringUtils.isNotEmpty(ssid);
            long installVc = sharedPreferences.getLong("dr_install_vc", 0);
            long vc = header.optLong("version_code", 0);
            // Recording the header's version_code lets checkInstallState return 1 and
            // isVersionChanged return false for this same version later.
            if (installVc != vc) {
                prefsEditor.putLong("dr_install_vc", vc);
            }
            prefsEditor.putString("dr_channel", appInfo.getChannel());
            // Read back by isAppIdChanged under the same key.
            prefsEditor.putString("", String.valueOf(appInfo.getVersionCode()));

            // The install id is not part of this check; it is added at the end, so the error event
            // fires only for a missing device id or required id.
            success = hasDid && hasRequiredId;

            if (!success) {
                JSONObject params = new JSONObject();
                params.put("response", regResult);
                EventCallback eventCallback = appInfo.getEventCallback();
                if (eventCallback != null) {
                    eventCallback.onEvent("tt_fetch_did_error", params);
                }
            }

            // Captured from storage before storage.put below overwrites it, so the comparisons use
            // the previous value.
            String oldDid = getDeviceId();
            if (Logger.DEBUG) {
                Logger.d("" + oldDid + "" + did + "" + hasDid);
            }

            boolean headerUpdated = false;
            boolean infoChanged = false;
            if (hasDid) {
                // The header and storage are compared separately: the header is updated when the
                // id differs from the header, while did_change fires only when it differs from a
                // non-empty stored id.
                if (!did.equals(header.optString("bd_did"))) {
                    synchronized (this) {
                        JSONObject oldHeader = header;
                        JSONObject newHeader = new JSONObject();
                        StringUtils.copyJson(newHeader, oldHeader);
                        newHeader.put("bd_did", did);
                        header = newHeader;
                    }
                    storage.put("bd_did", did);
                    headerUpdated = true;
                    infoChanged = true;
                }

                if (!did.equals(oldDid)) {
                    if (!TextUtils.isEmpty(oldDid)) {
                        String clientudid = idSource.getClientUdid();

                        JSONObject params = new JSONObject();
                        params.put("old_id", oldDid);
                        params.put("new_id", did);

                        // In a test environment the openudid is left out of the did_change
                        // payload.
                        if (!this.config.isTestEnv()) {
                            params.put("openudid", idSource.getOpenUdid(true));
                        }
                        params.put("clientudid", clientudid);
                        EventCallback eventCallback = appInfo.getEventCallback();
                        if (eventCallback != null) {
                            eventCallback.onEvent("did_change", params);
                        }
                    }
                    infoChanged = true;
                }
            }
            // Captured before updateHeader replaces the value, for the iid_change event, diffIid
            // and the report.
            String oldInstallId = header.optString("install_id", "");
            // updateHeader returns true only on an actual change, so storage is written and
            // iid_change sent only then, and the event needs a non-empty previous id.
            if (hasIid && updateHeader("install_id", installId)) {
                headerUpdated = true;
                infoChanged = true;
                storage.put("install_id", installId);
                if (!TextUtils.isEmpty(oldInstallId)) {
                    JSONObject params = new JSONObject();
                    params.put("old_id", oldInstallId);
                    params.put("new_id", installId);
                    EventCallback eventCallback = appInfo.getEventCallback();
                    if (eventCallback != null) {
                        eventCallback.onEvent("iid_change", params);
                    }
                }
            }

            // Written to the app preferences on every response with a non-empty id, even when
            // unchanged.
            if (hasDid) {
                headerEditor.putString("device_id", did);
            }
            if (hasIid) {
                headerEditor.putString("install_id", installId);
            }
            String oldSsid = header.optString("ssid", "");
            if (hasSsid && updateHeader("ssid", ssid)) {
                headerUpdated = true;
                infoChanged = true;
                storage.put("ssid", ssid);
            }
            String language = appInfo.getLanguage();
            String region = appInfo.getRegion();
            if (!TextUtils.isEmpty(language)) {
                prefsEditor.putString("app_language", language);
            }
            if (!TextUtils.isEmpty(region)) {
                prefsEditor.putString("app_region", region);
            }
            prefsEditor.apply();
            headerEditor.apply();

            DidListener didListener = ServiceRegistry.get(DidListener.class);
            // The listener receives the device token on every call that reaches this point,
            // whether or not ids changed.
            didListener.onDidChanged(deviceToken, config);

            // Compared with values captured before the updates; an empty new value never counts.
            // Example: oldDid empty and did "123" gives true.
            boolean diffDid = !TextUtils.equals(did, oldDid) && !TextUtils.isEmpty(did);
            boolean diffIid = !TextUtils.equals(installId, oldInstallId) &&
                    !TextUtils.isEmpty(installId);

            if (headerUpdated) {
                EventDispatcher.post(new HeaderEvent(header));
            }

            // On a did or iid change, the device-info event is posted and migrate is called with a
            // null id.
            if (diffDid || diffIid) {
                sendDeviceInfoEvent();
                MigrateDetector.migrate(context, null, false);
            }

            // Reports whether anything changed, with old and new values of all three ids, on every
            // call that gets this far.
            EventReporter.getInstance().report(infoChanged, oldDid, did, oldInstallId, installId, oldSsid, ssid);
        } catch (JSONException e) {
            Logger.e(e);
        }

        success = success && hasIid;

        if (success) {
            EventDispatcher.post(new RegisterEvent(regResult));
        }

        return success;
    }

    /**
     * A change is a non-null value unequal to the old one, or null replacing a non-null value;
     * example: old "a", new "a" returns false and leaves the header as is.
     */
    public boolean updateHeader(String key, Object value) {
        Object oldValue = header.opt(key);
        boolean result = false;
        if (value != null && !value.equals(oldValue) || value == null && oldValue != null) {
            synchronized (this) {
                try {
                    JSONObject oldHeader = header;
                    JSONObject newHeader = new JSONObject();
                    StringUtils.copyJson(newHeader, oldHeader);
                    newHeader.put(key, value);
                    header = newHeader;
                } catch (JSONException e) {
                    Logger.e(e);
                }
                result = true;
            }
        }
        if (Logger.DEBUG) {
            Logger.d("updateHeader, " + key + ", " + oldValue + ", " + value);
        }
        return result;
    }

    public boolean isChannelChanged() {
        // Compares with the channel saved by saveRegisterInfo; before the first save the stored
        // value is null, so any non-null channel counts as changed.
        String oldChannel = PrefsHelper.getPrefs(context).getString("dr_channel", null);
        String channel = appInfo.getChannel();
        return !TextUtils.equals(oldChannel, channel);
    }

    /**
     * Posts only when both install id and device id are non-empty; may block until runInit has
     * finished.
     */
    public void sendDeviceInfoEvent() {
        DeviceInfo deviceInfo = getDeviceInfo();
        if (!TextUtils.isEmpty(deviceInfo.getInstallId()) && !TextUtils.isEmpty(deviceInfo.getDeviceId())) {
            EventDispatcher.post(new DeviceInfoEvent(deviceInfo));
        }
    }

    public void start() {
        // getAndSet makes only the first call run initialization.
        if (!started.getAndSet(true)) {
            DeviceInitializer.init(context, config, appInfo);
        }
    }

    public JSONObject getHeader() {
        return header;
    }

    /**
     * Setting ready in finally releases getDeviceInfo callers even if migration or initialization
     * throws.
     */
    protected void runInit() {
        try {
            if (!tryOneKeyMigrate(context, config)) {
                DeviceInitializer.init(context, config, appInfo);
            }
        } finally {
            synchronized (readyLock) {
                ready = true;
                readyLock.notifyAll();
            }
        }
    }

    public void setHeaderData(JSONObject value, InstallConfig config) {
        try {
            // A JSONException is printed and not passed to the caller.
            headerUpdater.update(value, config);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isAppIdChanged() {
        // Compares with the version code saved under the empty key by saveRegisterInfo; before the
        // first save this is null and counts as changed.
        String oldVersionCode = PrefsHelper.getPrefs(context).getString("", null);
        String currentVersionCode = String.valueOf(appInfo.getVersionCode());
        return !TextUtils.equals(oldVersionCode, currentVersionCode);
    }

}
