/*
 * Key-value store for the register results.
 */
package app.monitor;

/** Where the register results (bd_did, install_id, ssid) are kept. */
public interface Storage {
    String get(String key);

    void put(String key, String value);
}
