/*
 * Builds one shared Retrofit/OkHttp stack for the SDK's server calls and hands out API proxies by
 * name. The holder class creates the singleton on first getInstance. The constructor builds the
 * HTTP client first and then Retrofit on it, and registers ConfApi as "confme". Every request
 * passes through three interceptors in order. The body is gzipped, the URL gets app, device and
 * signature query parameters from AesUtils.getSignature, and fixed headers are appended.
 */
package com.g.is;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import retrofit2.Retrofit;

/**
 * 结合Retrofit实现Api的再次封装
 */
public class ApiClient {
    private Retrofit retrofit;
    private OkHttpClient httpClient;
    /**
     * Maps a service name to its Retrofit proxy; the first registration for a name is kept.
     */
    private Map<String, Object> services;

    /**
     * initHttpClient must run before initRetrofit, because Retrofit and every registered service
     * reuse httpClient.
     */
    private ApiClient() {
        services = new HashMap<>();
        initHttpClient();
        initRetrofit();
    }

    private void initHttpClient() {
        // Returns early if the client already exists, so a repeat call keeps the client and its
        // interceptors.
        if (httpClient != null) {
            return;
        }

        // Interceptors run in the order added: compression, then signing, which only rewrites the
        // URL, then headers. Both timeouts are 10 seconds.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new GzipRequestInterceptor())
                .addInterceptor(new SignInterceptor())
                .addInterceptor(new HeaderInterceptor())
                .retryOnConnectionFailure(true)
                .build();
    }

    private void initRetrofit() {
        String baseUrl = "https://confme." + ServerConfig.DomainConfig.host;
        retrofit = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(baseUrl)
                .build();
        // Registering under the same base URL puts the default service into the map, so
        // getService("confme") returns a ConfApi proxy.
        registerService("confme", baseUrl, ConfApi.class);
    }

    public static class SingletonHolder {
        /**
         * The JVM initializes this holder lazily and once, on the first getInstance call.
         */
        public static ApiClient INSTANCE = new ApiClient();
    }

    public static ApiClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Object getService(String name) {
        // Returns null for an unregistered name; callers cast the result to the interface they
        // registered.
        return services.get(name);
    }

    /**
     * 向ApiClient注册一个全新的api服务
     *
     * @param name    服务的name
     * @param baseUrl 服务的domain前缀
     * @param clazz   服务的Api对应的java Interface类
     */
    public void registerService(String name, String baseUrl, Class<?> clazz) {
        Object service;

        // A null or empty name, or one already present, is ignored without error, so
        // re-registering with another URL or interface keeps the old proxy.
        if (!TextUtils.isEmpty(name) && !services.containsKey(name)) {
            // newBuilder keeps the shared OkHttpClient, so each service gets the same interceptors
            // and timeouts.
            service = retrofit.newBuilder()
                    .baseUrl(baseUrl)
                    .build()
                    .create(clazz);
            services.put(name, service);
        }
    }

