/*
 * Returns the string from a static Provider that starts as a DefaultStringProvider, asking the
 * provider again on each call.
 */
package app.monitor;

public class ValueHolder {
    private static Provider<String> provider = new DefaultStringProvider();

    public static String getValue() {
        return provider.get();
    }
}
