/*
 * Forwards named events with string parameters to the ReportEngine singleton, logging each one
 * first under the ADX_REPORT tag. Both entry points take the same steps and differ only in which
 * reporter method receives the event.
 */
package com.lannevel.adx.sdk.tracker;

import com.g.is.ReportEngine;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import java.util.Map;

/** Hands the SDKs' events on to the app's event reporter once the host app has initialised it. */
public final class ReportHandler {
    private ReportHandler() {
    }

    public static void onEvent(String name, Map<String, String> params) {
        BLogger.d("ADX_REPORT", name + " " + params);
        // peekInstance can return null, and the code checks for it; such an event still appears in
        // the debug log but is dropped, not queued.
        ReportEngine engine = ReportEngine.peekInstance();
        if (engine != null) {
            engine.reportEvent(name, params);
        }
    }

    /** Events that go ahead of the others (the reporter's priority path). */
    public static void onCoreEvent(String name, Map<String, String> params) {
        BLogger.d("ADX_REPORT", name + " " + params);
        ReportEngine engine = ReportEngine.peekInstance();
        if (engine != null) {
            engine.reportEventPriority(name, params);
        }
    }
}
