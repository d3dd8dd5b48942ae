/*
 * Callback supplied by the host app, told for each network name that the network's SDK finished
 * starting.
 */
package com.lannevel.adx.sdk;

/** Handed in by the host app; told when an ad network's SDK has finished its start. */
public interface UnionCustomController {
    void onInitEnd(String net);
}
