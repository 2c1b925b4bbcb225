// Stand-in for the list adapter library (not served): an adapter over a layout per item, for a
// ListView, with an item click listener.
package com.chad.library.adapter.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/**
 * Unlike the library's BaseQuickAdapter, which extends RecyclerView.Adapter and binds through a
 * BaseViewHolder, this stub is a ListView BaseAdapter.
 */
abstract class BaseQuickAdapter<T>(private val layoutResId: Int) : BaseAdapter() {

    fun interface OnItemClickListener {
        fun onItemClick(adapter: BaseQuickAdapter<*>, view: View, position: Int)
    }

    var data: List<T> = emptyList()
        private set
    private var onItemClickListener: OnItemClickListener? = null

    fun setNewData(list: List<T>?) {
        data = list ?: emptyList()
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    protected abstract fun convert(view: View, item: T)

    override fun getCount() = data.size

    override fun getItem(position: Int) = data[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        convert(view, data[position])
        view.setOnClickListener { onItemClickListener?.onItemClick(this, it, position) }
        return view
    }
}
