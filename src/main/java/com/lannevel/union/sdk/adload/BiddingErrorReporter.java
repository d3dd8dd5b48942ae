/*
 * Reports cache and bidding-failure events and prepares a slot's waterfall layers. report sends
 * one ad_cache_info event per slot, reading the count and cpm from AdCacheManager at call time.
 * reportLoadError forwards a failed load to AdReporter only for bidding slots. getWfSoList reads
 * the layers from the ADX slot setting, and buildWfList copies them into a new list without
 * unusable layers, leaving the config list unchanged.
 */
package com.lannevel.union.sdk.adload;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.report.AdReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A slot's waterfall layers from the config, and the reports of bidding failures and cache states.
 */
public final class BiddingErrorReporter {

    /** Reports, per slot, how many ads the caches hold when a refill starts. */
    public static void report(List<Long> slotIds) {
        // A null list throws from the loop; an empty one sends no event.
        for (Long slotId : slotIds) {
            Map<String, String> params = new HashMap<>();
            params.put("slot_id", String.valueOf(slotId));
            params.put("cache_count", String.valueOf(AdCacheManager.cachedInfos(slotId).size()));
            params.put("cache_cpm", String.valueOf(AdCacheManager.getCachedCpm(slotId)));
            ReportHandler.onEvent("ad_cache_info", params);
        }
    }

    /** A failed load is reported here only for bidding requests (wf_switch "2"). */
    public static void reportLoadError(UnionAdSlot slot, int code, String msg, String source) {
        if (slot != null && "2".equals(slot.getWf_switch())) {
            // A null slot, or any wf_switch other than "2", sends nothing. The detail joins unit
            // id, code and message: unit "123", code 40001 and msg "timeout" give "123
            // 40001:timeout".
            AdReporter.reportBiddingError(source, slot.getSlotId(), "third_bidding_load", slot.getUnitId() + " " + code + ":" + msg);
        }
    }

    public static List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId) {
        AdSetting.Data.As as = AdTool.getAdTool().getAdxManager().getSlotSetting(slotId);
        return as == null || as.getWf() == null ? null : as.getWf().getSo();
    }

    /** A fresh list per round (the waterfalls consume it), without layers that name no unit. */
    public static CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> buildWfList(long slotId, List<AdSetting.Data.As.Wf.So> layers) {
        CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> list = new CopyOnWriteArrayList<>();
        if (layers != null) {
            for (AdSetting.Data.As.Wf.So so : layers) {
                // Null layers and layers with a null or empty si are skipped: layers with si "a",
                // "" and "b" give a two-element list.
                if (so != null && !TextUtils.isEmpty(so.getSi())) {
                    list.add(so);
                }
            }
        }
        return list;
    }
}
