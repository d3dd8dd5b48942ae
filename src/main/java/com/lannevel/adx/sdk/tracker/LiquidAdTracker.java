/*
 * Turns each ADX bid event into a named report. Every public method passes a fixed event name to
 * track(). track() builds a map of the bid's uuid, slot id, ad system, cpm and action, adds at
 * most one event-specific key, and hands the map to ReportHandler.onEvent.
 */
package com.lannevel.adx.sdk.tracker;

import com.lannevel.adx.sdk.entity.AdItem;

import java.util.HashMap;
import java.util.Map;

/** Reports what happens to an ADX bid ("adx_show", "adx_click", ...) through ReportHandler. */
public final class LiquidAdTracker {
    private LiquidAdTracker() {
    }

    public static void fill(AdItem.Bid bid) {
        track("adx_fill", bid, null, null);
    }

    public static void show(AdItem.Bid bid) {
        track("adx_show", bid, null, null);
    }

    public static void impress(AdItem.Bid bid) {
        track("adx_impress", bid, null, null);
    }

    public static void complete(AdItem.Bid bid) {
        track("adx_complete", bid, null, null);
    }

    public static void skip(AdItem.Bid bid) {
        track("adx_skip", bid, null, null);
    }

    public static void timeover(AdItem.Bid bid) {
        track("adx_timeover", bid, null, null);
    }

    /** from: 0 the ad's main view, 1 its detail card. */
    public static void click(AdItem.Bid bid, int from) {
        // For example, click(bid, 1) sends "adx_click" with from set to "1" beside the bid's
        // fields.
        track("adx_click", bid, "from", String.valueOf(from));
    }

    public static void exposure(AdItem.Bid bid, long durationMillis) {
        track("adx_exposure", bid, "duration", String.valueOf(durationMillis));
    }

    private static void track(String event, AdItem.Bid bid, String key, String value) {
        // A null bid is dropped silently, so callers may pass a bid without checking it first.
        if (bid == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Nulls from the bid, such as a missing uuid, go into the map as they are.
        params.put("uuid", bid.getUuid());
        params.put("slot_id", String.valueOf(bid.getSlotId()));
        params.put("ad_system", bid.getAdSystem());
        params.put("cpm", bid.getCpm());
        params.put("action", String.valueOf(bid.getAction()));
        if (key != null) {
            params.put(key, value);
        }
        ReportHandler.onEvent(event, params);
    }
}
