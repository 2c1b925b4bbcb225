package com.torsavio.module.basecommon.event;

/**
 * Final class with no members; it offers no helper methods.
 */
public final class EventHelper {
}
