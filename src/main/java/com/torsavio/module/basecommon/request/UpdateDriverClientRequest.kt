/*
 * JSON body for LxApi.updateDriverClientId, carrying the push client id.
 */
package com.torsavio.module.basecommon.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateDriverClientRequest(val clientId: String)
