package com.oplus.log.report.sender;

/**
 * Sends log entries to the log server; LogEntry holds one, unset.
 */
public class ReportSender {
}
