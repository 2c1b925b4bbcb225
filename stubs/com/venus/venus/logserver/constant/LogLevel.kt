// Stand-in for the maker's log server client: how urgent a log is.
package com.venus.venus.logserver.constant

enum class LogLevel {
    NORMAL
}
