/*
 * Coordinate systems with their protobuf wire numbers; NettyMsgFactory tags every location point
 * as WGS_84.
 */
package com.garvidor.didi.protobuf;

import com.squareup.wire.ProtoEnum;

/**
 * 坐标系
 */
public enum CoordinateType implements ProtoEnum {
    WGS_84(1), BD_09(3);

    private final int value;

    CoordinateType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
