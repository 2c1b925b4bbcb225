/*
 * Names three phone call states, each carrying the same text LogMessages defines for it.
 */
package com.torsavio.module.basecommon.log

enum class PhoneCallEvent(val desc: String) {
    /**
     * 电话铃响了
     */
    RINGING("电话铃响了"),

    /**
     * 电话被挂起或者空闲
     */
    IDLE("电话被挂起或者空闲"),

    /**
     * 通话中
     */
    OFFHOOK("通话中"),
}
