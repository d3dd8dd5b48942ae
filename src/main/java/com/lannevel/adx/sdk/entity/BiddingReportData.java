/*
 * An immutable pair of a network name and the cpm, held as a double, that one bidding win or loss
 * notice reports.
 */
package com.lannevel.adx.sdk.entity;

/** The price (cpm) and network (source) that a bidding win or loss notice reports. */
public class BiddingReportData {
    private final String source;
    private final double reportCpm;

    public BiddingReportData(String source, double reportCpm) {
        this.source = source;
        this.reportCpm = reportCpm;
    }

    public String getSource() {
        return source;
    }

    public double getReportCpm() {
        return reportCpm;
    }
}
