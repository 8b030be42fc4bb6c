/*
 * Forwards to com.velnenia.util.UuidUtil, returning the same 32-hex-digit random id.
 */
package com.velnenia.util.db;

public class UuidUtil {

    public static String get32UUID() {
        return com.velnenia.util.UuidUtil.get32UUID();
    }
}
