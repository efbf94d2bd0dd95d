/*
 * Wraps android.util.Base64 so callers pass whole arrays or strings; every overload ends in the
 * platform encoder or decoder with the same flags. The String overload turns the text into bytes
 * with the platform default charset before decoding.
 */
package com.bridetra.coolreader.util;

public class Base64 {

    private Base64() {}

    public static byte[] decode(String str, int flags) {
        return decode(str.getBytes(), flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return decode(input, 0, input.length, flags);
    }

    public static byte[] decode(byte[] input, int offset, int len, int flags) {
        return android.util.Base64.decode(input, offset, len, flags);
    }

    public static byte[] encode(byte[] input, int flags) {
        return encode(input, 0, input.length, flags);
    }

    public static byte[] encode(byte[] input, int offset, int len, int flags) {
        return android.util.Base64.encode(input, offset, len, flags);
    }
}
