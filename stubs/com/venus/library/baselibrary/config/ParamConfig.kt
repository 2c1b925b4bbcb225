// Stand-in for the maker's parameter settings: the brand this build belongs to.
package com.venus.library.baselibrary.config

object ParamConfig {
    fun getBrandNo(): String = System.getProperty("driver.brand", "torsavio")
}
