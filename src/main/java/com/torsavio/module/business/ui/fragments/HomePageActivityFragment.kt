/*
 * Lists ad titles in a ListView; tapping a row starts AdvertisementActivity for that ad through
 * HomeActivityItemClickListener.
 */
package com.torsavio.module.business.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torsavio.module.basecommon.response.home.AdEntity
import com.torsavio.module.business.R

/**
 * 首页活动：横幅广告
 */
class HomePageActivityFragment : Fragment() {

    /**
     * Reuses the item_message layout but sets only tv_title.
     */
    val adapter = object : BaseQuickAdapter<AdEntity>(R.layout.item_message) {
        override fun convert(view: View, item: AdEntity) {
            view.findViewById<TextView>(R.id.tv_title).text = item.title
        }
    }.apply { setOnItemClickListener(HomeActivityItemClickListener(this@HomePageActivityFragment)) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(inflater.context).also { it.adapter = adapter }

    /**
     * Replaces the whole list; MainActivity.showBannerAds calls it.
     */
    fun setData(ads: List<AdEntity>) = adapter.setNewData(ads)
}
