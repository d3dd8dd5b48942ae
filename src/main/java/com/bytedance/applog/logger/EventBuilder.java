/*
 * Fills one LogEvent through chained setters, each of which returns the builder, and hands that
 * same event out from build.
 */
package com.bytedance.applog.logger;

import java.util.List;

public class EventBuilder {

    private final LogEvent event = new LogEvent();

    public EventBuilder() {
        // Time defaults to the moment the builder is made; a later setTime call overrides it.
        setTime(System.currentTimeMillis());
    }

    public EventBuilder setTime(long time) {
        event.setTime(time);
        return this;
    }

    public EventBuilder setAppId(String appId) {
        event.setAppId(appId);
        return this;
    }

    public EventBuilder setThreadName(String threadName) {
        event.setThreadName(threadName);
        return this;
    }

    public EventBuilder setLevel(int level) {
        event.setLevel(level);
        return this;
    }

    public EventBuilder setType(int type) {
        event.setType(type);
        return this;
    }

    public EventBuilder setTags(List<String> tags) {
        event.setTags(tags);
        return this;
    }

    public EventBuilder setMessage(String message) {
        event.setMessage(message);
        return this;
    }

    public EventBuilder setThrowable(Throwable throwable) {
        event.setThrowable(throwable);
        return this;
    }

    public LogEvent build() {
        // Returns the same instance on every call, so setters called after build still change the
        // event that was already returned.
        return event;
    }
    
}
