package com.x3platform.messages;

import com.alibaba.fastjson.JSON;

/**
 * Stand-in for the x3platform class of the same name (no registry serves x3platform).
 * Gives the members of a message object, "code":"..","message":"..", without the outer braces,
 * which callers add themselves.
 */
public class MessageObject {

    public static String stringify(String code, String message, boolean noBrace) {
        String members = "\"code\":" + JSON.toJSONString(code) + ",\"message\":" + JSON.toJSONString(message);
        return noBrace ? members : "{" + members + "}";
    }
}
