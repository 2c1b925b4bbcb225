/*
 * Keeps one process-wide location session running: it requests fixes at a fixed interval, filters
 * them, caches them, reports them over TCP, broadcasts GPS signal quality and posts them to live
 * data. Work starts from startLocation, which runs requestLocation and startPeriodicCheck. Each
 * callback result either goes through handleLocation or counts as a failure. The started flag, the
 * two counters and the periodic-check handle are shared by these paths. The class is its own
 * LifecycleOwner, so the delayed retries and the one-minute check it subscribes are bound to
 * ON_DESTROY, which destroy sends.
 */
package com.torsavio.module.basecommon.utils.location

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.fenrano.api.HuaweiCompat
import com.fenrano.api.PermissionDialogs
import com.fenrano.api.UserManager
import com.torsavio.module.basecommon.R
import com.torsavio.module.basecommon.constant.Constant
import com.torsavio.module.basecommon.tcp.TcpUtil
import com.venus.library.baselibrary.base.BaseApplication
import com.venus.library.http.extens.async
import com.venus.library.http.extens.bindLifecycle
import com.venus.library.http.util.VenusTimeManager
import com.venus.library.location.amap.LocationManager
import com.venus.library.location.common.entity.VenusLocation
import com.venus.library.location.common.util.LocationUtil
import com.venus.library.log.LogUtil
import com.venus.library.permission.PermissionManager
import com.venus.library.permission.utils.ManuallyPermission
import com.venus.library.util.app.ActivityLifecycleManager
import com.venus.library.util.device.RomUtil
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class LocationHelper : LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)
    private val TAG = "LocationHelper"
    /**
     * Set when a request begins and cleared when GPS is off, a permission is missing, or a
     * callback reports a negative code, so the next startLocation tries again.
     */
    private var started = false
    /**
     * Counts fixes in a row that match the cached one in latitude, longitude and locationTime; any
     * differing fix resets it.
     */
    private var sameLocationCount = 0
    /**
     * Counts failures in a row; every fix that reaches handleLocation resets it.
     */
    private var failCount = 0
    /**
     * Kept so that startPeriodicCheck does not stack a second one-minute interval while the first
     * is still live.
     */
    private var periodicCheck: Disposable? = null

    companion object {
        const val LOCATION_INTERVAL_MS = 3000L
        /**
         * A fix less than this after the cached one is dropped, e.g. cached deviceTime 10_000 and
         * new 11_500 give 1_500 < 2_000.
         */
        private const val MIN_LOCATION_INTERVAL_MS = 2000L
        /**
         * The 61st identical fix in a row triggers a retry, which at the 3000 ms interval is
         * roughly three minutes of unchanged fixes.
         */
        private const val MAX_SAME_LOCATION_COUNT = 60
        /**
         * The 21st failure in a row triggers a retry.
         */
        private const val MAX_FAIL_COUNT = 20
        /**
         * An Int (60_000), widened when compared with the Long time difference.
         */
        private const val STALE_LOCATION_MS = 60 * 1000

        /**
         * The first access runs init, which subscribes to locationLiveData and moves the lifecycle
         * to CREATED.
         */
        @JvmStatic
        val instance: LocationHelper by lazy { LocationHelper() }
    }

    /**
     * The instance observes locationLiveData forever and is never removed, so it stays alive for the
     * process; create moves the lifecycle to CREATED so bound streams can later end on ON_DESTROY.
     */
    init {
        // The emitted Boolean is passed as forceRequest.
        LocationStateHolder.state.locationLiveData.observeForever {
            startLocation(it)
        }
        create()
    }

    fun create() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    /**
     * Moving to ON_DESTROY ends pending retries and the periodic check before updates stop;
     * clearing started lets a later startLocation begin a new request.
     */
    fun destroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        stopLocation()
        started = false
    }

    /**
     * Synchronized so that two concurrent callers cannot both pass the started guard and issue
     * duplicate requests.
     */
    @Synchronized
    fun startLocation(forceRequest: Boolean = false) {
        // forceRequest bypasses the started guard, so every locationLiveData emission re-requests;
        // the one-minute interval check runs once until ON_DESTROY ends it.
        if (!started || forceRequest) {
            started = true
            requestLocation(forceRequest)
            startPeriodicCheck()
        }
    }

    /**
     * Same test as checkLastLocationStale, with a caller-chosen age; nothing happens while no fix
     * is cached.
     */
    fun checkLocationAge(maxAgeMs: Long) {
        val last = UserManager.cacheModel.lastLocation
        // A fix's deviceTime is stamped on the same server-corrected clock, so a device clock that
        // lags the server does not make fresh fixes look stale.
        if (last != null && VenusTimeManager.INSTANCE.getServerTime() - last.deviceTime > maxAgeMs) {
            retryLocation()
        }
    }

    /**
     * Shown only when a foreground activity exists; cancel does nothing.
     */
    private fun showGpsSettingDialog() {
        ActivityLifecycleManager.getForegroundActivity()?.let {
            PermissionDialogs.showConfirmDialog(
                it,
                it.getString(R.string.str_gps_per_hint),
                it.getString(R.string.btn_go_setting),
                it.getString(R.string.btn_cancel),
                {
                    ManuallyPermission.gotoLocationSetting(it)
                },
                {}
            )
        }
    }

    /**
     * The permission result callback is empty, so a grant does not restart location by itself; a
     * later startLocation must do that.
     */
    private fun showLocationPermissionDialog() {
        ActivityLifecycleManager.getForegroundActivity()?.let {
            PermissionDialogs.showConfirmDialog(
                it,
                it.getString(R.string.str_location_per_hint),
                it.getString(R.string.btn_open),
                it.getString(R.string.btn_cancel),
                {
                    PermissionManager.getInstance()
                        .requestPermission(it, Manifest.permission.ACCESS_FINE_LOCATION) {}
                },
                {}
            )
        }
    }

    private fun showLocationSettingDialog() {
        ActivityLifecycleManager.getForegroundActivity()?.let {
            PermissionDialogs.showConfirmDialog(
                it,
                it.getString(R.string.str_location_per_hint),
                it.getString(R.string.btn_go_setting),
                it.getString(R.string.btn_cancel),
                {
                    ManuallyPermission.gotoAppDetailSettingIntent(it)
                },
                {}
            )
        }
    }

    private fun stopLocation() {
        LocationManager.getInstance().stopLocation()
    }

    /**
     * Each call makes its own 3-second delayed request that only ON_DESTROY can cancel, so several
     * calls within 3 s each issue a request; started is left as it is.
     */
    private fun retryLocation() {
        stopLocation()
        Observable.just(1).delay(3, TimeUnit.SECONDS)
            .async()
            .bindLifecycle(this, Lifecycle.Event.ON_DESTROY)
            .subscribe {
                // Runs without forceRequest, so it prefers the foreground activity as context.
                requestLocation()
            }
    }

    private fun startPeriodicCheck() {
        // A new interval is created only when none exists or the previous one is disposed.
        if (periodicCheck?.isDisposed == false) return
        periodicCheck = Observable.interval(1, TimeUnit.MINUTES)
            .async()
            .bindLifecycle(this, Lifecycle.Event.ON_DESTROY)
            .subscribe {
                checkLastLocationStale()
            }
    }

    private fun checkLastLocationStale() {
        val last = UserManager.cacheModel.lastLocation
        // Example: server time 200_000 and deviceTime 130_000 give 70_000 > 60_000, so location
        // restarts.
        if (last != null && VenusTimeManager.INSTANCE.getServerTime() - last.deviceTime > STALE_LOCATION_MS) {
            retryLocation()
        }
    }

    private fun requestLocation(forceRequest: Boolean = false) {
        // A forced request uses the application context even when an activity is in the
        // foreground.
        val context = if (forceRequest) {
            BaseApplication.appContext
        } else {
            ActivityLifecycleManager.getForegroundActivity() ?: BaseApplication.appContext
        }
        // Captured once for the callback, which may run after the activity context is gone.
        val appCtx = context.applicationContext

        // Returning with started false lets the next locationLiveData change or startLocation call try
        // again; no periodic check has a request to restart here.
        if (!LocationUtil.gpsIsOpen(context)) {
            started = false
            return
        }

        // Runtime checks apply only from API 23; below that, permissions are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (permission in LocationUtil.setupPermissions(false)) {
                if (context.checkCallingOrSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    started = false
                    return
                }
            }
        }

        LocationManager.getInstance()
            .mockEnable(false)
            .requestLocationInterval(context, LOCATION_INTERVAL_MS) {
                onLocationChanged { locationType, loc ->
                    // negative codes: location unavailable, ask the user to fix settings or permissions
                    when (locationType) {
                        -3 -> {
                            showLocationSettingDialog(); started = false
                        }
                        -2 -> {
                            showLocationPermissionDialog(); started = false
                        }
                        -1 -> {
                            showGpsSettingDialog(); started = false
                        }
                        // A success code with a null location is ignored and does not count as a
                        // failure.
                        0 -> loc?.let { handleLocation(it) }
                        1 -> handleLocationFail(locationType)
                        else -> handleLocationFail(locationType)
                    }
                    // Runs after every callback whatever its code, on the ROMs that RomUtil
                    // matches.
                    if (RomUtil.isHuawei()) {
                        HuaweiCompat.prepare(appCtx)
                    }
                }
            }
    }

    private fun sendGpsSignalBroadcast(badSignal: Boolean) {
        val ctx = BaseApplication.appContext
        val intent = Intent()
        intent.action = Constant.BroadcastActions.GPS_SIGNAL_CHANGED_ACTION
        // TYPE_4 marks a bad GPS signal and TYPE_3 a good one; the intent names no package, so any
        // receiver for the action gets it.
        intent.putExtra(Constant.SignalTypes.GPS, if (badSignal) Constant.SignalTypes.TYPE_4 else Constant.SignalTypes.TYPE_3)
        ctx.sendBroadcast(intent)
    }

    private fun handleLocation(loc: VenusLocation) {
        failCount = 0

        // A missing city code is filled from the cached fix, or from the default location when
        // that is also empty.
        if (loc.cityCode.isNullOrEmpty()) {
            val lastCity = UserManager.cacheModel.lastLocation?.cityCode
            loc.cityCode = lastCity.orEmpty().ifEmpty { UserManager.cacheModel.defaultLocation.cityCode }
        }

        val last = UserManager.cacheModel.lastLocation
        if (last != null) {
            // A negative gap, where the device clock has gone back, is also below 2_000, so such
            // fixes are dropped too.
            if (loc.deviceTime - last.deviceTime < MIN_LOCATION_INTERVAL_MS) {
                return
            }
            if (loc.latitude == last.latitude &&
                loc.longitude == last.longitude &&
                loc.locationTime == last.locationTime
            ) {
                sameLocationCount++
            } else {
                sameLocationCount = 0
            }
            // After the retry, the current fix is not saved or reported.
            if (sameLocationCount > MAX_SAME_LOCATION_COUNT) {
                retryLocation()
                sameLocationCount = 0
                return
            }
        }

        // If marking throws, mark keeps its previous value and the fix is still saved and
        // reported.
        try {
            loc.mark = LocationMarker.mark(loc)
        } catch (e: Exception) {
            // ignore mark failure
        }

        // Saved first so that the next fix is compared against this one.
        UserManager.cacheModel.saveLocation(loc)
        LogUtil.e("CacheModel.instance.location = $loc")
        TcpUtil.instance.reportLocation(loc)
        sendGpsSignalBroadcast(loc.gpsAccuracyBad)
        // postValue lets this run off the main thread; observers see only the latest value.
        LocationStateHolder.state.location.postValue(loc)
    }

    private fun handleLocationFail(errorCode: Int) {
        LogUtil.e(TAG, "locationFail error = $errorCode")
        failCount++
        if (failCount > MAX_FAIL_COUNT) {
            retryLocation()
            failCount = 0
        }
    }

    override val lifecycle: Lifecycle get() = lifecycleRegistry
}
