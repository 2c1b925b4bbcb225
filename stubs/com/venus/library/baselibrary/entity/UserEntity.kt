// Stand-in for the maker's base library: the signed-in driver as the server returns it.
package com.venus.library.baselibrary.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserEntity(
    var token: String = "",
    var uid: String = "",
    var mobile: String? = null,
    var driverStatus: Int? = DriverStatus.NORMAL.state,
    var state: Int = WorkStatus.UNKNOWN_PASSIVE.state,
    var newMessageType: Boolean = false
) {
    enum class WorkStatus(val state: Int) {
        OFFLINE(0), ONLINE(1), ON_SERVICE(2), UNKNOWN_PASSIVE(-1), UNKNOWN_INITIATIVE(-2)
    }

    enum class DriverStatus(val state: Int) {
        NORMAL(1)
    }

    enum class AuthStatus(val state: Int) {
        NO_AUTH(0), AUTH_PROCESSING(1), AUTH_FAIL(3)
    }
}
