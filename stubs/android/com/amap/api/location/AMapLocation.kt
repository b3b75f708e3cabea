// Stand-in for com.amap.api.location.AMapLocation (AMap location): a location result; errorCode 0 is a fix.
package com.amap.api.location

class AMapLocation(val errorCode: Int, val errorInfo: String, val address: String)
