/*
 * Shows a draggable floating overlay that stays on top of other apps, and removes it again. Taps
 * on it drive the current user's work state. requestShow checks overlay permission before
 * showWindow builds the view, its layout params and a HandleWorkViewModel whose LiveData observers
 * bring the app's task to the front or refresh the view. A touch listener moves the window, snaps
 * it to the nearer side edge and tells taps from drags. All state lives in singleton fields:
 * showWindow fills them and removeWindow saves the position and clears them, so one overlay exists
 * at a time.
 */
package com.torsavio.module.business.ui.window

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.fenrano.api.OverlayPermissionUtils
import com.fenrano.api.UserManager
import com.fenrano.api.dp
import com.fenrano.api.getStatusBarHeight
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.constant.Constant
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.torsavio.module.business.model.entity.ResultEntity
import com.torsavio.module.business.viewmodel.HandleWorkViewModel
import com.skio.widget.toast.showToast
import com.venus.library.baselibrary.entity.UserEntity
import com.venus.library.log.LogUtil
import com.venus.library.util.storage.SPUtil
import kotlin.math.abs

object SuspendWindowManager {

    /**
     * Called by requestShow when overlay permission is missing; no window is created in that case.
     */
    interface PermissionCallback {
        fun onPermissionDenied()
    }

    /**
     * windowManager and windowLayout are both non-null only while a window is attached; showWindow
     * and removeWindow use that pair as their guard.
     */
    private var windowManager: WindowManager? = null
    private var windowLayout: SuspendWindowLayout? = null
    private var layoutParams: WindowManager.LayoutParams? = null

    /**
     * A new instance is made for each shown window and nulled in removeWindow, so handleWorkStatus
     * does nothing while no window exists.
     */
    private var viewModel:HandleWorkViewModel?=null
    private val screenSize = Point()

    /**
     * Gap kept between the snapped window and the screen edge, also used as the default saved x.
     */
    private var EDGE_MARGIN = 10f.dp

    /**
     * Read once when the object is first used, with defaults of EDGE_MARGIN and 200; written back
     * only by removeWindow after a drag.
     */
    var savedX = SPUtil.getInt(Constant.StringKeys.WINDOW_X, EDGE_MARGIN)
    var savedY = SPUtil.getInt(Constant.StringKeys.WINDOW_Y, 200)


    /**
     * Set once a move passes the touch slop and reset by each showWindow, so an untouched window
     * never rewrites the stored position.
     */
    private var positionChanged = false

    /**
     * Subtracted from raw screen y while dragging, so the y given to the layout params is offset
     * by the status bar height.
     */
    private var statusBarHeight = 0


    fun startSuspendService(context: Context){
        val intent = Intent(context, WindowSuspendService::class.java)
        context.startService(intent)
    }

    fun stopSuspendService(context: Context){
        val intent = Intent(context, WindowSuspendService::class.java)
        context.stopService(intent)
    }


    /**
     * The permission is checked on every call; when granted, showWindow still returns early if a
     * window is already attached.
     */
    fun requestShow(context: Context, lxApi: LxApi, onPermissionListener: PermissionCallback){
        var hasPermission = OverlayPermissionUtils.hasPermission(context)
        if (hasPermission) {
            showWindow(context, lxApi)
        } else {
            onPermissionListener.onPermissionDenied()
        }
    }


    /**
     * hideView and showView only change visibility, so the window stays attached and keeps its
     * position and observers.
     */
    fun hideView(){
        windowLayout?.visibility = View.GONE
    }

    fun showView(){
        windowLayout?.visibility = View.VISIBLE
    }


    /**
     * Maps the stored user state to an action: offline starts work, online queries current orders,
     * on service brings the app forward; any other state does nothing. View model results come
     * back through the observers set in observeViewModel.
     */
    private fun handleWorkStatus(context: Context){

        val userEntity = UserManager.instance.user

        when (userEntity.state) {
            UserEntity.WorkStatus.OFFLINE.state -> {
                viewModel?.handleStartWork(context,true,false,true)
            }
            UserEntity.WorkStatus.ONLINE.state -> {
                viewModel?.queryCurrentOrders(context)
            }
            UserEntity.WorkStatus.ON_SERVICE.state -> {
                bringAppToFront(context)
            }
        }

    }




