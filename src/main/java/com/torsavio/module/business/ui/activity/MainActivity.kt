/*
 * Home screen driven by a MainPresenter. onCreate builds the three fragments, the tool list, the
 * view model and the presenter, then has the presenter start services, load work state, today's
 * summary and an update check. The presenter calls back the show and refresh methods to fill the
 * views. Fragments are found by container id on each use, so the restored ones are used after
 * recreation. refreshUi takes the work status from UserManager and the TTS flag from the view
 * model.
 */
package com.torsavio.module.business.ui.activity

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenrano.api.UserManager
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.db.AppDatabase
import com.torsavio.module.basecommon.entity.MessageEntity
import com.torsavio.module.basecommon.response.home.AdEntity
import com.torsavio.module.basecommon.response.home.TodaySummaryResponse
import com.torsavio.module.basecommon.response.home.ToolEntity
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.MainPresenter
import com.torsavio.module.business.toptip.TopTipManager
import com.torsavio.module.business.ui.dialog.AdvertisementsDialog
import com.torsavio.module.business.ui.fragments.EventMsgFragment
import com.torsavio.module.business.ui.fragments.HomePageActivityFragment
import com.torsavio.module.business.ui.fragments.HomePageMsgFragment
import com.torsavio.module.business.viewmodel.HandleWorkViewModel
import com.venus.library.baselibrary.entity.UserEntity.WorkStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 首页：出车/收车、工作状态、今日概览、消息、活动与工具
 */
class MainActivity : FragmentActivity() {

    /**
     * Both are set in onCreate; touching either before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: MainPresenter
    lateinit var viewModel: HandleWorkViewModel

    /**
     * Rows show only the tool name. ToolItemClickListener opens the clicked tool's url in
     * WebViewActivity.
     */
    val toolAdapter = object : BaseQuickAdapter<ToolEntity>(R.layout.item_tool) {
        override fun convert(view: View, item: ToolEntity) {
            (view as TextView).text = item.name
        }
    }.apply { setOnItemClickListener(ToolItemClickListener(this@MainActivity)) }

    /**
     * Looked up on each access, never cached. The cast fails if the container is empty or holds a
     * different fragment type.
     */
    private val msgFragment get() = supportFragmentManager.findFragmentById(R.id.container_messages) as HomePageMsgFragment
    private val eventFragment get() = supportFragmentManager.findFragmentById(R.id.container_events) as EventMsgFragment
    private val activityFragment get() = supportFragmentManager.findFragmentById(R.id.container_activities) as HomePageActivityFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Add fragments only on first creation, because after recreation the FragmentManager
        // restores them and adding again would stack duplicates. commitNow makes them findable by
        // the getters as soon as onCreate goes on.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container_activities, HomePageActivityFragment())
                .add(R.id.container_messages, HomePageMsgFragment())
                .add(R.id.container_events, EventMsgFragment())
                .commitNow()
        }
        findViewById<ListView>(R.id.list_tools).adapter = toolAdapter
        // A new instance on every onCreate, not taken from a ViewModelProvider, so its state is
        // not kept across recreation.
        viewModel = HandleWorkViewModel(LxApi.instance)
        presenter = MainPresenter(this, LxApi.instance)
        // Both buttons delegate to the presenter with this activity; refreshUi decides which one
        // is visible.
        findViewById<View>(R.id.btn_start_work).setOnClickListener { presenter.loadWorkWithTts(this, true) }
        findViewById<View>(R.id.btn_stop_work).setOnClickListener { presenter.refreshWork(this) }
        // These run only after viewModel and presenter are assigned. refreshUi comes last because
        // it reads viewModel's TTS flag and the current work status.
        presenter.startServicesFor(this, viewModel)
        presenter.inWork()
        presenter.loadTodaySummary()
        updateUnreadMessage()
        presenter.checkAppUpdate()
        refreshUi()
    }

    override fun onDestroy() {
        // The presenter releases this activity before the base class tears it down.
        presenter.release(this)
        super.onDestroy()
    }

    /**
     * Banner ads go into the activities fragment list, while showAds puts up a popup.
     */
    fun showBannerAds(ads: List<AdEntity>) = activityFragment.setData(ads)

    fun showAds(ads: List<AdEntity>) {
        // Nothing is shown for an empty list, because AdvertisementsDialog takes the first ad and
        // would throw on an empty list. Nothing is shown either once the activity is finishing,
        // since its window is going away.
        if (ads.isNotEmpty() && !isFinishing) AdvertisementsDialog(this, ads).show()
    }

    fun showTools(tools: List<ToolEntity>) = toolAdapter.setNewData(tools)

    fun showTodaySummary(summary: TodaySummaryResponse) {
        // Format arguments in order are order count, income (null becomes empty text) and online
        // minutes.
        findViewById<TextView>(R.id.tv_summary).text =
            getString(R.string.str_today_summary, summary.orderCount, summary.income.orEmpty(), summary.onlineMinutes)
    }

    /**
     * A null list is passed to the adapter unchanged.
     */
    fun showMessageList(messages: List<MessageEntity>?) = msgFragment.setData(messages)

    /** 新消息标记与已收到的推送消息 */
    fun refreshMessageState() {
        // The marker follows the user's newMessageType flag, which MessageListAdapter.open clears;
        // the push list is then reloaded from the database.
        findViewById<View>(R.id.tv_new_message).visibility =
            if (UserManager.instance.user.newMessageType) View.VISIBLE else View.GONE
        eventFragment.refresh()
    }

    fun showNewMessageTip() {
        refreshMessageState()
        // Goes through TopTipManager, so a new tip replaces any tip still on screen.
        TopTipManager.getInstance().show(AlertDialog.Builder(this).setMessage(R.string.str_new_message).create())
    }

    /** 已收到的推送消息数 */
    fun updateUnreadMessage() {
        // Counts stored push messages on the IO dispatcher and sets the label back on the main
        // thread. lifecycleScope cancels the load if the activity is destroyed first.
        lifecycleScope.launch {
            val count = withContext(Dispatchers.IO) { AppDatabase.getDatabase(this@MainActivity).pushMessageDao().getAll().size }
            findViewById<TextView>(R.id.tv_unread).text = count.toString()
        }
    }

    /** 工作状态与语音播报 */
    fun refreshUi() {
        // Only ONLINE hides start and shows stop. OFFLINE, ON_SERVICE and any other status show
        // start and hide stop.
        val status = UserManager.instance.getWorkStatus()
        findViewById<TextView>(R.id.tv_work_status).text = getString(
            when (status) {
                WorkStatus.ONLINE -> R.string.str_status_online
                WorkStatus.OFFLINE -> R.string.str_status_offline
                WorkStatus.ON_SERVICE -> R.string.str_status_on_service
                else -> R.string.str_status_unknown
            }
        )
        findViewById<View>(R.id.btn_start_work).visibility = if (status == WorkStatus.ONLINE) View.GONE else View.VISIBLE
        findViewById<View>(R.id.btn_stop_work).visibility = if (status == WorkStatus.ONLINE) View.VISIBLE else View.GONE
        // Visible only when ttsEnabledLiveData holds true; a null value hides it.
        findViewById<View>(R.id.tv_tts).visibility = if (viewModel.ttsEnabledLiveData.value == true) View.VISIBLE else View.GONE
    }

    fun resetWorkView() {
        // Changes only the status text; the buttons and the TTS label keep their last state.
        findViewById<TextView>(R.id.tv_work_status).setText(R.string.str_status_unknown)
    }
}