    //为带请求体的请求添加gzip编码头
    public final class GzipRequestInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // Requests without a body, or whose body already declares an encoding, pass through
            // untouched, which avoids compressing twice.
            if (originalRequest.body() != null && originalRequest.header("Content-Encoding") == null) {
                Request compressedRequest = originalRequest.newBuilder()
                        .header("Content-Encoding", "gzip")
                        .method(originalRequest.method(), gzip(originalRequest.body()))
                        .build();
                return chain.proceed(compressedRequest);
            } else {
                return chain.proceed(originalRequest);
            }
        }

        private RequestBody gzip(final RequestBody body) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() {
                    // Returning -1 tells OkHttp the length is unknown, so the compressed body is
                    // streamed instead of sent with a fixed length.
                    return -1; // 压缩后的长度事先未知
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    // Closing flushes the buffer and writes the gzip trailer; without it the body
                    // would arrive incomplete.
                    gzipSink.close();
                }
            };
        }
    }

    //签名
    public class SignInterceptor implements Interceptor {
        private SignInterceptor() {
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originRequest = chain.request();
            // The signed path comes from the URL before any query parameters are added.
            String path = originRequest.url().url().getPath();
            //有效期
            String et = System.currentTimeMillis() / 1000L + 300L + "";
            HttpUrl originUrl = originRequest.url();

            HttpUrl.Builder httpUrlBuilder = originUrl.newBuilder()
                    .scheme(originUrl.scheme())
                    .host(originUrl.host());
            // A fresh UUID per request is both sent as nonce_str and signed, so each pair matches.
            String nonceStr = UUID.randomUUID().toString();

            // The channel stays empty when no config exists, or falls back to ChannelHelper when
            // the config's own channel is empty; the same value is signed and sent.
            String channel = "";
            //添加渠道、SDK版本及用户信息参数
            if (ReportEngine.getInstance().config != null) {
                channel = ReportEngine.getInstance().config.channel;
                if (TextUtils.isEmpty(channel)) {
                    channel = ChannelHelper.getChannel(AppContextProvider.getContext());
                }
                httpUrlBuilder
                        .addQueryParameter("sdk_version", ReportEngine.getInstance().config.sdkVersion)
                        .addQueryParameter("channel_name", channel);

                // oaid is added only when a user info provider exists, and user_id only when that
                // provider also returns user info.
                if (ReportEngine.getInstance().config.getUserInfoProvider() != null) {
                    httpUrlBuilder
                            .addQueryParameter("oaid", ReportEngine.getInstance().config.getUserInfoProvider().getOaid());
                    if (ReportEngine.getInstance().config.getUserInfoProvider().getUserInfo() != null) {
                        httpUrlBuilder
                                .addQueryParameter("user_id", ReportEngine.getInstance().config.getUserInfoProvider().getUserInfo().getUserId());
                    }
                }
            }

            // addQueryParameter appends, so parameters already on the URL remain and a repeated
            // name appears twice. sign is empty when getSignature fails.
            httpUrlBuilder
                    .addQueryParameter("version_name", DeviceInfo.getVersionName())
                    .addQueryParameter("box_pkg_name", DeviceInfo.getBoxPkgName())
                    .addQueryParameter("os_version", DeviceInfo.getOsVersion())
                    .addQueryParameter("network_type", NetworkHelper.getNetworkType(AppContextProvider.getContext()))
                    .addQueryParameter("device_type", DeviceInfo.getDeviceBrand())
                    .addQueryParameter("session_id", DeviceInfo.getSessionId())
                    .addQueryParameter("et", et)
                    .addQueryParameter("nonce_str", nonceStr)
                    .addQueryParameter("sign", AesUtils.getSignature(path, et, nonceStr, channel))
                    .addQueryParameter("sign_type", "1")
                    .addQueryParameter("device_brand", DeviceInfo.getDeviceBrand())
                    .addQueryParameter("device_model", DeviceInfo.getDeviceModel())
                    .addQueryParameter("device_make", DeviceInfo.getDeviceMake())
                    .addQueryParameter("Latitude","")
                    .addQueryParameter("Longitude","")
                    .addQueryParameter("platform", "android")
                    .addQueryParameter("android_id", DeviceInfo.getAndroidId())
                    .addQueryParameter("device_id", DeviceInfo.getDeviceId())
                    .addQueryParameter("device_serial", DeviceInfo.getDeviceSerial())
                    .addQueryParameter("imei", DeviceInfo.getImei());
            // Only the URL changes; method and the body, already wrapped by the gzip step, pass
            // through as they are.
            Request signRequest = originRequest.newBuilder()
                    .method(originRequest.method(), originRequest.body())
                    .url(httpUrlBuilder.build())
                    .build();
            // Builds the URL a second time just to log it.
            Log.d("newHomeDebug", httpUrlBuilder.build().url() + "");
            return chain.proceed(signRequest);
        }
    }

    //头部插值
    public class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request oldRequest = chain.request();

            String userAgent = DeviceInfo.getUserAgent(AppContextProvider.getContext());

            // addHeader appends, so any value the caller set for these names stays next to the
            // added one.
            Request newRequest = oldRequest.newBuilder()
                    .addHeader("User-Agent", userAgent)
                    .addHeader("Accept-Charset", "UTF-8")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Accept", "*/*")
                    .build();
            return chain.proceed(newRequest);

        }
    }
}
