/*
 * Keeps the fixed Chinese texts for recorder and phone-call log messages as compile-time constants
 * in an interface companion, so they are read as LogMessages.NAME without an instance. The event
 * and phone state texts repeat the descriptions in AppEventType and PhoneCallEvent, and changing
 * one text without the other makes them drift apart.
 */
package com.torsavio.module.basecommon.log

interface LogMessages {

    companion object {
        const val RECORDER_START = "录音开始"

        const val RECORDER_RESUME = "录音恢复"

        /**
         *  录音异常
         */
        const val RECORDER_EXCEPTION = "录音异常"

        /**
         * 失败原因
         */
        const val RECORDER_FAILED_UNKNOWN = "录音失败，原因未知(未在通话中，也没有检测到MIC被占用)"

        /**
         * 通话事件相关
         */
        const val PHONE_CALL = "通话事件"

        /**
         * 电话状态
         */
        const val PHONE_RINGING = "电话铃响了"

        /**
         * 通话 中
         */
        const val PHONE_OFFHOOK = "通话中"

        /**
         * 电话状态
         */
        const val PHONE_IDLE = "电话被挂起或者空闲"

        /**
         * 录音中断
         */
        const val RECORDER_INTERRUPT = "录音中断"

        /**
         * 录音停止
         */
        const val RECORDER_STOP = "录音停止"

        const val EXIT_APP = "退出APP"

        /**
         * 其他语音应用占用音频输入
         */
        const val MIC_OCCUPIED_BY_VOICE_APP = "其他语音应用占用音频输入"

        /**
         * TM被占用,正在通话中
         */
        const val MIC_OCCUPIED_BY_CALL = "TM被占用,正在通话中"

    }
}
