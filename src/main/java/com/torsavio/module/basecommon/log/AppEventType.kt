/*
 * Lists the loggable app events, each with a numeric type code from 1 to 7. Each description
 * matches the like-named text in LogMessages.
 */
package com.torsavio.module.basecommon.log

enum class AppEventType constructor(val type: Int,val desc: String){
    /**
     * 录音开始
     */
    RECORDER_START(1,"录音开始"),
    /**
     * 录音中断
     */
    RECORDER_INTERRUPT(2,"录音中断"),
    /**
     * 录音恢复
     */
    RECORDER_RESUME(3,"录音恢复"),
    /**
     * 录音停止
     */
    RECORDER_STOP(4,"录音停止"),
    /**
     * 录音异常
     */
    RECORDER_EXCEPTION(5,"录音异常"),
    /**
     * 退出APP
     */
    EXIT_APP(6,"退出APP"),
    /**
     * 通话事件
     */
    PHONE_CALL(7,"通话事件"),

}
