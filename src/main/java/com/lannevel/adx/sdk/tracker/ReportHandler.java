package com.lannevel.adx.sdk.tracker;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import java.util.Map;

/** Hands the SDKs' events on to the app's event reporter. */
public final class ReportHandler {
    private ReportHandler() {
    }

    public static void onEvent(String name, Map<String, String> params) {
        BLogger.d("ADX_REPORT", name + " " + params);
    }

    /** Events that must not wait behind the others. */
    public static void onCoreEvent(String name, Map<String, String> params) {
        BLogger.d("ADX_REPORT", name + " " + params);
    }
}
