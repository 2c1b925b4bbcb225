package com.torsavio.module.basecommon.event;

/**
 * Final class with no members; no constants are defined here yet.
 */
public final class EventConstants {
}
