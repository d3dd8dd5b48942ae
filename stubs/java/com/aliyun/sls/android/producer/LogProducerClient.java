/* Stand-in for the Aliyun SLS Android producer: no log service is reached. Each added log is
 * appended as one JSON line to the config's persistent file; the send is then judged by the
 * credentials the config holds at that moment (all three set: OK, else unauthorised) and the
 * callback gets that result. */
package com.aliyun.sls.android.producer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (isEmpty(config.endpoint) || isEmpty(config.project) || isEmpty(config.logstore)) {
            throw new LogProducerException("endpoint, project and logstore must be set");
        }
        if (isEmpty(config.persistentFilePath)) {
            throw new LogProducerException("no persistent file path");
        }
        File parent = new File(config.persistentFilePath).getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new LogProducerException("can't create " + parent);
        }
        this.config = config;
        this.callback = callback;
    }

    public void addLog(Log log) {
        addLog(log, 0);
    }

    /** @param flush non-zero sends at once; the stand-in sends every log at once. */
    public void addLog(Log log, int flush) {
        byte[] line = (new JSONObject(log.contents) + "\n").getBytes(StandardCharsets.UTF_8);
        synchronized (this) {
            try (FileOutputStream out = new FileOutputStream(config.persistentFilePath, true)) {
                out.write(line);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        boolean authorised = !isEmpty(config.accessKeyId) && !isEmpty(config.accessKeySecret) && !isEmpty(config.securityToken);
        LogProducerResult result = authorised ? LogProducerResult.LOG_PRODUCER_OK : LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED;
        // The callback runs synchronously inside addLog on the caller's thread, while the Aliyun
        // producer calls it later, once its sender has tried the upload.
        if (callback != null) {
            callback.onCall(result.ordinal(), UUID.randomUUID().toString(),
                    authorised ? "" : "no security token for " + config.project + "/" + config.logstore,
                    line.length, line.length);
        }
    }

    /** Releases the client; the stand-in holds no threads or buffers to release. */
    public void destroyLogProducer() {
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
