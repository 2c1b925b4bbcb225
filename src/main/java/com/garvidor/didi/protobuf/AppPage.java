/*
 * Page reported in location messages: NettyMsgFactory sends IN_SERVICE for service reports and
 * OTHERS for online and offline reports.
 */
package com.garvidor.didi.protobuf;

import com.squareup.wire.ProtoEnum;

/**
 * 应用页面
 */
public enum AppPage implements ProtoEnum {
    OTHERS(0), IN_SERVICE(1);

    private final int value;

    AppPage(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
