/*
 * Receives each event on the thread that made the log call.
 */
package com.bytedance.applog.logger;

public interface LogListener {

    void onLog(LogEvent event);

}
