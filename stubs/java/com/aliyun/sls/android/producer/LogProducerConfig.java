/* Stand-in for the Aliyun SLS Android producer: the client's settings. Only the endpoint, project,
 * log store, persistent file and credentials are used; the tuning values are kept as given. */
package com.aliyun.sls.android.producer;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LogProducerConfig {
    String endpoint;
    String project;
    String logstore;
    String persistentFilePath;
    String accessKeyId;
    String accessKeySecret;
    String securityToken;
    final Map<String, Object> tuning = new HashMap<>();

    public LogProducerConfig(Context context, String endpoint, String project, String logstore) {
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
    }

    public void setPacketLogBytes(int v) { tuning.put("packetLogBytes", v); }
    public void setPacketLogCount(int v) { tuning.put("packetLogCount", v); }
    public void setPacketTimeout(int v) { tuning.put("packetTimeout", v); }
    public void setMaxBufferLimit(int v) { tuning.put("maxBufferLimit", v); }
    public void setSendThreadCount(int v) { tuning.put("sendThreadCount", v); }
    public void setConnectTimeoutSec(int v) { tuning.put("connectTimeoutSec", v); }
    public void setSendTimeoutSec(int v) { tuning.put("sendTimeoutSec", v); }
    public void setDestroyFlusherWaitSec(int v) { tuning.put("destroyFlusherWaitSec", v); }
    public void setDestroySenderWaitSec(int v) { tuning.put("destroySenderWaitSec", v); }
    public void setCompressType(int v) { tuning.put("compressType", v); }
    public void setNtpTimeOffset(int v) { tuning.put("ntpTimeOffset", v); }
    public void setMaxLogDelayTime(int v) { tuning.put("maxLogDelayTime", v); }
    public void setDropDelayLog(int v) { tuning.put("dropDelayLog", v); }
    public void setDropUnauthorizedLog(int v) { tuning.put("dropUnauthorizedLog", v); }
    public void setCallbackFromSenderThread(boolean v) { tuning.put("callbackFromSenderThread", v); }
    /**
     * The value is never read: the client always appends to the persistent file, whereas the
     * Aliyun producer uses that file only when persistence is switched on.
     */
    public void setPersistent(int v) { tuning.put("persistent", v); }
    public void setPersistentForceFlush(int v) { tuning.put("persistentForceFlush", v); }
    public void setPersistentMaxFileCount(int v) { tuning.put("persistentMaxFileCount", v); }
    public void setPersistentMaxFileSize(int v) { tuning.put("persistentMaxFileSize", v); }
    public void setPersistentMaxLogCount(int v) { tuning.put("persistentMaxLogCount", v); }

    public void setPersistentFilePath(String path) { persistentFilePath = path; }
    public void setEndpoint(String endpoint) { this.endpoint = endpoint; }
    public void setProject(String project) { this.project = project; }
    public void setLogstore(String logstore) { this.logstore = logstore; }
    public void setAccessKeyId(String accessKeyId) { this.accessKeyId = accessKeyId; }
    public void setAccessKeySecret(String accessKeySecret) { this.accessKeySecret = accessKeySecret; }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }
}
