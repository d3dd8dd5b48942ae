/*
 * Abstract contract for a monitor. API errors and SLA samples carry the same request fields
 * (duration, send time, url, trace code, ip, status, extra). Events carry a service name with
 * category, float and extra JSON, and subclasses configure themselves from a JSON config string.
 */
package app.monitor;

import org.json.JSONObject;

/** The monitor: API errors, SLA samples and events, set up from a JSON config. */
public abstract class MonitorBase {
    public abstract void reportApiError(long duration, long sendTime, String url, String traceCode, String ip, int status, JSONObject extra);

    public abstract void reportSla(long duration, long sendTime, String url, String traceCode, String ip, int status, JSONObject extra);

    public abstract void reportEvent(String service, JSONObject categories, JSONObject floats, JSONObject extra);

    public abstract boolean initMonitorFromConfig(String config);
}
