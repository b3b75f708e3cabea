// Stand-in for com.amap.api.location.AMapLocationListener (AMap location): receives the location results.
package com.amap.api.location

interface AMapLocationListener {
    fun onLocationChanged(location: AMapLocation?)
}
