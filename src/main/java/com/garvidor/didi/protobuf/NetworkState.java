/*
 * Protobuf enum for network state; getValue returns the number written on the wire.
 */
package com.garvidor.didi.protobuf;

import com.squareup.wire.ProtoEnum;

/**
 * 网络状态
 */
public enum NetworkState implements ProtoEnum {
    NET_WIFI(1);

    private final int value;

    NetworkState(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
