/*
 * A process-wide logger whose events carry no app id and reach every listener, both the unnamed
 * ones and each app-bound one.
 */
package com.bytedance.applog.logger;

import java.util.Iterator;
import java.util.List;

public final class GlobalLogger extends LeveledLogger {

    @Override
    public void setAppId(String appId) {
        // Ignores the id, so this logger never enters the app id lookup that BaseLogger keeps.
        info("You should not set appId on global logger instance");
    }

    @Override
    protected void log(int type, int level, List<String> tags, Throwable throwable, String format, Object... args) {
        // Same early exit as BaseLogger.log: no event is built while no listener of either kind is
        // registered.
        if (ListenerRegistry.isEmpty()) {
            return;
        }

        LogEvent event = LogEvent.builder()
                .setType(type)
                .setLevel(level)
                .setThreadName(Thread.currentThread().getName())
                .setThrowable(throwable)
                .setTags(mergeTags(tags))
                .setMessage(format(format, args))
                .build();

        ListenerRegistry.dispatch(event);

        // The global logger forwards to every app-bound listener
        Iterator<LogListener> listeners = ListenerRegistry.namedIterator();
        while (listeners.hasNext()) {
            LogListener listener = listeners.next();
            listener.onLog(event);
        }
    }

}
