package com.taltalia.qvlib.common;

/**
 * Library-wide switches.
 */
public class QvLibConfig {
    /**
     * When true, key handling writes its steps (and the stored key) to the log.
     */
    public static boolean IS_SHOW_ENCRYPT_LOG = false;
}
