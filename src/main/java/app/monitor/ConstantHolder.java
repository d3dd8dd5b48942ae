/*
 * Holds one string that is computed from NativeBridge once, when the class is initialized, and
 * returns that same string on every call.
 */
package app.monitor;

public class ConstantHolder {
    public static String getCachedName(){
        return cachedName;
    }

    private static final String cachedName = (String) NativeBridge.invoke(16777217, 0, 0L, "",
            new byte[]{});
}
