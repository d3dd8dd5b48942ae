/*
 * Decodes a Base64 string, using Android's default flags, into text in the platform charset.
 */
package com.oplus.instant.router.util;

import android.util.Base64;

public class Base64Decoder {
    public static String decode(String encoded) {
        return new String(Base64.decode(encoded.getBytes(),Base64.DEFAULT));
    }
}
