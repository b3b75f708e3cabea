// Stand-in for cn.jpush.android.service.JPushMessageReceiver (JPush client): hands the broadcasts it gets to its callbacks.
package cn.jpush.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage

/**
 * Only the kinds alias, opened and arrived reach a callback here, so onRegister, onConnected,
 * onMessage and the other callbacks are never called by this stub, unlike the JPush SDK, which
 * delivers those events.
 */
abstract class JPushMessageReceiver : BroadcastReceiver() {

    // extra "kind": "alias" (extras "errorCode", "alias", "sequence"), "opened" or "arrived" (extra "notificationExtras")
    override fun onReceive(context: Context, intent: Intent) {
        val notification = NotificationMessage(intent.getStringExtra("notificationExtras") ?: "{}")
        when (intent.getStringExtra("kind")) {
            "alias" -> onAliasOperatorResult(
                context,
                JPushMessage(intent.getIntExtra("errorCode", 0), intent.getStringExtra("alias"), intent.getIntExtra("sequence", 0))
            )
            "opened" -> onNotifyMessageOpened(context, notification)
            "arrived" -> onNotifyMessageArrived(context, notification)
        }
    }

    open fun onMessage(context: Context?, message: CustomMessage?) {}

    open fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {}

    open fun onMultiActionClicked(context: Context?, intent: Intent?) {}

    open fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {}

    open fun onNotifyMessageDismiss(context: Context?, message: NotificationMessage?) {}

    open fun onRegister(context: Context?, registrationId: String?) {}

    open fun onConnected(context: Context?, isConnected: Boolean) {}

    open fun onCommandResult(context: Context?, message: CmdMessage?) {}

    open fun onTagOperatorResult(context: Context?, message: JPushMessage?) {}

    open fun onCheckTagOperatorResult(context: Context?, message: JPushMessage?) {}

    open fun onAliasOperatorResult(context: Context?, message: JPushMessage?) {}

    open fun onMobileNumberOperatorResult(context: Context?, message: JPushMessage?) {}

    open fun onNotificationSettingsCheck(context: Context?, isOn: Boolean, source: Int) {}
}
