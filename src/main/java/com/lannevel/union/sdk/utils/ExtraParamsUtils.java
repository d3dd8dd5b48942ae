/*
 * Builds a JSON string holding the app, device and slot ids plus a fresh random UUID, so each
 * reward request gets a distinct transUuid.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionAdSlot;

import org.json.JSONObject;

import java.util.UUID;

/** The custom data a reward request carries to the network's server-side verification. */
public final class ExtraParamsUtils {
    public static String getExtraParams(String appId, UnionAdSlot slot) {
        JSONObject json = new JSONObject();
        try {
            json.put("appId", appId);
            json.put("deviceId", AdTool.getAdTool().getDeviceId());
            // A null slot leaves out slotId and unitId, and the rest is still sent.
            if (slot != null) {
                json.put("slotId", slot.getSlotId());
                json.put("unitId", slot.getUnitId());
            }
            json.put("transUuid", UUID.randomUUID().toString());
        } catch (Exception e) {
        }
        return json.toString();
    }
}
