/*
 * Drives ApiClient against the local token server. It registers a service, checks that the same
 * proxy comes back, and checks that each request carries device and channel query parameters, a
 * sign computed the way sign does here, the user agent header, and a gzip body for form posts. It
 * also checks how HttpCallback maps a Retrofit success, error and failure onto its two callbacks.
 * ReportEngineTest.startTokenServer must run before ReportEngine.init so the rebuilt client points
 * at this server.
 */
package com.g.is;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import confme.TokenServer;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /** Base64url (no padding) of the MD5 of the parts joined with '&': what the native stand-in signs. */
    static String sign(String... parts) throws Exception {
        // The MD5 of the UTF-8 join, encoded as URL-safe Base64 without '='; the 16-byte digest
        // always gives 22 characters.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(String.join("&", parts).getBytes("UTF-8"));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(md5);
    }

    @Test
    public void registeredServiceSendsSignedRequests() throws Exception {
        TokenServer server = ReportEngineTest.startTokenServer();
        try {
            ReportEngine.init(RuntimeEnvironment.getApplication(), ReportEngineTest.config());
            ApiClient client = ApiClient.getInstance();
            client.registerService("local", "https://127.0.0.1:" + server.port() + "/", ConfApi.class);
            ConfApi api = (ConfApi) client.getService("local");
            // A second registration under a name already taken leaves the first service in place,
            // so getService still returns the same object.
            client.registerService("local", "http://other.invalid/", ConfApi.class);
            assertSame(api, client.getService("local"));

            // Requests recorded before this call are skipped, so only the one just sent is parsed.
            int before = server.requests.size();
            assertEquals(200, api.getSlsToken().execute().code());
            // The recorded entry is prefixed with a placeholder scheme and host so that HttpUrl
            // can parse its query.
            HttpUrl url = HttpUrl.get("http://h" + server.requests.get(before));
            // The signed order is the path followed by these eight parameters; a missing parameter
            // is signed as the text null, and the expected value is rebuilt the same way.
            String[] names = {"et", "device_id", "imei", "device_serial", "android_id", "channel_name", "version_name", "nonce_str"};
            List<String> parts = new ArrayList<>(List.of("/sls/token"));
            for (String name : names) {
                String value = url.queryParameter(name);
                parts.add(value == null ? "null" : value);
            }
            assertEquals("test", url.queryParameter("channel_name"));
            assertEquals("2.0", url.queryParameter("sdk_version"));
            assertNotNull(url.queryParameter("session_id"));
            assertEquals(sign(parts.toArray(new String[0])), url.queryParameter("sign"));
            assertEquals(DeviceInfo.getUserAgent(null), server.lastHeaders.get("User-agent").get(0));

            // the config service is reached over TLS, and a form body goes out gzip-compressed
            ConfApi confme = (ConfApi) client.getService("confme");
            // confme is never registered in this test, so the client supplies it by itself, with
            // an https base URL.
            assertEquals("https", confme.getSlsToken().request().url().scheme());
            assertEquals(200, confme.getSlsToken().execute().code());
            // A form-encoded POST to the same path, used only to check that the body goes out
            // gzip-encoded and is received as k=v.
            client.registerService("form", "https://127.0.0.1:" + server.port() + "/", FormApi.class);
            assertEquals(200, ((FormApi) client.getService("form")).post("v").execute().code());
            assertEquals("gzip", server.lastHeaders.get("Content-encoding").get(0));
            assertEquals("k=v", server.lastBody);
        } finally {
            server.stop();
        }
    }

    /**
     * A single form field k, posted to sls/token.
     */
    interface FormApi {
        @FormUrlEncoded
        @POST("sls/token")
        Call<ResponseBody> post(@Field("k") String value);
    }

    @Test
    public void httpCallbackMapsBodyNoBodyAndFailure() {
        List<String> seen = new ArrayList<>();
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(String resultStr) {
                seen.add("ok " + resultStr);
            }

            @Override
            public void onError(int code, String msg) {
                seen.add("error " + code);
            }
        };
        // A 2xx body is passed on as its string; a non-2xx response maps to code -1 and a
        // transport failure to -2. The call argument is passed as null in each case.
        callback.onResponse(null, Response.success(ResponseBody.create(null, "{\"a\":1}")));
        callback.onResponse(null, Response.error(500, ResponseBody.create(null, "")));
        callback.onFailure(null, new IOException("down"));
        assertEquals(List.of("ok {\"a\":1}", "error -1", "error -2"), seen);
    }
}
