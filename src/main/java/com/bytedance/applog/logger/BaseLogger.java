/*
 * Turns log calls into events and hands them to registered listeners. Each instance carries its
 * own tag. setAppId binds the instance to an app id in a static lookup shared by all loggers, and
 * getLogger reads from that lookup. log stops early when no listener of any kind exists. Otherwise
 * it formats the message, merges the tags, sends the event to the unnamed listeners and then to
 * the one listener registered under this logger's app id.
 */
package com.bytedance.applog.logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseLogger implements Logger {

    /**
     * Holds one logger per app id; a later setAppId with the same id replaces the earlier entry.
     */
    private static final Map<String, Logger> loggers = new ConcurrentHashMap<>();

    private final List<String> tags = new ArrayList<>();

    private String appId;

    public BaseLogger() {
        // Default tag, such as "logger@12345", placed before any extra tags on every event.
        tags.add("logger@" + hashCode());
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
        loggers.put(appId, this);
        trace("Current logger bind to appId {}", appId);
    }

    public static Logger getLogger(String appId) {
        return loggers.get(appId);
    }

    protected void log(int type, int level, List<String> tags, Throwable throwable, String format, Object... args) {
        if (ListenerRegistry.isEmpty()) {
            return;
        }

        LogEvent event = LogEvent.builder()
                .setAppId(appId)
                .setType(type)
                .setLevel(level)
                .setThreadName(Thread.currentThread().getName())
                .setThrowable(throwable)
                .setTags(mergeTags(tags))
                .setMessage(format(format, args))
                .build();

        ListenerRegistry.dispatch(event);

        LogListener appListener = ListenerRegistry.find(appId);
        if (appListener != null) {
            appListener.onLog(event);
        }
    }

    protected List<String> mergeTags(List<String> additionalTags) {
        // With no extra tags the logger's own list is returned as is; otherwise a new list holds
        // the own tags first, then the extras.
        if (additionalTags != null && additionalTags.size() > 0) {
            List<String> mergedTags = new ArrayList<>();
            mergedTags.addAll(tags);
            mergedTags.addAll(additionalTags);

            return mergedTags;
        }
        return tags;
    }

    // Replaces each "{}" placeholder with the next argument in order
    protected String format(String format, Object... args) {
        try {
            StringBuilder sb = new StringBuilder();
            // With no args, or no "{}" in the text, the text is kept unchanged, so "{}" logged
            // with no args stays "{}".
            if (args == null || args.length == 0 || !format.contains("{}")) {
                sb.append(format);
            } else {
                int argIndex = 0;
                final int length = format.length();
                for (int pos = 0; pos < length; pos++) {
                    char current = format.charAt(pos);
                    char next = pos < length - 1 ? format.charAt(pos + 1) : ' ';
                    if (current == '{' && next == '}') {
                        // Placeholders beyond the last argument print nothing, and surplus
                        // arguments are dropped: "a {} b {}" with the single arg "x" gives "a x b
                        // ".
                        if (argIndex < args.length) {
                            sb.append(stringify(args[argIndex]));
                            argIndex++;
                        }
                        pos++;
                    } else {
                        sb.append(current);
                    }
                }
            }
            format = sb.toString();
        } catch (Throwable ignored) {

        }
        // If formatting throws, as on a null format with arguments, the format value passed in is
        // returned unchanged.
        return format;
    }

    private String stringify(Object obj) {
        return obj != null ? obj.toString() : "";
    }
}
