/*
 * Shows a link in a full-screen WebView: open sends any URL starting with / to JumpUtil.gotoPath
 * and, for everything else, starts this activity with the URL and title as extras that onCreate
 * reads back.
 */
package com.torsavio.module.business.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import com.venus.library.baselibrary.utils.JumpUtil

/**
 * 网页：显示传入的链接
 */
class WebViewActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(EXTRA_TITLE)
        val webView = WebView(this)
        setContentView(webView)
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) }
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"

        /** 站内路径（以 / 开头）进入对应页面，其余链接用网页打开 */
        @JvmStatic
        fun open(context: Context, url: String?, title: String?) {
            // A null URL fails this check and still opens the web page, which then shows nothing
            // because onCreate skips loadUrl.
            if (url?.startsWith("/") == true) {
                JumpUtil.gotoPath(url)
            } else {
                context.startActivity(Intent(context, WebViewActivity::class.java)
                    .putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, title))
            }
        }
    }
}
