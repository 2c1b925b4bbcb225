// Stand-in for the maker's log server client: what a log is about.
package com.venus.venus.logserver.constant

enum class LogType {
    AUDIO_RECORD
}
