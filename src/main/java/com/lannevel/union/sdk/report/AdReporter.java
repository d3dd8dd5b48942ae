/*
 * Turns union SDK ad events into ReportHandler calls with flat string parameter maps. Events about
 * a loaded ad build their map from its AdInfo through createEventParams, while request, retry,
 * error, init and bidding-request events, which may have no ad yet, build it from the slot through
 * slotParams. Both builders skip null values through put, so an absent field has no key rather
 * than the text "null". Some events then add or override keys such as error_code, duration,
 * bidding or slot_id on the built map before sending it.
 */
package com.lannevel.union.sdk.report;

import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.ad.AdInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The union SDK's ad events. Each builds its parameters from the ad's AdInfo (or the request's
 * slot) and hands them to ReportHandler.
 */
public final class AdReporter {

    /**
     * A null adInfo still yields an empty map, so the event is sent with no parameters; numeric
     * and boolean fields go through String.valueOf and so are always present once adInfo is
     * non-null.
     */
    public static Map<String, String> createEventParams(AdInfo adInfo) {
        Map<String, String> params = new HashMap<>();
        if (adInfo == null) {
            return params;
        }
        put(params, "slot_id", String.valueOf(adInfo.slotId));
        put(params, "unit_id", adInfo.unitId);
        put(params, "ad_id", adInfo.id);
        put(params, "source", adInfo.adSource);
        put(params, "source_tag", adInfo.sourceTag);
        put(params, "source_type", adInfo.sourceType);
        put(params, "show_source", adInfo.showSource);
        put(params, "title", adInfo.title);
        put(params, "package_name", adInfo.packageName);
        put(params, "cpm", adInfo.cpm);
        put(params, "rpm", adInfo.rpm);
        put(params, "ecpm", String.valueOf(adInfo.ecpm));
        put(params, "ecpm_level", adInfo.ecpmLevel);
        put(params, "report_price", adInfo.reportPrice);
        put(params, "bidding_source", adInfo.biddingSource);
        put(params, "wf_sort", adInfo.wfSort);
        put(params, "wf_switch", adInfo.wfSwitch);
        put(params, "valid_time", adInfo.validTime);
        put(params, "cache_time", adInfo.cacheTime);
        put(params, "req_count", String.valueOf(adInfo.reqCount));
        put(params, "rty_cn", String.valueOf(adInfo.retryCount));
        put(params, "fetch_duration", String.valueOf(adInfo.fetchDuration));
        put(params, "is_force", String.valueOf(adInfo.isForce));
        put(params, "is_app", String.valueOf(adInfo.isDownloadApp));
        put(params, "online_status", adInfo.adOnlineStatus);
        put(params, "app_info", adInfo.appInfo);
        put(params, "web_info", adInfo.webInfo);
        put(params, "trans_uuid", adInfo.transUuid);
        return params;
    }

