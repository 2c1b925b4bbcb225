/*
 * Keeps the driver session in SPUtil storage: the user with its token and work state, the current
 * order, the driver info and the last location. Every read goes back to storage. Every status
 * change loads the user, sets its state and saves the whole entity. The single instance lives in
 * the companion. The fetch flag is held in memory only, and release resets it.
 */
package com.fenrano.api

import android.Manifest
import android.content.pm.PackageManager
import androidx.lifecycle.LifecycleOwner
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.constant.Constant
import com.torsavio.module.basecommon.response.driver.DriverInfoEntity
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.torsavio.module.basecommon.tcp.TcpUtil
import com.torsavio.module.basecommon.utils.location.LocationHelper
import com.venus.library.baselibrary.base.BaseApplication
import com.venus.library.baselibrary.entity.UserEntity
import com.venus.library.baselibrary.entity.UserEntity.WorkStatus
import com.venus.library.baselibrary.http.LxHttpUtil
import com.venus.library.location.common.entity.VenusLocation
import com.venus.library.util.storage.SPUtil

/**
 * 司机会话：登录信息、工作状态、当前订单、司机信息，保存在 SPUtil 中
 */
class UserManager private constructor() {

    /**
     * Location cache read straight from SPUtil on each access; nothing is kept in memory.
     */
    class CacheModel {
        val lastLocation: VenusLocation?
            get() = SPUtil.getObject(Constant.StringKeys.location, VenusLocation::class.java)

        /** 常用地址，没有时城市编码为空 */
        val defaultLocation: VenusLocation
            get() = SPUtil.getObject(Constant.StringKeys.homeAddress, VenusLocation::class.java) ?: VenusLocation()

        fun saveLocation(location: VenusLocation) = SPUtil.saveObject(Constant.StringKeys.location, location)
    }

    /**
     * In-memory only. WorkTracker checks it before each periodic fetch, and release sets it back
     * to true.
     */
    private var fetchDriverInfoEnabled = true

    /**
     * When no user is saved, creates an empty UserEntity and stores it, so callers always get an
     * entity.
     */
    val user: UserEntity
        get() = SPUtil.getObject(Constant.StringKeys.USER, UserEntity::class.java)
            ?: UserEntity().also { SPUtil.saveObject(Constant.StringKeys.USER, it) }

    /**
     * Login is judged by the token alone: any non-empty token counts as logged in.
     */
    val isLogin: Boolean
        get() = user.token.isNotEmpty()

    fun saveUser(entity: UserEntity) = SPUtil.saveObject(Constant.StringKeys.USER, entity)

    /**
     * Matches the stored state number against the WorkStatus values. A number that no value
     * carries falls back to UNKNOWN_PASSIVE.
     */
    fun getWorkStatus(): WorkStatus = WorkStatus.values().firstOrNull { it.state == user.state } ?: WorkStatus.UNKNOWN_PASSIVE

    /**
     * Read-modify-write of the stored user: it loads the user, sets the state and saves the whole
     * entity back.
     */
    private fun setWorkStatus(status: WorkStatus) = saveUser(user.also { it.state = status.state })

    fun setOnline() = setWorkStatus(WorkStatus.ONLINE)

    fun setOffline() = setWorkStatus(WorkStatus.OFFLINE)

    /** 状态未知，待向服务端查询 */
    fun resetWorkStatus() = setWorkStatus(WorkStatus.UNKNOWN_PASSIVE)

    fun onWorkStopped() = setOffline()

    /** 取消的订单结束服务，司机回到听单 */
    fun onOrderCancelled() = setOnline()

    /**
     * The order is saved before the status switches to ON_SERVICE, so anyone who sees ON_SERVICE
     * finds the order already stored.
     */
    fun setCurrentOrder(order: OrderEntity) {
        SPUtil.saveObject(CURRENT_ORDER, order)
        setWorkStatus(WorkStatus.ON_SERVICE)
    }

    fun getCurrentOrder(): OrderEntity? = SPUtil.getObject(CURRENT_ORDER, OrderEntity::class.java)

    /**
     * Only removes the order; the work status is left as it is.
     */
    fun clearCurrentOrder() = SPUtil.remove(CURRENT_ORDER)

    /**
     * Stored as the text "true" or "false".
     */
    fun setHealthReportEnable(enable: Boolean) = SPUtil.putString(Constant.StringKeys.PROMPT_HEALTH_REPORT, enable.toString())

    fun setHealthReportRule(rule: String?) = SPUtil.putString(Constant.StringKeys.PROMPT_HEALTH_COMMITMENT, rule)

    /** 上报位置需已登录并持有定位权限 */
    fun canReportLocation(): Boolean = isLogin && BaseApplication.appContext.checkCallingOrSelfPermission(
        Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED

    fun setFetchDriverInfoEnabled(enabled: Boolean) {
        fetchDriverInfoEnabled = enabled
    }

    fun isFetchDriverInfoEnabled() = fetchDriverInfoEnabled

    /**
     * Returns a default DriverInfoEntity when none is saved.
     */
    fun getDriverInfo(): DriverInfoEntity = SPUtil.getObject(DRIVER_INFO, DriverInfoEntity::class.java) ?: DriverInfoEntity()

    /** reportPosition 为 true 时保存后立即上报一次最新位置 */
    fun saveDriverInfo(entity: DriverInfoEntity, reportPosition: Boolean) {
        // The info is stored before any report goes out. With no cached location, nothing is
        // reported.
        SPUtil.saveObject(DRIVER_INFO, entity)
        if (reportPosition) {
            cacheModel.lastLocation?.let { TcpUtil.instance.reportLocation(it) }
        }
    }

    /** 出车成功：进入听单并持续定位上报 */
    fun startContinueLocation() {
        // The status is set to online before location updates start.
        setOnline()
        LocationHelper.instance.startLocation()
    }

    /**
     * 出车播报：按服务端的健康上报规则，开启时先播报防疫提示，再播报派单提示
     */
    fun startTTSInitialization(api: LxApi, owner: LifecycleOwner, onHealthPrompt: () -> Unit, onDispatchPrompt: () -> Unit) {
        // Every path ends in onDispatchPrompt. On success, a null response saves enable=false and
        // a null rule and skips the health prompt. Both error branches go straight to the dispatch
        // prompt.
        LxHttpUtil.exec(api.queryHealthReportRule(), owner,
            success = {
                setHealthReportEnable(it?.enable == true)
                setHealthReportRule(it?.rule)
                if (it?.enable == true) onHealthPrompt()
                onDispatchPrompt()
            },
            httpError = { onDispatchPrompt() },
            apiError = { onDispatchPrompt() }
        )
    }

    /** 首页退出：临时状态恢复默认 */
    fun release() {
        // Only resets the fetch flag; the stored session data is kept.
        fetchDriverInfoEnabled = true
    }

    companion object {
        /**
         * SPUtil keys private to this class, alongside the shared Constant keys.
         */
        private const val CURRENT_ORDER = "current_order"
        private const val DRIVER_INFO = "driver_info"

        /**
         * Built lazily on first access. The private constructor leaves this as the only way to get
         * an instance.
         */
        val instance: UserManager by lazy { UserManager() }

        /**
         * Shared location cache, created together with the companion.
         */
        val cacheModel = CacheModel()
    }
}
