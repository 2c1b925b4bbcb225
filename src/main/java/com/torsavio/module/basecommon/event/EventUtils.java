package com.torsavio.module.basecommon.event;

/**
 * Final class with no members; it cannot be subclassed and exposes nothing.
 */
public final class EventUtils {
}
