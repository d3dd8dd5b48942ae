/* Stand-in for the Java face of the app's native string table (a native library that can't be
 * had): every hidden string reads as "" (see README). Nothing is decoded. */
package app.monitor;

public final class NativeBridge {
    public static Object invoke(int code, int flags, long token, String key, byte[] data) {
        return "";
    }
}
