/*
 * Builds a one-line text summary of the device's active network interfaces for log output.
 */
package com.oplus.log.network;

import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkInfoProvider {

    /**
     * The active network interfaces with their addresses, e.g. "wlan0=[/192.168.1.5]", or "none"
     * when no interface other than loopback is up.
     */
    public static Object getNetworkInfo() {
        StringBuilder sb = new StringBuilder();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp() && !ni.isLoopback()) {
                    // The separator goes before every entry except the first, so two interfaces
                    // read a=[..];b=[..].
                    if (sb.length() > 0) {
                        sb.append(';');
                    }
                    sb.append(ni.getName()).append('=').append(Collections.list(ni.getInetAddresses()));
                }
            }
        } catch (Throwable e) {
            // Any failure becomes an "error: " string result, so the caller always gets text
            // rather than an exception.
            return "error: " + e;
        }
        return sb.length() > 0 ? sb.toString() : "none";
    }
}
