/*
 * Tracks how often each ad unit id has dropped, and after a configured number of drops swaps the
 * unit for the next id in a replacement chain. Counts live in dropCounts, and the mapping from
 * original to current id lives in realUnitIds. saveDropCounts merges both maps into
 * SharedPreferences, empties them and sets dirty. loadDropCounts later pulls the stored JSON back
 * in, reports it and clears the stored copy. handleDropCount, resetDropCount and getUnitId reload
 * before reading, so a save followed by any of them sees the saved values again. Each public
 * method does nothing when the drop switch is off.
 */
package com.lannevel.union.sdk.adload;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class AdDropManager {

	/**
	 * Consecutive drop count per unit id; handleDropCount raises it, while resetDropCount and a
	 * rotation in getUnitId set it to 0.
	 */
	public static Map<String, Integer> dropCounts = new HashMap<String, Integer>();
	/**
	 * Holds, per current unit id, the position getUnitId computes in the replacement list; it is
	 * rewritten on every rotation and read only right after.
	 */
	public static Map<String, Integer> dropIndex = new HashMap<String, Integer>();
	/**
	 * Maps an original unit id to the id getUnitId currently returns for it.
	 */
	public static Map<String, String> realUnitIds = new HashMap<String, String>();
	private static String dropMsgKey = "drop_msg_key";
	private static String dropUnityKey = "drop_unity_key";
	/**
	 * True after a save has moved the maps into storage; loadDropCounts sets it back to false.
	 */
	private static boolean dirty = false;

	/**
	 * Returns from the whole method, not just the first block, when the switch is off or
	 * dropCounts is empty, so in those cases realUnitIds is not saved either. For a key both in
	 * memory and in storage, the stored value is put last and wins: memory {A:2} and stored
	 * {A:1,B:3} give {"A":1,"B":3}.
	 */
	public static synchronized void saveDropCounts() {
		try {
			if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
				return;
			}
			if (dropCounts.size() == 0) {
				return;
			}
			String dropString = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropMsgKey, "");
			if (!TextUtils.isEmpty(dropString)) {
				JSONObject json = new JSONObject(dropString);
				Iterator<String> it = json.keys();
				while (it.hasNext()) {
					String key = it.next();
					Integer value = json.getInt(key);
					dropCounts.put(key, value);
				}
			}
			String countsString = new JSONObject(dropCounts).toString();
			BLogger.d("UAD_DROP_LOG", "saveContinueDropCount dropString2 -->" + countsString);
			SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropMsgKey, countsString);
			// Memory is emptied because the data now lives only in storage; dirty tells readers to
			// reload it.
			dropCounts.clear();
			dirty = true;
		} catch (Exception e) {

		}
		try {
			if (realUnitIds.size() == 0) {
				// If the counts were saved above, dirty is already true, so returning here still
				// leaves it set.
				return;
			}
			String dropRealUnit = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropUnityKey, "");
			if (!TextUtils.isEmpty(dropRealUnit)) {
				JSONObject json = new JSONObject(dropRealUnit);
				Iterator<String> it = json.keys();
				while (it.hasNext()) {
					String key = it.next();
					String value = json.optString(key);
					realUnitIds.put(key, value);
				}
			}
			String unitsString = new JSONObject(realUnitIds).toString();
			BLogger.d("UAD_DROP_LOG", "saveContinueDropCount dropRealUnit -->" + unitsString);
			SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropUnityKey, unitsString);
			realUnitIds.clear();
		} catch (Exception e) {

		}
		dirty = true;
	}

    /**
     * Sets the count of a unit already present in dropCounts back to 0; an unknown id gets no
     * entry.
     */
    public static synchronized void resetDropCount(String unitId) {
        if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {

            return;
        }

        if (!TextUtils.isEmpty(unitId)) {
            // Counts saved since the last load are pulled in first, so a saved count is reset too.
            if (dirty) {
                loadDropCounts();
            }
            if (dropCounts.containsKey(unitId)) {
                dropCounts.put(unitId, 0);
                BLogger.d("UAD_DROP_LOG", "resetDropCount unitId -->" + unitId + " drop次数：0");
            }
        }
    }

	
	/**
	 * Returns the unit id to request in place of unitId. With the switch off or no replacement
	 * config it returns unitId unchanged. Otherwise it follows realUnitIds to the current id and
	 * returns that id while its count plus one is below getDpCnt. Example: getDpCnt 3 and a stored
	 * count of 2 give attempts 3, so the next id in the chain is chosen, stored in realUnitIds and
	 * given a count of 0.
	 */
	public static synchronized String getUnitId(String unitId) {
		String realUnitId;
		if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {

			return unitId;
		}
		AdSetting.Data.As.DropReplaceID dropReplaceID = AdTool.getAdTool().getAdxManager().getDropReplaceID(unitId);
		if (dropReplaceID == null) {
		 
			return unitId;
		}
		int count = 0;
		if (dirty) {
			loadDropCounts();
		}
		if (realUnitIds.containsKey(unitId)) {
			realUnitId = realUnitIds.get(unitId);
		} else {
			realUnitId = unitId;
		}
		if (dropCounts.containsKey(realUnitId)) {
			count = dropCounts.get(realUnitId).intValue();
		}
		// attempts counts the request being made now on top of the recorded drops.
		int attempts = count + 1;
		if (attempts >= 5) {
			BLogger.d("UAD_DROP_LOG", "getUnitId=" + unitId + " drop次数=" + attempts + " realUnitId=" + realUnitId);
		}
		AdSetting.Data.As.DropReplaceID currentReplaceID = AdTool.getAdTool().getAdxManager().getDropReplaceID(unitId);
		boolean limitReached = currentReplaceID != null && attempts >= currentReplaceID.getDpCnt();
		// once the drop count reaches the limit, move on to the next replacement unit id
		if (limitReached) {
			// dropIndex ends as the position after the current id in sil, or 0 when that id is not
			// in sil. With sil [A, B, C], this maps the original to A, A to B, B to C and C to si;
			// with an empty sil, to si.
			dropIndex.put(realUnitId, 0);
			for (int i = 0; i < dropReplaceID.getSil().size(); i++) {
				if (!TextUtils.isEmpty(realUnitId)) {
					if (!realUnitId.equals(dropReplaceID.getSil().get(i))) {
						dropIndex.put(realUnitId, 0);
					} else if (realUnitId.equals(dropReplaceID.getSil().get(i))) {
						dropIndex.put(realUnitId, i + 1);
						break;
					}
				}
			}
			String replacedUnitId = unitId;
			if (dropIndex.get(realUnitId).intValue() == 0 && dropReplaceID.getSil().size() > 0) {
				realUnitIds.put(unitId, dropReplaceID.getSil().get(0));
				replacedUnitId = dropReplaceID.getSil().get(0);
			} else if (dropIndex.get(realUnitId).intValue() == 1 && dropReplaceID.getSil().size() > 1) {
				realUnitIds.put(unitId, dropReplaceID.getSil().get(1));
				replacedUnitId = dropReplaceID.getSil().get(1);
			} else if (dropIndex.get(realUnitId).intValue() >= dropReplaceID.getSil().size()) {
				if (dropIndex.get(realUnitId).intValue() == dropReplaceID.getSil().size()) {
					realUnitIds.put(unitId, dropReplaceID.getSi());
					replacedUnitId = dropReplaceID.getSi();
				}
			} else {
				realUnitIds.put(unitId, dropReplaceID.getSil().get(dropIndex.get(realUnitId)));
				replacedUnitId = dropReplaceID.getSil().get(dropIndex.get(realUnitId));
			}
			// The new id starts at 0 so it gets its own full allowance of drops before the next
			// rotation; the old id keeps its count.
			dropCounts.put(replacedUnitId, 0);
			BLogger.d("UAD_DROP_LOG", "原始unitId=" + unitId + " 实际unitId=" + replacedUnitId);
			unitId = replacedUnitId;
		} else {
			// Below the limit the current mapped id is returned, which is unitId itself until a
			// first rotation.
			unitId = realUnitId;
		}
		return unitId;
	}

	/**
	 * Reports the stored unit mapping as an ad_drop_info event, then moves it into realUnitIds and
	 * clears the stored copy so it is merged only once. Stored entries overwrite in-memory ones
	 * with the same key. Called only from loadDropCounts, under its lock.
	 */
	private static void initAdDropUnit() {
		try {
			if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
				return;
			}
			String dropString = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropUnityKey, "");
			if (TextUtils.isEmpty(dropString)) {
				return;
			}
			// The report sits in its own try so a reporting failure does not stop the merge.
			try {
				BLogger.d("UAD_LOG", "reportAdDropInfo：dropString=" + dropString);
				HashMap<String, String> params = new HashMap<>();
				params.put("dropInfo", dropString);
				ReportHandler.onEvent("ad_drop_info", params);
			} catch (Exception e) {

			}
			BLogger.d("UAD_DROP_LOG", "initAdDropUnit dropUnit -->" + dropString);
			JSONObject json = new JSONObject(dropString);
			Iterator<String> it = json.keys();
			while (it.hasNext()) {
				String key = it.next();
				String value = json.optString(key);
				realUnitIds.put(key, value);
			}
			SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropUnityKey, "");
		} catch (Exception e) {

		}
	}

	/**
	 * Reads the stored counts, reports them as an ad_drop_count_info event, merges them into
	 * dropCounts with stored values winning, and clears the stored string. The mapping is then
	 * loaded and dirty cleared even if the counts failed to parse or the switch is off.
	 */
	public static synchronized void loadDropCounts() {
		try {

			if (AdTool.getAdTool().getAdxManager().isDropSwitch()) {
				String dropString = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropMsgKey, "");
				if (!TextUtils.isEmpty(dropString)) {
					BLogger.d("UAD_DROP_LOG", "initAdDropCount dropString -->" + dropString);
					try {
						BLogger.d("UAD_LOG", "reportAdDropCountInfo：dropString=" + dropString);
						HashMap<String, String> params = new HashMap<>();
						params.put("dropCountInfo", dropString);
						ReportHandler.onEvent("ad_drop_count_info", params);
					} catch (Exception e) {

					}
					JSONObject json = new JSONObject(dropString);
					Iterator<String> it = json.keys();
					while (it.hasNext()) {
						String key = it.next();
						// getInt throws for a value that is not a number; the outer catch then
						// skips the remaining keys, and the stored string is not cleared.
						Integer value = json.getInt(key);
						dropCounts.put(key, value);
					}
					SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropMsgKey, "");
				}
			}
		} catch (Exception e) {

		}
		initAdDropUnit();
		dirty = false;
	}

    /**
     * Records one more drop for unitId: a missing id goes from 0 to 1, and an id at 2 goes to 3.
     * It reloads every time, not only when dirty, so counts saved earlier are added in first.
     */
    public static synchronized void handleDropCount(String unitId) {
        if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
            return;
        }
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        loadDropCounts();
        int count = 0;
        if (dropCounts.containsKey(unitId)) {
            count = dropCounts.get(unitId);
        }
        dropCounts.put(unitId, ++count);
        BLogger.d("UAD_DROP_LOG", "handleDropCount unitId -->" + unitId + " drop次数：" + count);


    }
}
