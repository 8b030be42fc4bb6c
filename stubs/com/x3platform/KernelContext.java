package com.x3platform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the x3platform class of the same name (no registry serves x3platform).
 * Only the platform log is called on it.
 */
public class KernelContext {

    private static final Logger log = LoggerFactory.getLogger(KernelContext.class);

    public static Logger getLog() {
        return log;
    }
}
