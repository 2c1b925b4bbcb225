package com.torsavio.module.basecommon.event;

/**
 * Asks home to reload its summary data.
 */
public final class HomePageDataEvent {
}