    @SuppressLint("CheckResult")
    private fun showWindow(mContext: Context, lxApi: LxApi) {
        // A window that already exists keeps its view model and observers.
        if (windowManager != null || windowLayout != null) return
        observeViewModel(mContext, lxApi)
        windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowLayout = SuspendWindowLayout(mContext)

        refreshStatus()

        windowManager?.defaultDisplay?.getSize(screenSize)
        initDragListener(mContext)

        layoutParams = WindowManager.LayoutParams()
        // TYPE_APPLICATION_OVERLAY is used from API 26 on, and TYPE_PHONE before that.
        layoutParams?.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        layoutParams?.format = PixelFormat.RGBA_8888
        layoutParams?.gravity = Gravity.LEFT or Gravity.TOP
        layoutParams?.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL// 不能拿焦点   没有模态

        layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // With LEFT or TOP gravity, x and y are offsets from the screen's top-left corner.
        layoutParams?.x = savedX
        layoutParams?.y = savedY

        try {
            windowManager?.addView(windowLayout, layoutParams)
        } catch (e: Exception) {
            LogUtil.e(e)
            // Clearing the pair lets the guard at the top of this method allow a later retry.
            windowManager = null
            windowLayout = null
        }

        positionChanged = false
    }

    fun removeWindow() {

        try {
            // 检查window是否还在使用
            if (windowManager == null || windowLayout == null) return

            // 最后一次记录位置
            if(positionChanged){
                // After addView or updateViewLayout, the view's params are the
                // WindowManager.LayoutParams last applied, so they hold the final dragged
                // position.
                savedX = (windowLayout?.layoutParams as WindowManager.LayoutParams).x
                savedY = (windowLayout?.layoutParams as WindowManager.LayoutParams).y
                SPUtil.putInt(Constant.StringKeys.WINDOW_X, savedX)
                SPUtil.putInt(Constant.StringKeys.WINDOW_Y, savedY)
            }

            //移除view
            windowManager?.removeViewImmediate(windowLayout)
            windowManager = null
            windowLayout = null

            viewModel = null
        } catch (ex: Exception) {
            LogUtil.e(ex)
        }
    }

    /**
     * The context must be a LifecycleOwner or the cast throws, and every observer lives as long as
     * that owner. A non-null order, a result or a message brings the app forward, and the latter
     * two also show a toast. TTS and stop-work changes only re-read the user state.
     */
    private fun observeViewModel(mContext: Context, lxApi: LxApi) {

        viewModel = HandleWorkViewModel(lxApi)

        viewModel?.orderLiveData?.observe(mContext as LifecycleOwner, object : Observer<OrderEntity?> {
            override fun onChanged(orderEntity: OrderEntity?) {
                if (orderEntity != null) {
                    bringAppToFront(mContext)
                }
            }
        })

        viewModel?.ttsEnabledLiveData?.observe(mContext as LifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(ttsValue: Boolean?) {
                refreshStatus()
            }
        })

        viewModel?.resultLiveData?.observe(mContext as LifecycleOwner,object : Observer<ResultEntity?>{
            override fun onChanged(resultEntity: ResultEntity?) {

                bringAppToFront(mContext)
                resultEntity?.msg?.let {
                    mContext.showToast(it)
                }
            }
        })

        viewModel?.stopWorkLiveData?.observe(mContext as LifecycleOwner,object : Observer<Any?>{
            override fun onChanged(o: Any?) {
                refreshStatus()
            }
        })

