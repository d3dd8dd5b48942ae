/*
 * Carries one ad request's settings from the host app to the network loaders, which read them
 * through getters and copy them into AdInfo. The host fills it through Builder; a loader sets the
 * per-network fields (unit, app id, price, waterfall fields) on a clone, so the slot it was given
 * stays unchanged. isBidding, isHigh and isOtherAD compare slotId with ids held by AdTool's ADX
 * manager.
 */
package com.lannevel.union.sdk;

import com.lannevel.adx.sdk.AdTool;

/**
 * One ad request: the slot, the unit of the network being asked, and the waterfall's state that
 * loaders copy into AdInfo. Cloned before a loader changes it for one network.
 */
public class UnionAdSlot implements Cloneable {
    /**
     * Only Builder sets this field, so it stays fixed once the slot is built.
     */
    private long slotId;
    private String unitId;
    private String appId;
    private String placementId;
    private String appInfo;
    private String webInfo;
    private boolean plugin;
    /**
     * Stays 1 when the Builder does not set it.
     */
    private int adCount = 1;
    private int orientation;
    private String cpm;
    private String rpm;
    private String wf_sort;
    private String valid_time;
    private String wf_switch;
    private String cache_time;
    private String is_fs;
    private boolean is_force;
    private int rty_cn;
    private long startFetchTime;
    /**
     * Stays 1 when the Builder does not set it, giving a single lane.
     */
    private int req_count = 1;
    private float expressViewWidth;
    private float expressViewHeight;
    private String template;
    private int scene;
    private int screenType;
    private int slotType;
    private String ad_online_staus;

    public long getSlotId() {
        return slotId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getWebInfo() {
        return webInfo;
    }

    public boolean isPlugin() {
        return plugin;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public String getRpm() {
        return rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public String getValid_time() {
        return valid_time;
    }

    public void setValid_time(String valid_time) {
        this.valid_time = valid_time;
    }

    /** "2" marks a bidding request, "1" a waterfall layer. */
    public String getWf_switch() {
        return wf_switch;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public String getCache_time() {
        return cache_time;
    }

    public String getIs_fs() {
        return is_fs;
    }

    public void setIs_fs(String is_fs) {
        this.is_fs = is_fs;
    }

    public boolean isIs_force() {
        return is_force;
    }

    public int getRty_cn() {
        return rty_cn;
    }

    public void setRty_cn(int rty_cn) {
        this.rty_cn = rty_cn;
    }

    public long getStartFetchTime() {
        return startFetchTime;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    /** Number of parallel waterfall lanes for this slot. */
    public int getReq_count() {
        return req_count;
    }

    public void setReq_count(int req_count) {
        this.req_count = req_count;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public void setExpressViewWidth(float expressViewWidth) {
        this.expressViewWidth = expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public String getTemplate() {
        return template;
    }

    public int getScene() {
        return scene;
    }

    public int getScreenType() {
        return screenType;
    }

    public int getSlotType() {
        return slotType;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public String getAd_online_staus() {
        return ad_online_staus;
    }

    /**
     * Reads the manager's bidding slot id on each call, so the answer follows any change to that
     * id; a slot built without setSlotId keeps 0 and matches only when the manager's id is also 0.
     */
    public boolean isBidding() {
        return slotId == AdTool.getAdTool().getAdxManager().getBiddingSlotId();
    }

    /**
     * Same per-call comparison, against the manager's highest slot id.
     */
    public boolean isHigh() {
        return slotId == AdTool.getAdTool().getAdxManager().getHighestSlotId();
    }

    /**
     * Same per-call comparison, against the manager's other-ad slot id.
     */
    public boolean isOtherAD() {
        return slotId == AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
    }

    /**
     * super.clone copies every field, and each field is a primitive or an immutable String, so the
     * copy shares no mutable state and changing it leaves the original as it was.
     */
    @Override
    public UnionAdSlot clone() throws CloneNotSupportedException {
        return (UnionAdSlot) super.clone();
    }

    /** How a host app describes a slot. */
    public static class Builder {
        /**
         * The single slot that every setter writes into.
         */
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setReq_count(int req_count) {
            slot.req_count = req_count;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        /**
         * Sets width and height together; on the slot itself a loader can later change the width,
         * but not the height.
         */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }

        public Builder setSlotType(int slotType) {
            slot.slotType = slotType;
            return this;
        }

        public Builder setScene(int scene) {
            slot.scene = scene;
            return this;
        }

        public Builder setAppInfo(String appInfo) {
            slot.appInfo = appInfo;
            return this;
        }

        /**
         * Returns the same instance each time, so setters called after build also change slots
         * already returned, and two builds give one object.
         */
        public UnionAdSlot build() {
            return slot;
        }
    }
}
