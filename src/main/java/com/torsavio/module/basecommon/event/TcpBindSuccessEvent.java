package com.torsavio.module.basecommon.event;

/**
 * Posted once the TCP connection is bound.
 */
public final class TcpBindSuccessEvent {
}
