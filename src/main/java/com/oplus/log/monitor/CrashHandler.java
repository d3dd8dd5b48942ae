/*
 * Reports uncaught exceptions to a log sink. install saves the current default handler before
 * putting this one in its place. On a crash, the stack trace is printed into a string and wrapped
 * in a level-5 crash_info entry with the thread's name. That entry goes to the sink, and the
 * exception is then forwarded to the saved handler.
 */
package com.oplus.log.monitor;

import android.content.Context;

import com.oplus.log.entry.LogEntry;
import com.oplus.log.sink.LogSink;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private LogSink listener;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public CrashHandler(LogSink listener) {
		this.listener = listener;
	}
	
	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		// With no sink the method returns at once, so the saved handler is not called either.
		if (listener == null) {
			return;
		}
		final Writer writer = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.close();
		final String desc = writer.toString();
		final LogEntry crash = new LogEntry("crash_info", desc, (byte) 5, thread.getName(), null);
		listener.onCrash(crash);
		// Hand the exception on to the previously installed handler
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	public final void install(Context context) {
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

}
