/*
 * Implements the bridge's three request handlers with standard JDK crypto.
 */
package app.monitor;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers the bridge's requests: a signature over the request data (196609), a token bound to the
 * calling package and its signature (196610), and an auth value for a request (196611).
 */
final class RequestDispatcher extends AbstractDispatcher {
    @Override
    public Object[] signRequest(String data, byte[] key, String zipType, String keyType) {
        try {
            // A null or empty keyType falls back to HmacSHA256. Otherwise the given name is used
            // both for the Mac and for the key spec, so the two always agree.
            String algorithm = keyType == null || keyType.isEmpty() ? "HmacSHA256" : keyType;
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key, algorithm));
            return new Object[]{Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP)};
        } catch (Exception e) {
            // An unknown algorithm or a bad key (SecretKeySpec rejects an empty one) makes the
            // whole answer null instead of an array.
            return null;
        }
    }

    @Override
    public Object[] requestToken(String packageName, String pkg, String sig) {
        // Joins the three values with newlines and hashes the result. The same inputs always give
        // the same 64-character hex token.
        return new Object[]{sha256(packageName + "\n" + pkg + "\n" + sig)};
    }

    @Override
    public Object[] requestAuth(String method, String url, String userAgent) {
        // Built the same way as the token, from method, URL and user agent.
        return new Object[]{sha256(method + "\n" + url + "\n" + userAgent)};
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // "%02x" renders each byte as two lowercase hex digits, so byte -1 becomes "ff"
                // and the 32-byte digest becomes 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
