/*
 * Builds the protobuf payloads for online, offline and in-service location reports and wraps them
 * in NettyMsgEntity with type codes 1001 to 1003. Each payload is a ReportStatus holding one
 * WGS_84 LocationPoint built from the location, plus the app version name, the location's mark as
 * sequence, and the user uid as device id. Service reports add the IN_SERVICE page and the order
 * status as event count. Online and offline reports use OTHERS and pass no event count.
 */
package com.torsavio.module.basecommon.tcp

import android.content.Context
import com.garvidor.didi.protobuf.AppPage
import com.garvidor.didi.protobuf.CoordinateType
import com.garvidor.didi.protobuf.LocationPoint
import com.garvidor.didi.protobuf.ReportStatus
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.venus.library.baselibrary.entity.UserEntity
import com.venus.library.location.common.entity.VenusLocation
import com.venus.library.netty.data.NettyMsgEntity

/**
 * 位置上报消息：消息体为 ReportStatus，包含一个 LocationPoint；deviceId 为司机 uid
 */
object NettyMsgFactory {
    /**
     * Message type codes for the NettyMsgEntity, separate from the push types 2001 to 2005.
     */
    const val TYPE_ONLINE = 1001
    const val TYPE_OFFLINE = 1002
    const val TYPE_SERVICE = 1003

    fun createOnlineMsg(context: Context, user: UserEntity, location: VenusLocation) =
        NettyMsgEntity(TYPE_ONLINE, report(context, user, location, AppPage.OTHERS))

    fun createOfflineMsg(context: Context, user: UserEntity, location: VenusLocation) =
        NettyMsgEntity(TYPE_OFFLINE, report(context, user, location, AppPage.OTHERS))

    /** 服务中上报，事件数为订单状态 */
    fun createServiceMsg(context: Context, order: OrderEntity, user: UserEntity, location: VenusLocation) =
        NettyMsgEntity(TYPE_SERVICE, report(context, user, location, AppPage.IN_SERVICE, order.orderStatus))

    private fun report(context: Context, user: UserEntity, location: VenusLocation, page: AppPage, eventCount: Int? = null): ByteArray {
        // Accuracy, bearing and speed are converted to Double and altitude to Float for the
        // builder.
        val point = LocationPoint.Builder()
            .lng(location.longitude)
            .lat(location.latitude)
            .setCoordinateType(CoordinateType.WGS_84)
            .source(location.provider)
            .accuracy(location.accuracy.toDouble())
            .direction(location.bearing.toDouble())
            .speed(location.speed.toDouble())
            .altitude(location.altitude.toFloat())
            .setTimestamp(location.locationTime)
            .build()
        // The version name is read from the package manager on every report.
        @Suppress("DEPRECATION")
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        // The locations list holds exactly one point.
        return ReportStatus.Builder()
            .setSequence(location.mark)
            .setDeviceId(user.uid)
            .setAppVersion(version)
            .setAppPage(page)
            .setEventCount(eventCount)
            .setLocations(listOf(point))
            .build()
            .toByteArray()
    }
}
