/*
 * A mutable holder for one network's load request within a slot. It keeps the unit, placement,
 * prices and valid time as text, and the sort and st values as ints. Only the source, unit id,
 * valid time and st have setters here; the other fields are only read through getters.
 */
package com.lannevel.adx.sdk.entity;

/** One network's load request inside a slot: unit, placement, floor cpm, rpm, sort, valid time. */
public class AdTypeInfo {
    private String source;
    private String unitId;
    private String placementId;
    private String cpm;
    private String rpm;
    private int wf_sort;
    private String valid_time;
    private int st;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getCpm() {
        return cpm;
    }

    public String getRpm() {
        return rpm;
    }

    public int getWf_sort() {
        return wf_sort;
    }

    public String getValid_time() {
        return valid_time;
    }

    public void setValid_time(String valid_time) {
        this.valid_time = valid_time;
    }

    public void setSt(int st) {
        this.st = st;
    }
}
