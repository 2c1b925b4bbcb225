/*
 * Immutable EventBus event carrying the push channel's clientId.
 */
package com.torsavio.module.basecommon.event;

/**
 * 推送通道的 clientId，粘性发送
 */
public class ClientIdEvent {
    private final String clientId;

    public ClientIdEvent(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }
}
