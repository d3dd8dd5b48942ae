/*
 * Mutable log record with public getters and package-private setters. Only code in this package
 * can fill it.
 */
package com.bytedance.applog.logger;

import java.util.List;

/**
 * One log record handed to each LogListener. Filled in place by EventBuilder.
 */
public class LogEvent {

    private long time;
    private String appId;
    private String threadName;
    private int level;
    private int type;
    private List<String> tags;
    private String message;
    private Throwable throwable;

    /**
     * Package-private, so instances outside this package come only from the EventBuilder returned
     * by builder().
     */
    LogEvent() {
    }

    /**
     * Each call returns a new EventBuilder.
     */
    public static EventBuilder builder() {
        return new EventBuilder();
    }

    public long getTime() {
        return time;
    }

    void setTime(long time) {
        this.time = time;
    }

    public String getAppId() {
        return appId;
    }

    void setAppId(String appId) {
        this.appId = appId;
    }

    public String getThreadName() {
        return threadName;
    }

    void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public int getLevel() {
        return level;
    }

    void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    void setType(int type) {
        this.type = type;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Stores the caller's list itself, not a copy. Later changes to that list show through
     * getTags.
     */
    void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getMessage() {
        return message;
    }

    void setMessage(String message) {
        this.message = message;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
