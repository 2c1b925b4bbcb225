// Stand-in for the maker's base library: the Application base class that keeps the app context.
package com.venus.library.baselibrary.base

import android.app.Application
import android.content.Context

open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = this
    }

    companion object {
        lateinit var appContext: Context
    }
}
