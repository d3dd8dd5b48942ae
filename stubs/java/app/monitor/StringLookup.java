/* Stand-in for the app's native string table under its second name (a native library that can't
 * be had): every hidden string reads as "" (see README). Nothing is decoded. */
package app.monitor;

public final class StringLookup {
    public static Object lookup(int code, int flags, long token, String key, byte[] data) {
        return "";
    }
}
