// Stand-in for com.amap.api.location.AMapLocationClientOption (AMap location): the settings of a location request.
package com.amap.api.location

class AMapLocationClientOption {
    var locationMode = AMapLocationMode.Hight_Accuracy

    // the stand-in client always takes one fix
    var isOnceLocation = false

    var isNeedAddress = true

    enum class AMapLocationMode { Hight_Accuracy }
}
