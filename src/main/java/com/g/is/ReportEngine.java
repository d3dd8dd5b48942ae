/*
 * Sends analytics events to an Aliyun SLS log store through one shared engine. init() creates the
 * singleton, checks the context and the ConfigBuilder, and builds the SLS producer with on-disk
 * buffering. It then loads SLS credentials, first from a SharedPreferences cache and otherwise by
 * asking SlsTokenManager for new ones. Each report merges the caller's parameters with device,
 * app, channel and optional provider fields, then queues the log on the producer. Credentials
 * reach the producer only through updateSecurityToken(), and failed sends go to SlsTokenManager
 * and to the provider.
 */
package com.g.is;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import sdk.util.common.IdHelper;
import sdk.util.common.SpHelper;

public class ReportEngine {
    /**
     * Shared by init(), getInstance() and peekInstance(). init() and getInstance() create it under
     * the class lock.
     */
    private static volatile ReportEngine instance = null;
    private static final String TAG = "AppReportEngine";
    /**
     * Null until initProducer() builds it, and reports are dropped while it is null. Each init()
     * destroys the old client and replaces it.
     */
    private LogProducerClient producer;
    /**
     * Kept after the producer is built because updateSecurityToken() writes credentials into it
     * later; null until an init() has built it.
     */
    private LogProducerConfig producerConfig;
    private Context context;
    /**
     * The builder passed to the last init(), kept by reference; null on an engine that only
     * getInstance() created.
     */
    public ConfigBuilder config;

    /**
     * 初始化
     *
     * @param context
     * @param configBuilder 配置
     */
    private void initEngine(Context context,ConfigBuilder configBuilder) {
        // Both argument checks run before any shared state is touched, so a null context or
        // builder leaves the previous setup in place.
        if (context == null){
            throw new RuntimeException("context is not null");
        }
        if (configBuilder==null){
            throw new RuntimeException("cBuilder is not null");
        }
        AesUtils.getInstance().setContext(context);
        Log.i(TAG,"context :"+context.hashCode());
        this.context = context;
        AppContextProvider.setContext(context);
        Log.i(TAG,"mContext :"+this.context.hashCode());
        SpHelper.context = this.context;
        if(SpHelper.context==null){
            Log.d("Devis","SPUtil.context="+SpHelper.context);
            SpHelper.context = AppContextProvider.getContext();
            Log.d("Devis","SPUtil.context2="+SpHelper.context.hashCode());
        }
        DeviceInfo.init(context);
        // Assigned before the project and log store checks, so a builder that then fails them
        // still replaces the earlier config. initProducer() reads the project and log store from
        // this field.
        this.config = configBuilder;
        // An empty channel is only logged, and reports then carry it unchanged in channel_name.
        if (TextUtils.isEmpty(configBuilder.channel)){
            Log.i(TAG,"channel is null");
        }
        if (TextUtils.isEmpty(ConfigBuilder.getProject(configBuilder))){
            throw new RuntimeException("project is not null");
        }
        if (TextUtils.isEmpty(ConfigBuilder.getLogStore(configBuilder))){
            throw new RuntimeException("logStoreName is not null");
        }

        // 初始化 Producer
        initProducer(context);
        ensureSlsToken();
        Log.i(TAG, "AppReportEngine init successfully");
    }

