/*
 * One ad request's parameters. Builder sets the identity fields (slot, app and web info, plugin,
 * orientation). The public setters add reward-waterfall state, and toJson turns every field into
 * the body of AdxManager's "/bid" call. The fields are package-private, so AdxManager reads slotId
 * directly for its logs.
 */
package com.lannevel.adx.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** One ad request to the ADX server: the slot, who asks, and for reward video the waterfall's state. */
public class LiquidAdSlot {
    /**
     * Fields that are never set keep Java defaults: 0, false or null.
     */
    long slotId;
    String appInfo;
    String webInfo;
    boolean plugin;
    int orientation;
    /**
     * These string-typed numbers and flags are sent as given; nothing here parses or checks them.
     */
    String cache_time;
    String cpm;
    String rpm;
    String wf_sort;
    String valid_time;
    String wf_switch;
    String source;
    String is_fs;
    boolean is_force;
    String unitId;
    int rty_cn;
    long startFetchTime;
    int req_count;

    public void setCache_time(String cache_time) {
        this.cache_time = cache_time;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public void setValid_time(String valid_time) {
        this.valid_time = valid_time;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setIs_fs(String is_fs) {
        this.is_fs = is_fs;
    }

    public void setIs_force(boolean is_force) {
        this.is_force = is_force;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setRty_cn(int rty_cn) {
        this.rty_cn = rty_cn;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    public void setReq_count(int req_count) {
        this.req_count = req_count;
    }

    /**
     * JSONObject.put with a null value removes the key, so null strings are left out while numbers
     * and booleans always appear. A slot built with only slotId 7 sends slotId 7, plugin false,
     * orientation 0 and the other number fields as 0, with no "cpm" key.
     */
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("slotId", slotId).put("appInfo", appInfo).put("webInfo", webInfo)
                .put("plugin", plugin).put("orientation", orientation).put("cache_time", cache_time)
                .put("cpm", cpm).put("rpm", rpm).put("wf_sort", wf_sort).put("valid_time", valid_time)
                .put("wf_switch", wf_switch).put("source", source).put("is_fs", is_fs)
                .put("is_force", is_force).put("unitId", unitId).put("rty_cn", rty_cn)
                .put("startFetchTime", startFetchTime).put("req_count", req_count);
    }

    public static class Builder {
        private final LiquidAdSlot slot = new LiquidAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setAppInfo(String appInfo) {
            slot.appInfo = appInfo;
            return this;
        }

        public Builder setWebInfo(String webInfo) {
            slot.webInfo = webInfo;
            return this;
        }

        public Builder setPlugin(boolean plugin) {
            slot.plugin = plugin;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        /**
         * Returns the same instance the builder keeps filling, so setter calls after build change
         * a slot that was already handed out.
         */
        public LiquidAdSlot build() {
            return slot;
        }
    }
}
