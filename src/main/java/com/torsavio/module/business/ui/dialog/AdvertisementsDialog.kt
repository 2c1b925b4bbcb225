/*
 * Builds its view in onCreate and shows the ad's title. AdClickListener reads the ad and context
 * back from this dialog when the title is tapped.
 */
package com.torsavio.module.business.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.torsavio.module.basecommon.response.home.AdEntity
import com.torsavio.module.business.R

/**
 * 首页弹窗广告：显示第一条，点击打开广告链接
 */
class AdvertisementsDialog(context: Context, ads: List<AdEntity>) : Dialog(context) {

    /**
     * first() throws NoSuchElementException on an empty list, which MainActivity.showAds checks
     * for before building the dialog.
     */
    val ad = ads.first()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_advertisements)
        findViewById<TextView>(R.id.iv_ad).apply {
            text = ad.title
            setOnClickListener(AdClickListener(this@AdvertisementsDialog))
        }
    }
}