    /**
     * 全量打点接口
     *
     * @param eventName
     * @param params
     */
    public void reportEvent(String eventName, Map<String, String> params) {
        try {
            // Runs before the drop checks, so token validation happens even for events that are
            // then discarded. The producer check comes first, so on an engine without a config,
            // enabled is never read.
            SlsTokenManager.ensureValid();
            // Events are silently dropped before a producer exists, when reporting is disabled or
            // when the event name is empty.
            if (producer == null || !config.enabled || TextUtils.isEmpty(eventName)) {
                return;
            }
            com.aliyun.sls.android.producer.Log log = new com.aliyun.sls.android.producer.Log();
            log.putContent("event_name", eventName);
            if (params != null){
                Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    // A null value becomes the text "null" through string concatenation, e.g.
                    // {"page": null} gives page=null.
                    log.putContent(entry.getKey(), "" + entry.getValue());
                }
            }
            log.putContent("report_id", DeviceInfo.getReportId());
            String madr = DeviceInfo.getMadr();
            // Base64 without line breaks over the UTF-8 bytes, e.g. "ab" becomes "YWI=". If the
            // getter returns null, getBytes throws, the catch swallows it, and the unencoded null
            // is passed on.
            try {
                madr = Base64.encodeToString(madr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            } catch (Exception e) {
            }
            log.putContent("madr", madr);
            log.putContent("ii", IdHelper.getIdentifier());
            String aid = DeviceInfo.getAid();
            try {
                aid = Base64.encodeToString(aid.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            } catch (Exception e) {
            }
            log.putContent("aid", aid);
            log.putContent("device_id", DeviceInfo.getDeviceId());
            log.putContent("version_name", DeviceInfo.getVersionName());
            log.putContent("version_code", DeviceInfo.getVersionCode());
            log.putContent("phone_model", DeviceInfo.getPhoneModel());
            log.putContent("phone_brand", DeviceInfo.getPhoneBrand());
            log.putContent("phone_manufacturer", DeviceInfo.getPhoneManufacturer());
            log.putContent("system_version", DeviceInfo.getSystemVersion());
            log.putContent("cpu_info", DeviceInfo.getCpuInfo());
            log.putContent("cpu_core_num", DeviceInfo.getCpuCoreNum());
            log.putContent("total_ram", DeviceInfo.getTotalRam());
            log.putContent("display_metrics", DeviceInfo.getDisplayMetrics());
            // Encoded the same way as madr and aid above.
            String wmr = DeviceInfo.getWmr();
            try {
                wmr = Base64.encodeToString(wmr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            } catch (Exception e) {
            }
            log.putContent("wmr", wmr);
            log.putContent("device_serial", DeviceInfo.getDeviceSerial());
            log.putContent("network_operator", DeviceInfo.getNetworkOperator());
            log.putContent("network_type", NetworkHelper.getNetworkType(context));
            log.putContent("remain_capacity", DeviceInfo.getRemainCapacity(context));
            log.putContent("total_capacity", DeviceInfo.getTotalCapacity(context));
            log.putContent("channel_name",config.channel);
            log.putContent("package_name", context.getPackageName());
            log.putContent("sdk_version", config.sdkVersion);
            // Milliseconds since the epoch as text, taken when the log is built.
            log.putContent("timestamp", String.valueOf(System.currentTimeMillis()));
            log.putContent("event_id", DeviceInfo.getReportId());
            // 接口定制信息
            if(ConfigBuilder.getUserInfoProviderOf(config)!=null){
                log.putContent("oaid", ConfigBuilder.getUserInfoProviderOf(config).getOaid());
                log.putContent("sm_id", ConfigBuilder.getUserInfoProviderOf(config).getSmId());
                if(ConfigBuilder.getUserInfoProviderOf(config).getUserInfo()!=null){
                    try {
                        log.putContent("user_id", ConfigBuilder.getUserInfoProviderOf(config).getUserInfo().getUserId());
                        log.putContent("gender", ConfigBuilder.getUserInfoProviderOf(config).getUserInfo().getGender());
                        log.putContent("create_time", ConfigBuilder.getUserInfoProviderOf(config).getUserInfo().getCreateTime());
                        log.putContent("yid", ConfigBuilder.getUserInfoProviderOf(config).getUserInfo().getYid());
                        // Concatenated with "" so the value goes in as text, whatever type
                        // getIsTravel() returns.
                        log.putContent("is_travel", ConfigBuilder.getUserInfoProviderOf(config).getUserInfo().getIsTravel()+"");
                        log.putContent("age", ConfigBuilder.getUserInfoProviderOf(config).getUserInfo().getAge());
                    }catch (Exception e){
                    }
                }
            }
            // A fixed version string, separate from config.sdkVersion, which the caller supplies.
            log.putContent("report_sdk_ver", "1.1.7");
            // Queues the log; the producer batches and sends it later, using the settings from
            // initProducer().
            producer.addLog(log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全量打点接口
     *
     * @param eventName
     * @param params
     */
    public void reportEventPriority(String eventName, Map<String, String> params) {
        // Builds exactly the same fields as reportEvent(); the only difference is the extra
        // argument 1 passed to addLog at the end.
        try {
            SlsTokenManager.ensureValid();
            if (producer == null || !config.enabled || TextUtils.isEmpty(eventName)) {
                return;
            }
            com.aliyun.sls.android.producer.Log log = new com.aliyun.sls.android.producer.Log();
            log.putContent("event_name", eventName);
            if (params != null){
                Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    log.putContent(entry.getKey(), "" + entry.getValue());
                }
            }
            log.putContent("report_id", DeviceInfo.getReportId());
            String madr = DeviceInfo.getMadr();
            try {
                madr = Base64.encodeToString(madr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            } catch (Exception e) {
            }
            log.putContent("madr", madr);
            log.putContent("ii", IdHelper.getIdentifier());
            String aid = DeviceInfo.getAid();
            try {
                aid = Base64.encodeToString(aid.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            } catch (Exception e) {
            }
            log.putContent("aid", aid);
            log.putContent("device_id", DeviceInfo.getDeviceId());
            log.putContent("version_name", DeviceInfo.getVersionName());
            log.putContent("version_code", DeviceInfo.getVersionCode());
            log.putContent("phone_model", DeviceInfo.getPhoneModel());
            log.putContent("phone_brand", DeviceInfo.getPhoneBrand());
            log.putContent("phone_manufacturer", DeviceInfo.getPhoneManufacturer());
            log.putContent("system_version", DeviceInfo.getSystemVersion());
            log.putContent("cpu_info", DeviceInfo.getCpuInfo());
            log.putContent("cpu_core_num", DeviceInfo.getCpuCoreNum());
            log.putContent("total_ram", DeviceInfo.getTotalRam());
            log.putContent("display_metrics", DeviceInfo.getDisplayMetrics());
            String wmr = DeviceInfo.getWmr();
            try {
                wmr = Base64.encodeToString(wmr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            } catch (Exception e) {
            }
            log.putContent("wmr", wmr);
            log.putContent("device_serial", DeviceInfo.getDeviceSerial());
            log.putContent("network_operator", DeviceInfo.getNetworkOperator());
            log.putContent("network_type", NetworkHelper.getNetworkType(context));
            log.putContent("remain_capacity", DeviceInfo.getRemainCapacity(context));
            log.putContent("total_capacity", DeviceInfo.getTotalCapacity(context));
            log.putContent("channel_name",config.channel);
            log.putContent("package_name", context.getPackageName());
            log.putContent("sdk_version", config.sdkVersion);
            log.putContent("timestamp", String.valueOf(System.currentTimeMillis()));
            log.putContent("event_id", DeviceInfo.getReportId());
            // 接口定制信息
            if(ConfigBuilder.getUserInfoProviderOf(config)!=null){
                log.putContent("oaid", ConfigBuilder.getUserInfoProviderOf(config).getOaid());
                log.putContent("sm_id", ConfigBuilder.getUserInfoProviderOf(config).getSmId());
                if(ConfigBuilder.getUserInfoProviderOf(config).getUserInfo()!=null){
                    try {
                        log.putContent("user_id", ConfigBuilder.getUserInfoProviderOf(config).getUserInfo().getUserId());
                        log.putContent("gender", ConfigBuilder.getUserInfoProviderOf(config).getUserInfo().getGender());
                        log.putContent("create_time", ConfigBuilder.getUserInfoProviderOf(config).getUserInfo().getCreateTime());
                        log.putContent("yid", ConfigBuilder.getUserInfoProviderOf(config).getUserInfo().getYid());
                        log.putContent("is_travel", ConfigBuilder.getUserInfoProviderOf(config).getUserInfo().getIsTravel()+"");
                        log.putContent("age", ConfigBuilder.getUserInfoProviderOf(config).getUserInfo().getAge());
                    }catch (Exception e){
                    }
                }
            }
            log.putContent("report_sdk_ver", "1.1.7");
            producer.addLog(log, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复缓存的sls token
     */
    public boolean restoreSlsToken() {
        // Returns true when a new token must be fetched and false when cached credentials were
        // installed; ensureSlsToken() refreshes on true.
        try {
            SpHelper.ensureInit();
            SharedPreferences sp = SpHelper.context.getSharedPreferences("d_data", Context.MODE_PRIVATE);
            // The cache is one JSON string under this key; an absent key gives "" and so returns
            // true.
            String json = sp.getString("report_sdk_sls_config", "");
            if (TextUtils.isEmpty(json)) return true;

            JSONObject config = new JSONObject(json);
            String accessKeyId = config.optString("access_key_id");
            String accessKeySecret = config.optString("access_key_secret");
            String token = config.optString("token");
            // These two statics are overwritten before any check below, so even an expired or
            // incomplete cache replaces the values SlsTokenManager held. optLong gives 0 for a
            // missing key.
            SlsTokenManager.currentTime = config.optLong("current_time");
            SlsTokenManager.tokenExpireTime = config.optLong("token_expire_time");

            Log.d(SlsTokenManager.TAG, "token_expire_time:" + SlsTokenManager.tokenExpireTime + " current_time:" + SlsTokenManager.currentTime);
            // Expiry is judged on the sum of the two stored numbers; with both keys missing, that
            // sum is 0.
            if (SlsTokenManager.isExpired(SlsTokenManager.currentTime + SlsTokenManager.tokenExpireTime)) return true;
            if (accessKeyId.isEmpty() || accessKeySecret.isEmpty()) return true;
            if (token.isEmpty()) return true;

            try {
                // Stored as id&secret&token under slsCache, in the same map that the send callback
                // serializes for onSendResult.
                SlsTokenManager.cache.put("slsCache", accessKeyId + "&" + accessKeySecret + "&" + token);
                // Goes through the singleton rather than this. A failure here is swallowed and the
                // method still returns false, so no refresh is requested.
                if (ReportEngine.peekInstance() != null)
                    ReportEngine.peekInstance().updateSecurityToken(accessKeyId, accessKeySecret, token);
            } catch (Exception e) {
            }
            return false;
        } catch (Exception e) {
            // Malformed JSON or any other failure counts as having no usable cache.
            return true;
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * 获取已创建的实例
     */
    public static ReportEngine peekInstance() {
        // Reads the volatile field without locking and never creates an instance; null before the
        // first init() or getInstance().
        return instance;
    }

    /**
     * Creates the instance under the class lock. An engine obtained only through this method has no
     * producer, so its reports are dropped.
     */
    public static synchronized ReportEngine getInstance() {
        if (instance == null) {
            instance = new ReportEngine();
        }
        return instance;
    }

    /**
     * 初始化阿里云sls相关信息
     */
    private void initProducer(Context context) {
        String project = ConfigBuilder.getProject(config);
        String logStore = ConfigBuilder.getLogStore(config);
        try {
            // The endpoint is fixed to the cn-beijing region and is set again below, together with
            // the project and log store.
            producerConfig = new LogProducerConfig(this.context, "cn-beijing.log.aliyuncs.com", project, logStore);
            // Per-packet limits of 1 MiB (1024 * 1024 bytes) and 1024 logs, a 3000 ms packet
            // timeout, and a buffer cap of 64 MiB (67108864 bytes).
            producerConfig.setPacketLogBytes(1024 * 1024);
            producerConfig.setPacketLogCount(1024);
            producerConfig.setPacketTimeout(3000);
            producerConfig.setMaxBufferLimit(64 * 1024 * 1024);
            producerConfig.setSendThreadCount(1);
            producerConfig.setConnectTimeoutSec(10);
            producerConfig.setSendTimeoutSec(10);
            producerConfig.setDestroyFlusherWaitSec(2);
            producerConfig.setDestroySenderWaitSec(2);
            producerConfig.setCompressType(1);
            producerConfig.setNtpTimeOffset(3);
            // 7 * 24 * 3600 = 604800 seconds, one week.
            producerConfig.setMaxLogDelayTime(7 * 24 * 3600);
            producerConfig.setDropDelayLog(0);
            producerConfig.setDropUnauthorizedLog(0);
            // Results arrive on the producer's sender thread, so the callback below does not run
            // on the main thread.
            producerConfig.setCallbackFromSenderThread(true);
            // Logs are also kept on disk at filesDir/log_data.dat, in at most 10 files of 1 MiB
            // each and 65536 (64 * 1024) logs.
            producerConfig.setPersistent(1);
            producerConfig.setPersistentFilePath(context.getFilesDir() + String.format("%slog_data.dat", File.separator));
            producerConfig.setPersistentForceFlush(0);
            producerConfig.setPersistentMaxFileCount(10);
            producerConfig.setPersistentMaxFileSize(1024 * 1024);
            producerConfig.setPersistentMaxLogCount(64 * 1024);
            producerConfig.setEndpoint("cn-beijing.log.aliyuncs.com");
            producerConfig.setProject(project);
            producerConfig.setLogstore(logStore);
            // 此处不设置 accessKeyId/accessKeySecret，由 updateSecurityToken() 设置
            if (producer != null) {
                producer.destroyLogProducer();
            }
            producer = new LogProducerClient(producerConfig, new LogProducerCallback() {
                @Override
                public void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes) {
                    Log.d(getTag(),
                            String.format("resultCode: %s, reqId: %s, errorMessage: %s, logBytes：%d, compressBytes: %d",
                                    LogProducerResult.fromInt(resultCode), reqId, errorMessage, logBytes, compressedBytes));
                    // 未授权或参数无效时交给 token 管理处理
                    if (LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED.equals(LogProducerResult.fromInt(resultCode)) ||
                            LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID.equals(LogProducerResult.fromInt(resultCode))) {
                        SlsTokenManager.handleSendError(LogProducerResult.fromInt(resultCode), reqId, errorMessage);
                    }
                    // 返回日志文件上传发送结果
                    if (!LogProducerResult.LOG_PRODUCER_OK.equals(LogProducerResult.fromInt(resultCode))){
                        // Every non-OK result, token errors included, is passed to the provider
                        // along with the token cache serialized as JSON. config is read when the
                        // callback fires, so after a later init() the newer builder's provider is
                        // told.
                        if (ConfigBuilder.getUserInfoProviderOf(config)!=null){
                            try {
                                String cacheStr = new JSONObject(SlsTokenManager.cache).toString();
                                ConfigBuilder.getUserInfoProviderOf(config).onSendResult(resultCode,logBytes,errorMessage,cacheStr);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } catch (LogProducerException e) {
            // The exception is printed, not rethrown, so initEngine() still goes on to load a
            // token.
            e.printStackTrace();
        }
        Log.i(TAG, "init aliyun SLS successfully");
    }

    /**
     * 初始化SDK
     *
     * @param context 上下文
     * @param configBuilder 配置
     */
    public static void init(Context context, ConfigBuilder configBuilder) {
        // Each call runs initEngine() again on the same instance, replacing config and building a
        // new producer in place of the previous one, which is destroyed.
        if (instance == null) {
            synchronized (ReportEngine.class) {
                if (instance == null) {
                    instance = new ReportEngine();
                }
            }
        }
        // instance is non-null here on every path, but initEngine() itself runs outside the lock.
        instance.initEngine(context, configBuilder);
    }



    /**
     * 确保sls token可用
     */
    public void ensureSlsToken() {
        // 先加载缓存，若无效则重新请求
        if (!restoreSlsToken()) {
            // 缓存中的sls token有效,复用缓存
            Log.d(SlsTokenManager.TAG, "缓存中的sls token有效,复用缓存");
            return;
        }
        refreshSlsToken();
    }

    /**
     * 刷新sls token
     */
    public void refreshSlsToken() {
        // The new credentials go to the engine returned by peekInstance(), not to this, and
        // nothing happens if that is null.
        SlsTokenManager.fetchToken(new SlsTokenManager.TokenCallback() {
            @Override
            public void onTokenRefreshed(String accessKeyId, String accessKeySecret, String securityToken) {
                Log.d(SlsTokenManager.TAG, "refreshSLSToken...");
                // 更新 Token 到 Producer，供后续日志发送复用
                if (peekInstance() != null) {
                    peekInstance().updateSecurityToken(accessKeyId, accessKeySecret, securityToken);
                }
            }
        });
    }

    /**
     * 手动更新 SLS Producer 的安全令牌
     *
     * @param accessKeyId     访问密钥ID
     * @param accessKeySecret 访问密钥
     * @param securityToken   安全令牌
     */
    public void updateSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        // Does nothing before initProducer() has built a config; the keys are set first, then the
        // token is reset with the same keys.
        if (producerConfig != null) {
            // 设置 AccessKey（令牌初始化或每次更新时传）
            producerConfig.setAccessKeyId(accessKeyId);
            producerConfig.setAccessKeySecret(accessKeySecret);
            // 重置安全令牌
            producerConfig.resetSecurityToken(accessKeyId, accessKeySecret, securityToken);
        }
    }

    /**
     * Setters return the builder for chaining, e.g. new
     * ConfigBuilder().setProject(p).setLogStore(s). Project and log store must be non-empty or
     * init() throws, while channel, sdkVersion and the provider may stay null.
     */
    public static class ConfigBuilder {
        /**
         * 阿里云sls项目名
         */
        private String project;
        /**
         * 渠道名(取渠道号)
         */
        public String channel;
        /**
         * 阿里云sls存储器名称
         */
        private String logStore;
        /**
         * 是否启用（默认启用）
         */
        private boolean enabled = true;
        /**
         * 信息定制提供者,一般为个人信息
         */
        private ExtraInfoProvider userInfoProvider;

        /**
         * 此SDK版本号
         */
        public String sdkVersion;

        /**
         * 信息定制提供者的get方法
         *
         * @return
         */
        public ExtraInfoProvider getUserInfoProvider() {
            return userInfoProvider;
        }

        /**
         * Static accessors that take the builder as an argument and expose its private fields to
         * the engine; a null argument throws NullPointerException.
         */
        public static String getLogStore(ConfigBuilder self) {
            return self.logStore;
        }

        public static ExtraInfoProvider getUserInfoProviderOf(ConfigBuilder self) {
            return self.userInfoProvider;
        }

        public static String getProject(ConfigBuilder self) {
            return self.project;
        }

        public ConfigBuilder setProject(String project) {
            this.project = project;
            return this;
        }

        public ConfigBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public ConfigBuilder setLogStore(String logStore) {
            this.logStore = logStore;
            return this;
        }

        public ConfigBuilder setUserInfoProvider(ExtraInfoProvider provider) {
            this.userInfoProvider = provider;
            return this;
        }

        public ConfigBuilder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        /**
         * Read on every report, so changing it on the builder passed to init() stops or resumes
         * reporting without another init().
         */
        public ConfigBuilder setEnabled(boolean enabled){
            this.enabled = enabled;
            return this;
        }
    }
}
