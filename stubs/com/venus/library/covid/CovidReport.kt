// Stand-in for the maker's health report pages: their routes, which no screen of this program declares.
package com.venus.library.covid

import android.os.Bundle
import com.venus.library.baselibrary.utils.JumpUtil

fun JumpUtil.gotoReportEdit(again: Boolean, brandName: String) {
    val bundle = Bundle()
    bundle.putBoolean("again", again)
    bundle.putString("brandName", brandName)
    gotoPath("/covid/report_edit", bundle = bundle)
}

fun JumpUtil.gotoReportResult() {
    gotoPath("/covid/report_result")
}
