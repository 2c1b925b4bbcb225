/*
 * Lists stored push messages in a plain ListView on this adapter. The list is filled only when
 * refresh runs, as MainActivity.refreshMessageState does.
 */
package com.torsavio.module.business.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.torsavio.module.basecommon.db.AppDatabase
import com.torsavio.module.business.ui.adapter.MessageListAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 推送消息：已收到并保存的消息
 */
class EventMsgFragment : Fragment() {

    /**
     * Row taps go to PushMessageItemClickListener, which opens the message through
     * MessageListAdapter.open.
     */
    val adapter = MessageListAdapter().apply { setOnItemClickListener(PushMessageItemClickListener(this@EventMsgFragment)) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(inflater.context).also { it.adapter = adapter }

    fun refresh() {
        // Reads every row on the IO dispatcher and hands them to the adapter on the main thread.
        // requireContext throws if the fragment is detached, and lifecycleScope cancels the load
        // once the fragment is destroyed.
        lifecycleScope.launch {
            adapter.setNewData(withContext(Dispatchers.IO) {
                AppDatabase.getDatabase(requireContext()).pushMessageDao().getAll()
            })
        }
    }
}
