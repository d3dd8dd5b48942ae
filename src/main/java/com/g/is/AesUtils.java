/*
 * Encrypts, decrypts and signs request data through native routines in the ReportEncrypt library,
 * which loads the first time the class is used. encrypt and decrypt hand bytes or text straight to
 * the native side. getSignature collects the request path, expiry time and channel plus device
 * identifiers from DeviceInfo, gets a native result, then pads it and Base64-encodes it. All
 * public static methods synchronize on the class, so only one native call runs at a time.
 */
package com.g.is;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

//通过native库加密解密及生成请求签名
public class AesUtils {
    static {
        // If the library cannot be loaded, class initialization fails and every later use of
        // AesUtils throws.
        System.loadLibrary("ReportEncrypt");
    }

    private static Context appContext;
    private static final Charset utf8Charset = StandardCharsets.UTF_8;

    private static native String jniencrypt(byte[] data);

    private static native byte[] jnidecrypt(String data);

    private static native String jniFrom();

    private static native String stringFromJNI(Context context, String path, String time, String deviceId, String imei, String serialno, String androidId, String channelName, String versionName, String nonce);

    private static AesUtils instance = null;

    public static synchronized String encrypt(final String plainText) {
        // The text becomes bytes in the platform default charset before the native call.
        return jniencrypt(plainText.getBytes());
    }

    public static AesUtils getInstance() {
        if (instance == null) {
            instance = new AesUtils();
        }
        return instance;
    }

    public static synchronized String decrypt(final String encryptedText) {
        byte[] bytes = jnidecrypt(encryptedText);
        // The native bytes are always decoded as UTF-8.
        return new String(bytes, utf8Charset);
    }

    /**
     * 获取签名
     *
     * @param path    请求服务器接口路径
     * @param time    时间戳
     * @param channel 渠道名
     * @param nonce   随机字符串
     * @return 返回签名，出错时返回空字符串
     */
    public static synchronized String getSignature(String path, String time, String nonce, String channel) {
        String signature = "";
        try {
            if (path == null) {
                path = "";
            }
            // The order here is the order of the positional native arguments; swapping entries
            // changes the signature.
            String[] params = new String[]{path, time, DeviceInfo.getDeviceId(), DeviceInfo.getImei(), DeviceInfo.getSerial(), DeviceInfo.getAndroidId(), channel, DeviceInfo.getVersionName()};
            for (int i = 0; i < params.length; i++) {
                if (params[i] == null) {
                    // A missing value is sent as the literal text "null", so the native call never
                    // receives null for these eight.
                    params[i] = "null";
                }
            }

            signature = stringFromJNI(AppContextProvider.getContext(), params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7], nonce);
            // Left-pads with zeros to at least 32 characters, e.g. a 30-character result gains
            // "00" in front; longer results are left as they are.
            while (signature.length() < 32) {
                signature = "0" + signature;
            }

            signature = Base64.encodeToString(DeviceInfo.toBytes(signature), Base64.NO_PADDING | Base64.NO_WRAP);
            // Plus signs become a character built from one byte value, a second byte-built
            // character becomes an underscore, and a third is removed.
            signature = signature.replaceAll("\\+", new String(new byte[]{45}))
                    .replaceAll(new String(new byte[]{47}), "_")
                    .replaceAll(new String(new byte[]{61}), "");
        } catch (Throwable throwable) {
            Log.d("sls_tag", "getSignature error：" + throwable.getMessage());
            signature = "";
        }
        return signature;
    }

    public void setContext(Context context) {
        appContext = context;
    }
}
