/*
 * Lists the messages that MainActivity.showMessageList hands in; a row tap goes to
 * MessageListAdapter.open through HomeMessageItemClickListener.
 */
package com.torsavio.module.business.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.torsavio.module.basecommon.entity.MessageEntity
import com.torsavio.module.business.ui.adapter.MessageListAdapter

/**
 * 首页消息：最新一条消息
 */
class HomePageMsgFragment : Fragment() {

    val adapter = MessageListAdapter().apply { setOnItemClickListener(HomeMessageItemClickListener(this@HomePageMsgFragment)) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(inflater.context).also { it.adapter = adapter }

    /**
     * A null list is passed on to setNewData unchanged.
     */
    fun setData(messages: List<MessageEntity>?) = adapter.setNewData(messages)
}
