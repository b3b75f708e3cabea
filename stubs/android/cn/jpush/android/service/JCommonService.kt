// Stand-in for cn.jpush.android.service.JCommonService (JPush client): the service the app declares for the push client.
package cn.jpush.android.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class JCommonService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
