/*
 * Gates location work on GPS state and runtime permissions, and exempts some screens by matching
 * activity simple class names. The two entry points share a pattern: each stops early if GPS is
 * off and shows a settings dialog; otherwise it requests permissions through PermissionManager.
 * checkLocationPermission asks for one location permission at a time, while
 * requestLocationPermissions asks for location, storage and audio together. Both post false to
 * LocationStateHolder's locationLiveData when no runtime request is needed and true after a grant
 * with fine location held, then invoke the success callback.
 */
package com.fenrano.api

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Build.VERSION_CODES.M
import android.speech.tts.TextToSpeech
import androidx.annotation.RequiresApi
import com.torsavio.module.basecommon.utils.location.LocationStateHolder
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.activity.SplashActivity
import com.torsavio.module.business.webview.WebViewActivity
import com.venus.library.baselibrary.utils.RouterUtil
import com.venus.library.location.common.util.LocationUtil
import com.venus.library.permission.PermissionActivity
import com.venus.library.permission.PermissionManager
import com.venus.library.permission.utils.ManuallyPermission
import com.venus.library.recoder.ui.dialog.RecorderPermissionDialog
import com.venus.library.takephoto.TakePhotoActivity
import com.venus.library.tts.SpeechManager
import com.venus.library.tts.config.Scene

object PermissionGuard {

    /**
     * Joins three router destinations and two activity classes with the permission screen names,
     * so permission screens count as exempt too. Routes are resolved again on every call, and
     * matching is by simple name only, so same-named classes in different packages also match.
     */
    fun getLoginActivityNames(): Array<String?> = arrayOf(
        RouterUtil.getPostcard("/login/mobile").getDestination().simpleName,
        RouterUtil.getPostcard("/login/code").getDestination().simpleName,
        RouterUtil.getPostcard("/login/register").getDestination().simpleName,
        SplashActivity::class.java.simpleName,
        WebViewActivity::class.java.simpleName
    ).plus(getPermissionActivityNames())


    fun getPermissionActivityNames(): Array<String> =
        arrayOf(
            PermissionActivity::class.java.simpleName,
            TakePhotoActivity::class.java.simpleName
        )

    fun isPermissionActivity(activity: Activity) =
        getPermissionActivityNames().contains(activity.javaClass.simpleName)

    fun isLoginActivity(activity: Activity) =
        getLoginActivityNames().contains(activity::class.java.simpleName)

    /**
     * Returns true when GPS is off and the dialog was shown, and callers must stop then. Confirm
     * opens location settings; cancel does nothing.
     */
    private fun showGpsDisabledDialog(activity: Activity): Boolean {
        if (!LocationUtil.gpsIsOpen(activity)) {
            //GPS未打开
            PermissionDialogs.showConfirmDialog(activity,
                activity.getString(R.string.str_gps_per_hint),
                activity.getString(R.string.btn_go_setting),
                activity.getString(R.string.btn_cancel), {
                    ManuallyPermission.gotoLocationSetting(activity)
                }) {

                }
            return true
        }
        return false
    }

