/*
 * Maps the level methods onto BaseLogger.log with fixed numeric levels: trace and verbose use 1,
 * debug 2, info 3, warn 4 and error 5. Shorter overloads fill in type 0, null tags or a null
 * throwable, and pass the call on to the fullest form of the same level. Only warn and error carry
 * a throwable. The class also holds the single GlobalLogger, which is created lazily on the first
 * getInstance.
 */
package com.bytedance.applog.logger;

import java.util.List;

public class LeveledLogger extends BaseLogger {

    /**
     * Shared across threads; Lazy builds the GlobalLogger only once.
     */
    private static final Lazy<Logger> instance = new Lazy<Logger>() {
        @Override
        protected Logger create(Object... args) {
            return new GlobalLogger();
        }
    };

    public static Logger getInstance() {
        return instance.get();
    }

    @Override
    public void trace(String message, Object... args) {
        // The null argument selects the tags overload, which then adds type 0.
        trace(null, message, args);
    }

    @Override
    public void trace(List<String> tags, String message, Object... args) {
        trace(0, tags, message, args);
    }

    @Override
    public void trace(int type, String message, Object... args) {
        trace(type, null, message, args);
    }

    @Override
    public void trace(int type, List<String> tags, String message, Object... args) {
        log(type, 1, tags, null, message, args);
    }

    @Override
    public void debug(String message, Object... args) {
        debug(null, message, args);
    }

    @Override
    public void verbose(List<String> tags, String message, Object... args) {
        // verbose has no level of its own and logs exactly like trace.
        trace(tags, message, args);
    }

    @Override
    public void verbose(int type, String message, Object... args) {
        verbose(type, null, message, args);
    }

    /**
     * These two debug overloads are public here but are not part of the Logger interface, so
     * callers need a LeveledLogger reference to use them.
     */
    public void debug(List<String> tags, String message, Object... args) {
        debug(0, tags, message, args);
    }

    public void debug(int type, List<String> tags, String message, Object... args) {
        log(type, 2, tags, null, message, args);
    }

    @Override
    public void verbose(int type, List<String> tags, String message, Object... args) {
        trace(type, tags, message, args);
    }

    @Override
    public void info(String message, Object... args) {
        info(null, message, args);
    }

    @Override
    public void info(int type, String message, Object... args) {
        info(type, null, message, args);
    }

    @Override
    public void info(List<String> tags, String message, Object... args) {
        info(0, tags, message, args);
    }

    @Override
    public void info(int type, List<String> tags, String message, Object... args) {
        log(type, 3, tags, null, message, args);
    }

    @Override
    public void warn(String message, Throwable e, Object... args) {
        warn(null, message, e, args);
    }

    @Override
    public void warn(int type, String message, Throwable e, Object... args) {
        warn(type, null, message, e, args);
    }

    @Override
    public void warn(List<String> tags, String message, Throwable e, Object... args) {
        warn(0, tags, message, e, args);
    }

    @Override
    public void warn(int type, List<String> tags, String message, Throwable e, Object... args) {
        log(type, 4, tags, e, message, args);
    }

    @Override
    public void warn(String message, Object... args) {
        // The three arguments bind to the overload that takes a Throwable, so this logs a warning
        // with no throwable attached.
        warn(message, null, args);
    }

    @Override
    public void error(String message, Throwable e, Object... args) {
        // Always type 0 with no extra tags, since no error overload takes either.
        log(0, 5, null, e, message, args);
    }
}
