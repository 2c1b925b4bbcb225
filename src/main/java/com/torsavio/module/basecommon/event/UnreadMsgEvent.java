package com.torsavio.module.basecommon.event;

/**
 * 未读消息数变化
 */
public class UnreadMsgEvent {
}
