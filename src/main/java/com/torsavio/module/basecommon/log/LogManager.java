/*
 * Exposes a single shared instance through INSTANCE; initialize has an empty body and changes
 * nothing.
 */
package com.torsavio.module.basecommon.log;

public final class LogManager {

    public static final LogManager INSTANCE = new LogManager();

    private LogManager() {

    }

    public final void initialize() {

    }
}
