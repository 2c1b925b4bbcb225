package com.torsavio.module.basecommon.event;

/**
 * A new system message arrived; home reloads its message list.
 */
public final class SystemMsgEvent {
}
