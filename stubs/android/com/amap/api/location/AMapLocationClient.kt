// Stand-in for com.amap.api.location.AMapLocationClient (AMap location): one fix from LocationManager, its address from Geocoder.
package com.amap.api.location

import android.content.Context
import android.location.Criteria
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper

/**
 * Answers through LocationManager and Geocoder in place of AMap's service and ignores the option's
 * locationMode and isOnceLocation; a success reports only an address, never coordinates, unlike
 * AMap's AMapLocation, which carries latitude and longitude.
 */
class AMapLocationClient(context: Context) {
    private val context = context.applicationContext
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val main = Handler(Looper.getMainLooper())
    private var listener: AMapLocationListener? = null
    private var option = AMapLocationClientOption()
    private val timeout = Runnable { fail(3, "定位超时") }
    private val updates = object : LocationListener {
        override fun onLocationChanged(location: Location) = deliver(location)

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    fun setLocationListener(listener: AMapLocationListener) {
        this.listener = listener
    }

    fun setLocationOption(option: AMapLocationClientOption) {
        this.option = option
    }

    // the newest last known fix of any provider, else one update from the best enabled provider within 30 s
    fun startLocation() {
        try {
            // A last known fix of any age is delivered at once, with no fresh request.
            val last = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            if (last != null) return deliver(last)
            val provider = manager.getBestProvider(Criteria(), true) ?: return fail(2, "定位服务未开启")
            manager.requestSingleUpdate(provider, updates, Looper.getMainLooper())
            main.postDelayed(timeout, 30_000)
        } catch (e: SecurityException) {
            fail(1, "缺少定位权限")
        }
    }

    fun stopLocation() {
        manager.removeUpdates(updates)
        main.removeCallbacks(timeout)
    }

    fun onDestroy() {
        stopLocation()
        listener = null
    }

    private fun deliver(location: Location) {
        stopLocation()
        if (!option.isNeedAddress) return post(AMapLocation(0, "", ""))
        Thread {
            val address = try {
                @Suppress("DEPRECATION")
                Geocoder(context).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()?.getAddressLine(0)
            } catch (e: Exception) {
                null
            }
            post(AMapLocation(0, "", address ?: ""))
        }.start()
    }

    private fun fail(code: Int, info: String) {
        stopLocation()
        post(AMapLocation(code, info, ""))
    }

    private fun post(location: AMapLocation) {
        main.post { listener?.onLocationChanged(location) }
    }

    companion object {
        // the framework's location needs no privacy consent of its own
        @JvmStatic
        fun updatePrivacyShow(context: Context, isContains: Boolean, isShow: Boolean) {}

        @JvmStatic
        fun updatePrivacyAgree(context: Context, isAgree: Boolean) {}
    }
}
