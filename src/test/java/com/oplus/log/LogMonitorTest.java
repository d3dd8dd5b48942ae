/*
 * Tests two monitors that feed a LogSink. CrashHandler.install puts itself in front of the default
 * uncaught-exception handler; on a crash it passes an entry to onCrash and then calls the previous
 * handler. NetworkReceiver.register adds one broadcast receiver that turns a connectivity
 * broadcast into a "Network_Info" entry. Both tests record through the same sink into blocking
 * queues.
 */
package com.oplus.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.oplus.log.entry.LogEntry;
import com.oplus.log.monitor.CrashHandler;
import com.oplus.log.monitor.NetworkReceiver;
import com.oplus.log.sink.LogSink;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogMonitorTest {

    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    private final BlockingQueue<LogEntry> entries = new LinkedBlockingQueue<>();
    private final LogSink sink = new LogSink() {
        // A crash leaves both the "crash" marker in heard and its entry in entries. Ordinary
        // entries go to entries only.
        @Override public void onCrash(LogEntry entry) { heard.add("crash"); entries.add(entry); }
        @Override public void onEntry(LogEntry entry) { entries.add(entry); }
    };

    @Test
    public void crashIsReportedThenHandedOn() {
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Stands in for the handler CrashHandler should hand the crash on to, recording the
        // message after a "previous:" prefix.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> heard.add("previous:" + e.getMessage()));
        try {
            new CrashHandler(sink).install(RuntimeEnvironment.getApplication());
            // The installed handler is called directly with a thread named "worker", so nothing is
            // actually thrown.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker"), new IllegalStateException("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        // The order proves the sink hears the crash before the previous handler does.
        assertEquals("[crash, previous:boom]", heard.toString());
        LogEntry crash = entries.peek();
        assertEquals("crash_info", crash.tag);
        assertEquals(5, crash.level);
        assertEquals("worker", crash.threadName);
        // The payload starts with the exception's toString, so it carries the class and message.
        assertTrue(((String) crash.payload).startsWith("java.lang.IllegalStateException: boom"));
    }

    @Test
    public void connectivityChangeGivesNetworkEntry() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new NetworkReceiver(sink).register(context);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The receiver runs on the main looper, and idling it delivers the broadcast. The poll
        // below waits up to 5 s for the entry.
        shadowOf(Looper.getMainLooper()).idle();
        LogEntry entry = entries.poll(5, TimeUnit.SECONDS);
        assertNotNull(entry);
        assertEquals("Network_Info", entry.tag);
        assertEquals(4, entry.level);
        assertTrue(entry.payload instanceof String);
    }
}
