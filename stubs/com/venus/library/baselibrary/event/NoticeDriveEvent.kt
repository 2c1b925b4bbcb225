// Stand-in for the maker's base library: posted when the driver is asked to start work.
package com.venus.library.baselibrary.event

class NoticeDriveEvent
