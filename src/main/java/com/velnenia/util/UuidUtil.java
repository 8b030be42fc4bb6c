/*
 * Returns a random UUID's 36-character text with its four hyphens removed, leaving 32 hex digits.
 */
package com.velnenia.util;

import java.util.UUID;

public class UuidUtil {

    public static String get32UUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
