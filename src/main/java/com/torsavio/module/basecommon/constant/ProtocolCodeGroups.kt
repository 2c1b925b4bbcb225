/*
 * Holds three integer codes in a companion object nested twice, reached as
 * ProtocolCodeGroups.ProtocolCodes.CODE_102007 and so on.
 */
package com.torsavio.module.basecommon.constant

interface ProtocolCodeGroups {
    interface ProtocolCodes {
        companion object {
            const val CODE_102007: Int = 102007
            const val CODE_102006: Int = 102006
            const val CODE_102008: Int = 102008
        }
    }
}
