/*
 * Protobuf enum for app state; each constant carries its wire number, returned by getValue.
 */
package com.garvidor.didi.protobuf;

import com.squareup.wire.ProtoEnum;

/**
 * 应用状态
 */
public enum AppState implements ProtoEnum {
    FOREGROUND_ACTIVE(1);

    private final int value;

    AppState(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
