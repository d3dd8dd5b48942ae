/*
 * Keeps the SLS credentials current. fetchToken asks the "confme" service for a key pair, token
 * and lifetime. It stores them in the static fields, the in-memory cache and shared preferences,
 * and then hands them to the callback. ensureValid and handleSendError only ask the ReportEngine
 * instance to refresh. The static fields are shared by every caller, and the fetching flag keeps
 * one request in flight at a time.
 */
package com.g.is;

import android.content.Context;
import android.util.Log;

import com.aliyun.sls.android.producer.LogProducerResult;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sdk.util.common.SpHelper;

/**
 * The SLS access token: fetched from the config server, cached in prefs "d_data" under
 * "report_sdk_sls_config" (the JSON that ReportEngine.restoreSlsToken() reads) and refreshed when
 * it expires or a send is refused.
 */
public class SlsTokenManager {
    public static final String TAG = "SlsTokenManager";
    /** When the current token was fetched (ms). */
    public static long currentTime;
    /** How long the current token lives (ms), counted from currentTime. */
    public static long tokenExpireTime;
    /** "slsCache" = accessKeyId&accessKeySecret&token of the current token. */
    public static final Map<String, String> cache = new ConcurrentHashMap<>();
    /**
     * Set while a request is pending and cleared by either reply path; volatile so the HTTP
     * callback's reset is seen by the thread of the next caller.
     */
    private static volatile boolean fetching;

    public interface TokenCallback {
        void onTokenRefreshed(String accessKeyId, String accessKeySecret, String securityToken);
    }

    /**
     * An instant equal to the current time already counts as expired.
     */
    public static boolean isExpired(long expireAtMillis) {
        return System.currentTimeMillis() >= expireAtMillis;
    }

    /** Refreshes the token of an initialised engine when it has expired. */
    public static void ensureValid() {
        ReportEngine engine = ReportEngine.peekInstance();
        // Both time fields start at 0, so before any fetch the sum is 0, the token counts as
        // expired and a refresh is asked for.
        if (engine != null && engine.config != null && isExpired(currentTime + tokenExpireTime)) {
            engine.refreshSlsToken();
        }
    }

    /** A send that was refused or had invalid parameters: the token is fetched again. */
    public static void handleSendError(LogProducerResult result, String reqId, String errMsg) {
        Log.w(TAG, "send " + reqId + " failed: " + result + " " + errMsg);
        ReportEngine engine = ReportEngine.peekInstance();
        if (engine != null) {
            engine.refreshSlsToken();
        }
    }

    /** Asks the config server for a token, caches it and hands it to the callback. One request at a time. */
    public static void fetchToken(final TokenCallback callback) {
        // A call made while a request is pending returns at once, and its callback is never
        // invoked.
        if (fetching) {
            return;
        }
        fetching = true;
        ConfApi api = (ConfApi) ApiClient.getInstance().getService("confme");
        api.getSlsToken().enqueue(new HttpCallback() {
            @Override
            public void onSuccess(String resultStr) {
                try {
                    JSONObject reply = new JSONObject(resultStr);
                    String accessKeyId = reply.getString("access_key_id");
                    String accessKeySecret = reply.getString("access_key_secret");
                    String token = reply.getString("token");
                    // The fetch time is stamped when the reply arrives, so the lifetime is counted
                    // from then and not from when the request was sent.
                    currentTime = System.currentTimeMillis();
                    tokenExpireTime = reply.getLong("token_expire_time");
                    cache.put("slsCache", accessKeyId + "&" + accessKeySecret + "&" + token);
                    JSONObject saved = new JSONObject()
                            .put("access_key_id", accessKeyId)
                            .put("access_key_secret", accessKeySecret)
                            .put("token", token)
                            .put("current_time", currentTime)
                            .put("token_expire_time", tokenExpireTime);
                    SpHelper.ensureInit();
                    SpHelper.context.getSharedPreferences("d_data", Context.MODE_PRIVATE).edit()
                            .putString("report_sdk_sls_config", saved.toString()).apply();
                    // The flag is cleared before the callback runs, so a callback that fetches
                    // again is not turned away.
                    fetching = false;
                    callback.onTokenRefreshed(accessKeyId, accessKeySecret, token);
                } catch (Exception e) {
                    // A missing key or a reply that is not JSON goes through onError, which clears
                    // fetching and logs; the callback is then not called. An exception thrown by
                    // the callback itself also ends here.
                    onError(-1, "bad token reply: " + e.getMessage());
                }
            }

            @Override
            public void onError(int code, String msg) {
                fetching = false;
                Log.w(TAG, "fetchToken failed " + code + ": " + msg);
            }
        });
    }
}
