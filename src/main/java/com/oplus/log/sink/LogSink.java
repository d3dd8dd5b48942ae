/*
 * Two callbacks separate crash entries from ordinary ones for the receiver.
 */
package com.oplus.log.sink;

import com.oplus.log.entry.LogEntry;

/**
 * Receives the entries that the monitors produce.
 */
public interface LogSink {

    void onCrash(LogEntry entry);

    void onEntry(LogEntry entry);
}
