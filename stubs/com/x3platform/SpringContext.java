package com.x3platform;

import com.velnenia.util.ApplicationContextUtil;

/**
 * Stand-in for the x3platform class of the same name (no registry serves x3platform).
 * Looks beans up in the running application context that ApplicationContextUtil holds.
 */
public class SpringContext {

    public static Object getBean(String name) {
        return ApplicationContextUtil.getCtx().getBean(name);
    }
}
