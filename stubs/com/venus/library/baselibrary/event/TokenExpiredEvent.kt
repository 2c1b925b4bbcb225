// Stand-in for the maker's base library: posted when the session can no longer be used.
package com.venus.library.baselibrary.event

class TokenExpiredEvent(val showTip: Boolean)