    /**
     *检验定位权限
     */
    fun checkLocationPermission(activity: Activity?, successFunction: (() -> Unit)? = null) {
        // A null activity ends here silently and successFunction is never called.
        if (activity == null) return
        //登录页面不作权限拦截
        if (isLoginActivity(activity)) {
            return
        }
        if (showGpsDisabledDialog(activity)) {
            //GPS未打开
            return
        }
        // Below API 23, permissions are granted at install time, so the runtime check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0+
            var needCheckChain = false
            val permissions = LocationUtil.setupPermissions(false)
            // Only the first ungranted permission is requested before the loop breaks. For
            // example, with two permissions where the first is granted, the second is requested.
            // Success is then left to that request's grant handler.
            for (permission: String in permissions) {
                if (activity.checkCallingOrSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    requestSinglePermission(activity, permission, successFunction)
                    needCheckChain = true
                    break
                }
            }
            if (needCheckChain) {
                return
            }
        }
        //6.0以下或权限已全部授予，可以直接请求定位
        LocationStateHolder.state.locationLiveData.postValue(false)
        successFunction?.invoke()
    }

    /**
     * 请求单个定位权限
     */
    @RequiresApi(M)
    private fun requestSinglePermission(
        activity: Activity,
        permission: String,
        successFunction: (() -> Unit)? = null
    ) {
        PermissionManager.getInstance().requestPermission(activity, permission) {
            onGranted {
                // Success requires fine location in particular, even if the requested permission
                // was another one. Without it, the grant leads to no post and no callback.
                if (activity.checkCallingOrSelfPermission(ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    LocationStateHolder.state.locationLiveData.postValue(true)
                    successFunction?.invoke()
                }
            }
            onDenied {
                // Only the denial of the permission that was requested matters. A false rationale
                // result after a denial marks a permanent refusal, so the user is sent to the
                // app's detail settings instead of being asked again.
                for ((item, _) in it) {
                    if (item == permission && !activity.shouldShowRequestPermissionRationale(
                            item
                        )
                    )
                        PermissionDialogs.showConfirmDialog(activity,
                            activity.getString(R.string.str_location_per_hint),
                            activity.getString(R.string.btn_go_setting),
                            activity.getString(R.string.btn_cancel), {
                                ManuallyPermission.gotoAppDetailSettingIntent(activity)
                            }) {

                        }
                }
            }
        }
    }


    /**
     * Unlike checkLocationPermission, this does not skip login or permission screens.
     */
    fun requestLocationPermissions(
        activity: Activity,
        showRecorderDialog: Boolean,
        successFunction: (() -> Unit)? = null
    ) {
        if (showGpsDisabledDialog(activity)) {
            return
        }
        // Pre-API 23 devices succeed at once with false posted, matching the legacy path in
        // checkLocationPermission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LocationStateHolder.state.locationLiveData.postValue(false)
            successFunction?.invoke()
            return
        }
        requestPermissionGroup(
            activity,
            arrayOf(ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO),
            showRecorderDialog,
            successFunction
        )
    }

    @RequiresApi(M)
    private fun requestPermissionGroup(
        activity: Activity,
        permissions: Array<String>,
        showRecorderDialog: Boolean,
        successFunction: (() -> Unit)? = null
    ) {

        // The three permissions are requested in one batch. Success depends only on fine location
        // being held when onGranted runs, so storage or audio state does not block the callback.
        PermissionManager.getInstance().requestPermission(activity, permissions) {
            onGranted {
                if (activity.checkCallingOrSelfPermission(ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    LocationStateHolder.state.locationLiveData.postValue(true)
                    successFunction?.invoke()
                }
            }
            onDenied {
                // Each denied pair is handled on its own, so permanently denied location and
                // storage can each open a dialog.
                for (item in it) {
                    when (item.first) {
                        ACCESS_FINE_LOCATION -> {
                            if (!activity.shouldShowRequestPermissionRationale(item.first)) {
                                PermissionDialogs.showConfirmDialog(activity,
                                    activity.getString(R.string.str_location_per_hint),
                                    activity.getString(R.string.btn_go_setting),
                                    activity.getString(R.string.btn_cancel), {
                                        ManuallyPermission.gotoAppDetailSettingIntent(activity)
                                    }) {

                                    }
                            }
                        }

                        WRITE_EXTERNAL_STORAGE -> {
                            if (!activity.shouldShowRequestPermissionRationale(item.first)) {
                                PermissionDialogs.showConfirmDialog(activity,
                                    activity.getString(R.string.str_storage_per_hint),
                                    activity.getString(R.string.btn_go_setting),
                                    activity.getString(R.string.btn_cancel), {
                                        ManuallyPermission.gotoAppDetailSettingIntent(activity)
                                    }) {

                                    }
                            }
                        }
                        // An audio denial always speaks the explanation, queued behind any current
                        // speech, whether or not the refusal is permanent.
                        RECORD_AUDIO -> {
                            SpeechManager.speak(
                                activity.getString(R.string.str_desc_of_recorder_permission),
                                Scene.Application,
                                TextToSpeech.QUEUE_ADD
                            )
                            if (showRecorderDialog) {
                                // The dialog appears only when the caller asked for it. It can be
                                // dismissed, and its listener opens app settings.
                                RecorderPermissionDialog.Builder(activity)
                                    .setCanCancel(true)
                                    .setListener {
                                        ManuallyPermission.gotoAppDetailSettingIntent(activity)
                                    }
                                    .build()
                                    .show()
                            }
                        }
                    }
                }
            }
        }
    }
}
