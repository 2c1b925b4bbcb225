/*
 * Binds a message's title and summary to a row. A tap on the summary and a tap on the row in the
 * fragments both end in open, which is static so Java listeners can call it.
 */
package com.torsavio.module.business.ui.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenrano.api.UserManager
import com.torsavio.module.basecommon.entity.MessageEntity
import com.torsavio.module.business.R
import com.torsavio.module.business.webview.WebViewActivity

/**
 * 消息列表
 */
class MessageListAdapter : BaseQuickAdapter<MessageEntity>(R.layout.item_message) {

    override fun convert(view: View, item: MessageEntity) {
        view.findViewById<TextView>(R.id.tv_title).text = item.title
        view.findViewById<TextView>(R.id.tv_summary).apply {
            text = item.summary
            // A new listener on every bind holds the current item, so a recycled row opens the
            // message it now shows.
            setOnClickListener(MessageSummaryClickListener(this@MessageListAdapter, item))
        }
    }

    companion object {
        /**
         * contextType value meaning context is a link.
         */
        const val CONTEXT_TYPE_LINK = 1

        /** 打开消息：链接类型用网页打开其上下文；打开后不再提示新消息 */
        @JvmStatic
        fun open(context: Context, message: MessageEntity) {
            // Cleared for every opened message, even one that opens nothing.
            // MainActivity.refreshMessageState reads this flag for its marker.
            UserManager.instance.user.newMessageType = false
            if (message.contextType == CONTEXT_TYPE_LINK) {
                WebViewActivity.open(context, message.context, message.title)
            }
        }
    }
}
