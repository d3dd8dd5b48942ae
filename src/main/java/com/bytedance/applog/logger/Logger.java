/*
 * The contract shared by app-bound and global loggers. It has setAppId and overloads for each
 * level that take an int type, extra tags and args. In the shown implementation the args fill "{}"
 * placeholders in the message. Only warn and error take a Throwable.
 */
package com.bytedance.applog.logger;

import java.util.List;

public interface Logger {

    void setAppId(String appId);

    void trace(String message, Object... args);

    void trace(List<String> tags, String message, Object... args);

    void trace(int type, String message, Object... args);

    void trace(int type, List<String> tags, String message, Object... args);
    
    /**
     * verbose lacks the message-only form that trace has.
     */
    void verbose(List<String> tags, String message, Object... args);

    void verbose(int type, String message, Object... args);
    
    void verbose(int type, List<String> tags, String message, Object... args);

    /**
     * Only the message-only debug form is declared here.
     */
    void debug(String message, Object... args);
    
    void info(String message, Object... args);

    void info(int type, String message, Object... args);

    void info(List<String> tags, String message, Object... args);

    void info(int type, List<String> tags, String message, Object... args);

    void warn(String message, Throwable e, Object... args);

    void warn(int type, String message, Throwable e, Object... args);

    void warn(List<String> tags, String message, Throwable e, Object... args);

    void warn(int type, List<String> tags, String message, Throwable e, Object... args);

    void warn(String message, Object... args);

    /**
     * error has a single form, with no type or tags parameter.
     */
    void error(String message, Throwable e, Object... args);
    
}
