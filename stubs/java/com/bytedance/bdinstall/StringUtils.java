/* Stand-in for ByteDance bdinstall's StringUtils (device-register SDK). */
package com.bytedance.bdinstall;

import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public final class StringUtils {
    public static void removeKeys(SharedPreferences prefs, String[] keys) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /** Copies every key of src into dst. */
    public static void copyJson(JSONObject dst, JSONObject src) {
        try {
            for (Iterator<String> keys = src.keys(); keys.hasNext(); ) {
                String key = keys.next();
                dst.put(key, src.opt(key));
            }
        } catch (JSONException e) {
            Logger.e(e);
        }
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
