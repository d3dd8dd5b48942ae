/*
 * Two global switches, both false by default, that keep whatever value the host last set for the
 * rest of the process.
 */
package com.lannevel.adx.sdk.base;

/** Layout switches the host may set for express ads: wrap-content height, match-parent width. */
public final class AdConstant {
    public static boolean isAdAutoHeight = false;
    public static boolean isAdFullWidth = false;

    private AdConstant() {
    }
}
