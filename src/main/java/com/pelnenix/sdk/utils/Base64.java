package com.pelnenix.sdk.utils;

/**
 * Base64 encoding on one line, as an HTTP header value needs.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