        viewModel?.messageLiveData?.observe(mContext as LifecycleOwner,object : Observer<String?>{
            override fun onChanged(s: String?) {

                bringAppToFront(mContext)
                mContext.showToast(s)
            }

        })


    }


    /**
     * Does nothing while no window exists.
     */
    fun refreshStatus(){
        windowLayout?.setStatus(UserManager.instance.user.state)
    }


    /**
     * scaledTouchSlop separates a tap from a drag. A drag sets x = rawX - downX, so the grabbed
     * point stays under the finger; a grab at 30 px in the view with the finger at raw x 500 puts
     * the window at 470.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initDragListener(context: Context) {
        var viewConfiguration = ViewConfiguration.get(context)
        val minTouchSlop = viewConfiguration.scaledTouchSlop
        statusBarHeight = context.getStatusBarHeight()
        windowLayout?.setOnTouchListener(object : View.OnTouchListener {
            var downX = 0
            var downY=0
            var downRawX:Int=0
            var downRawY:Int=0
            var startX = EDGE_MARGIN
            var isClick = false
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.x.toInt()
                        downY = event.y.toInt()
                        downRawX = event.rawX.toInt()
                        downRawY = event.rawY.toInt()
                        isClick = true
                        // Returning true on DOWN is what lets this listener receive the MOVE and
                        // UP events that follow.
                        return true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (abs(downRawX - event.rawX) >= minTouchSlop || abs(downRawY - event.rawY) >= minTouchSlop) {
                            isClick = false
                            positionChanged = true
                        }
                        layoutParams?.x =
                            (event.rawX - downX).toInt()
                        layoutParams?.y =
                            (event.rawY - downY - statusBarHeight).toInt()
                        updateLayout()
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        if (windowLayout != null && windowManager != null) {
                            val targetX: Int
                            // Compares the window's centre with the screen middle; on a 1080 px
                            // screen with a 120 px window at x 700, 700 + 60 = 760 is at least
                            // 540, so the target is 1080 - 120 - EDGE_MARGIN.
                            if(layoutParams!!.x + windowLayout!!.measuredWidth / 2 >= windowManager!!.defaultDisplay.width / 2){
                                targetX = windowManager!!.defaultDisplay.width - windowLayout!!.measuredWidth - EDGE_MARGIN
                            }else{
                                targetX = EDGE_MARGIN
                            }
                            startX = targetX
                            animateToEdge()
                        }
                        if (isClick) {
                            // event.y is relative to the view, so taps below 36 dp handle work
                            // status and taps above it only bring the app forward.
                            if(event.y>36f.dp) {
                                // Disabling the layout for 600 ms keeps a quick second tap from
                                // sending another work request.
                                windowLayout?.isEnabled = false
                                windowLayout?.postDelayed(object :Runnable{
                                    override fun run() {
                                        windowLayout?.isEnabled = true
                                    }
                                },600)
                                handleWorkStatus(context)
                            }
                            else {
                                bringAppToFront(context)
                            }
                        }
                        // A drag consumes the UP, while a tap returns false.
                        return !isClick
                    }
                }
                return false
            }

            // The duration in ms is half the distance in pixels, so a 400 px slide takes 200 ms
            // and no movement takes 0. Each frame writes x and pushes it through updateLayout.
            private fun animateToEdge() {
                ValueAnimator.ofInt(layoutParams!!.x, startX)
                    .setDuration(
                        abs(layoutParams!!.x - startX).toLong() / 2
                    )
                    .apply {
                        addUpdateListener { animation ->
                            layoutParams?.x = animation.animatedValue as Int
                            updateLayout()
                        }
                        start()
                    }
            }
        })
    }

    /**
     * After removeWindow nulls windowManager, leftover drag or animation frames do nothing here.
     */
    private fun updateLayout() {
        if (layoutParams != null && windowManager != null) {
                windowManager!!.updateViewLayout(windowLayout, layoutParams)
        }
    }


    /**
     * Moves the app's first task to the front, logging any failure. When the app has no tasks, the
     * overlay is removed instead.
     */
    fun bringAppToFront(context: Context) {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appTaskList = activityManager.appTasks
        if (appTaskList.size > 0) {
            try {
                appTaskList[0].moveToFront()
            }catch (ex:Exception){
                LogUtil.e(ex)
            }
        }else{
            removeWindow()
        }
    }

}
