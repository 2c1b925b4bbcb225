/*
 * Shows one ad whose title and link travel as intent extras set by start(). The banner and close
 * listeners read them back through adTitle and adLink. The banner listener opens the link in
 * WebViewActivity, and the close listener finishes this activity.
 */
package com.torsavio.module.business.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.torsavio.module.basecommon.response.home.AdEntity
import com.torsavio.module.business.R

/**
 * 活动页：横幅点击打开活动链接，关闭按钮退出
 */
class AdvertisementActivity : Activity() {

    /**
     * Read from the intent on every access; null if the extra is missing or start() received a
     * null value.
     */
    val adTitle: String? get() = intent.getStringExtra(EXTRA_TITLE)

    val adLink: String? get() = intent.getStringExtra(EXTRA_LINK)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advertisement)
        findViewById<TextView>(R.id.tv_title).text = adTitle
        // Each listener keeps this activity and reads the title, link or finish from it when
        // clicked.
        findViewById<TextView>(R.id.iv_banner).setOnClickListener(AdvertisementBannerClickListener(this))
        findViewById<TextView>(R.id.btn_close).setOnClickListener(AdvertisementCloseClickListener(this))
    }

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_LINK = "link"

        /**
         * JvmStatic so Java callers such as HomeActivityItemClickListener can call it directly.
         * The extra keys are private, so readers must use adTitle and adLink.
         */
        @JvmStatic
        fun start(context: Context, ad: AdEntity) {
            context.startActivity(Intent(context, AdvertisementActivity::class.java)
                .putExtra(EXTRA_TITLE, ad.title).putExtra(EXTRA_LINK, ad.linkUrl))
        }
    }
}
