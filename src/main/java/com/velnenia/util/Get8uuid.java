package com.velnenia.util;

import java.util.UUID;

/**
 * An 8-character id of letters and digits, safe as a directory name.
 */
public class Get8uuid {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static String generateShortUuid() {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        StringBuilder shortId = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            int x = Integer.parseInt(uuid.substring(i * 4, i * 4 + 4), 16);
            shortId.append(CHARS.charAt(x % CHARS.length()));
        }
        return shortId.toString();
    }
}
