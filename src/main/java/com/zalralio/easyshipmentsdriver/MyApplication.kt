package com.zalralio.easyshipmentsdriver

import android.app.Application
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.Utils
import com.zalralio.base.app.manager.AppManager
import com.zalralio.ychbase.app.context

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
        Utils.init(this)
        if (AppManager.isAgreeProtocol()) {
            appInit()
        }
    }

    /** What the app starts once the user has agreed to the terms. */
    fun appInit() {
        JPushInterface.init(this)
    }
}
