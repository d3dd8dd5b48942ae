package com.oplus.log.entry;

import com.oplus.log.report.sender.ReportSender;

import java.util.HashMap;

public final class LogEntry {
	private Boolean enabled;
	public long timestamp;
	public String threadName;
	public Object payload;
	public String tag;
	public byte level;
	public HashMap<String, String> extras;
	private ReportSender sender;
	
	/**
	 * Timestamp is the construction time in epoch milliseconds; enabled and sender always start
	 * null here.
	 */
	public LogEntry(String tag, Object payload, byte level, String threadName, HashMap<String, String> extras) {
		this.enabled = null;
		this.payload = payload;
		this.tag = tag;
		this.level = level;
		this.timestamp = System.currentTimeMillis();
		this.threadName = threadName;
		this.extras = extras;
		this.sender = null;
	}
}