    /**
     * A null slot contributes nothing, leaving only source; a null source is left out too, as in
     * reportRetry.
     */
    private static Map<String, String> slotParams(UnionAdSlot slot, String source) {
        Map<String, String> params = new HashMap<>();
        if (slot != null) {
            put(params, "slot_id", String.valueOf(slot.getSlotId()));
            put(params, "unit_id", slot.getUnitId());
            put(params, "cpm", slot.getCpm());
            put(params, "wf_sort", slot.getWf_sort());
            put(params, "wf_switch", slot.getWf_switch());
            put(params, "rty_cn", String.valueOf(slot.getRty_cn()));
            put(params, "req_count", String.valueOf(slot.getReq_count()));
        }
        put(params, "source", source);
        return params;
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    private static void event(String name, AdInfo adInfo) {
        ReportHandler.onEvent(name, createEventParams(adInfo));
    }

    public static void reportRequest(UnionAdSlot slot, String source) {
        reportRequest(slot, source, false);
    }

    /**
     * The bidding flag is always written, so ad_request events carry "true" or "false" even
     * through the two-argument overload.
     */
    public static void reportRequest(UnionAdSlot slot, String source, boolean bidding) {
        Map<String, String> params = slotParams(slot, source);
        params.put("bidding", String.valueOf(bidding));
        ReportHandler.onEvent("ad_request", params);
    }

    /** One retry round of a slot's waterfall ended. */
    public static void reportRetry(UnionAdSlot slot) {
        ReportHandler.onEvent("ad_retry", slotParams(slot, null));
    }

    public static void reportError(UnionAdSlot slot, String source, int code, String msg) {
        Map<String, String> params = slotParams(slot, source);
        params.put("error_code", String.valueOf(code));
        put(params, "error_message", msg);
        ReportHandler.onEvent("ad_load_error", params);
    }

    /**
     * Used when only the slot id is known; slot_id is written explicitly because slotParams gets
     * no slot.
     */
    public static void reportError(long slotId, String source, int code, String msg) {
        Map<String, String> params = slotParams(null, source);
        params.put("slot_id", String.valueOf(slotId));
        params.put("error_code", String.valueOf(code));
        put(params, "error_message", msg);
        ReportHandler.onEvent("ad_load_error", params);
    }

    /** An exception inside a waterfall lane. */
    public static void reportError(String msg) {
        Map<String, String> params = new HashMap<>();
        put(params, "error_message", msg);
        ReportHandler.onEvent("ad_error", params);
    }

    public static void reportLoadSuccess(AdInfo adInfo) {
        event("ad_load_success", adInfo);
    }

    /** A loaded ad that goes to a cache (not a bidding round). */
    public static void reportFill(AdInfo adInfo) {
        event("ad_fill", adInfo);
    }

    /** A loaded ad not cached because the same material is already held. */
    public static void reportDuplicateCache(AdInfo adInfo) {
        event("ad_duplicate_cache", adInfo);
    }

    public static void reportShow(AdInfo adInfo) {
        event("ad_show", adInfo);
    }

    public static void reportExposure(AdInfo adInfo) {
        event("ad_exposure", adInfo);
    }

    /**
     * A non-null source replaces the adInfo's own source key; a null source keeps the one from
     * adInfo.
     */
    public static void reportShowError(AdInfo adInfo, String source) {
        Map<String, String> params = createEventParams(adInfo);
        put(params, "source", source);
        ReportHandler.onEvent("ad_show_error", params);
    }

    public static void reportClick(AdInfo adInfo) {
        event("ad_click", adInfo);
    }

    /** The first click on an app ad, which install tracking counts. */
    public static void reportClickOnce(AdInfo adInfo) {
        event("ad_click_once", adInfo);
    }

    public static void reportClose(AdInfo adInfo) {
        event("ad_close", adInfo);
    }

    public static void reportSkip(AdInfo adInfo) {
        event("ad_skip", adInfo);
    }

    public static void reportTimeOver(AdInfo adInfo) {
        event("ad_time_over", adInfo);
    }

    public static void reportReward(AdInfo adInfo) {
        event("ad_reward", adInfo);
    }

    public static void reportVideoComplete(AdInfo adInfo) {
        event("ad_video_complete", adInfo);
    }

    /**
     * duration is added on top of the ad's parameters as milliseconds in decimal text.
     */
    public static void reportPlayDuration(AdInfo adInfo, long millis) {
        Map<String, String> params = createEventParams(adInfo);
        params.put("duration", String.valueOf(millis));
        ReportHandler.onEvent("ad_play_duration", params);
    }

    public static void reportDownloadStart(AdInfo adInfo) {
        event("ad_download_start", adInfo);
    }

    public static void reportDownloadFinished(AdInfo adInfo) {
        event("ad_download_finished", adInfo);
    }

    public static void reportInstalled(AdInfo adInfo) {
        event("ad_installed", adInfo);
    }

    /**
     * success is sent as the int's decimal text and error_message only when msg is non-null.
     */
    public static void reportInit(String source, int success, String msg) {
        Map<String, String> params = slotParams(null, source);
        params.put("success", String.valueOf(success));
        put(params, "error_message", msg);
        ReportHandler.onEvent("ad_sdk_init", params);
    }

    /** A bidding notice sent to a network: own ad's info, the other ad, and the event name. */
    public static void reportBidding(String source, long slotId, AdInfo adInfo, Object otherAd, String eventName) {
        // The given slotId overrides the adInfo's slot_id, and the other ad is recorded only by
        // its class's simple name; the event name is whatever the caller passes.
        Map<String, String> params = createEventParams(adInfo);
        params.put("slot_id", String.valueOf(slotId));
        put(params, "source", source);
        if (otherAd != null) {
            params.put("other_ad", otherAd.getClass().getSimpleName());
        }
        ReportHandler.onEvent(eventName, params);
    }

    /** A bidding request sent to a network for a slot. */
    public static void reportBidding(UnionAdSlot slot, String source) {
        ReportHandler.onEvent("ad_bidding_request", slotParams(slot, source));
    }

    /**
     * The notice that failed is recorded under the event key, while the event sent is always
     * ad_bidding_error.
     */
    public static void reportBiddingError(String source, long slotId, String eventName, String msg) {
        Map<String, String> params = slotParams(null, source);
        params.put("slot_id", String.valueOf(slotId));
        params.put("event", eventName);
        put(params, "error_message", msg);
        ReportHandler.onEvent("ad_bidding_error", params);
    }
}
