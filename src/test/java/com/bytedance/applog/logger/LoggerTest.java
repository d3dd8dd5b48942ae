/*
 * Checks how log events reach listeners registered in ListenerRegistry. A listener with no app id
 * hears every event, and the "app1" listener hears events bound to app1 as well as those from the
 * process-wide logger, with the unnamed listener called first. The test also checks message
 * formatting, levels, tags, thread name and throwables on the delivered LogEvent.
 */
package com.bytedance.applog.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LoggerTest {

    @Test
    public void eventsReachUnnamedThenAppListeners() {
        List<String> heard = new ArrayList<>();
        List<LogEvent> events = new ArrayList<>();
        ListenerRegistry.register(e -> heard.add("all:" + e.getMessage()));
        ListenerRegistry.register("app1", e -> { heard.add("app1:" + e.getMessage()); events.add(e); });

        // Binding the app id logs a bind message, which both listeners hear before the info call.
        new LeveledLogger().setAppId("app1");
        Logger logger = BaseLogger.getLogger("app1");
        // Placeholders are filled in order and a null argument prints as nothing. info has level 3
        // and error level 5, and the tags start with "logger@" plus the logger's hashCode,
        // followed by the given ones.
        logger.info(7, Arrays.asList("net"), "x={} y={}", 1, null);
        LogEvent event = events.get(events.size() - 1);
        assertEquals(Arrays.asList("all:Current logger bind to appId app1", "app1:Current logger bind to appId app1",
                "all:x=1 y=", "app1:x=1 y="), heard);
        assertEquals("app1", event.getAppId());
        assertEquals(3, event.getLevel());
        assertEquals(7, event.getType());
        assertEquals(Thread.currentThread().getName(), event.getThreadName());
        assertEquals(Arrays.asList("logger@" + logger.hashCode(), "net"), event.getTags());

        // The process-wide logger has no appId and reaches every app-bound listener.
        IllegalStateException boom = new IllegalStateException("boom");
        // The throwable passed after the format is kept as the event's throwable and not used for
        // a placeholder, so "twice" fills the {}.
        LeveledLogger.getInstance().error("failed {}", boom, "twice");
        event = events.get(events.size() - 1);
        assertNull(event.getAppId());
        assertEquals(5, event.getLevel());
        assertEquals("failed twice", event.getMessage());
        assertSame(boom, event.getThrowable());
    }
}
