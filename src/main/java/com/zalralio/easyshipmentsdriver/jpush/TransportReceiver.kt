/*
 * Handles JPush events for the driver app; most callbacks pass the event to the base receiver and
 * log it. Opening a notification reads its extras JSON for a push type and a related id, then
 * opens an order or waybill detail screen with that id under "order_id". A truck-wait push needs a
 * network lookup first, so its navigation happens inside the HttpUtils callback rather than at
 * once. Alias operation results are saved to CacheManager as a success flag.
 */
package com.zalralio.easyshipmentsdriver.jpush

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.blankj.utilcode.util.ActivityUtils
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.easyshipmentsdriver.ui.main.order.TakeOrderDetailActivity
import com.zalralio.easyshipmentsdriver.ui.main.waybill.WaybillDetailActivity
import com.zalralio.ychbase.app.iLog
import com.zalralio.ychbase.manager.CacheManager
import org.json.JSONException
import org.json.JSONObject

class TransportReceiver : JPushMessageReceiver() {

    override fun onMessage(context: Context?, message: CustomMessage?) {
        super.onMessage(context, message)
        iLog(TAG, "onMessage：$message")
    }

    /**
     * The base implementation is not called here, and nothing catches the JSONException that
     * JSONObject throws when notificationExtras is not valid JSON, so it propagates out of this
     * callback.
     */
    @Throws(JSONException::class)
    override fun onNotifyMessageOpened(
        context: Context?,
        message: NotificationMessage?
    ) {
        iLog(TAG, "onNotifyMessageOpened：$message")
        if (message != null) {
            val pushJson = JSONObject(message.notificationExtras)
            // A missing pushType matches no case below and falls to the else branch.
            val pushType = pushJson.optString("pushType")
            // optLong gives 0 when relId is absent or not numeric, so the detail screen would
            // receive order id 0.
            val relId = pushJson.optLong("relId")
            when(pushType) {
                "TRUCK_WAIT_RECEIVE" -> {
                    // The lookup result picks the screen. For example, relId 42 with status 2
                    // opens TakeOrderDetailActivity, any other status opens WaybillDetailActivity,
                    // and a null result opens nothing.
                    HttpUtils.getDriverWaitOrderTruckInfoDetail(RequestWithId(relId)) {
                        it?.let {
                            if (it.status == 2) {
                                ActivityUtils.startActivity(Bundle().apply {
                                    putLong("order_id", relId)
                                }, TakeOrderDetailActivity::class.java)
                            } else {
                                ActivityUtils.startActivity(Bundle().apply {
                                    putLong("order_id", relId)
                                }, WaybillDetailActivity::class.java)
                            }
                        }

                    }
                }
                else -> {
                    // Every other push type opens the waybill detail directly, with no lookup.
                    ActivityUtils.startActivity(Bundle().apply {
                        putLong("order_id", relId)
                    }, WaybillDetailActivity::class.java)
                }

            }


        }
    }

    override fun onMultiActionClicked(context: Context?, intent: Intent?) {
        super.onMultiActionClicked(context, intent)
    }

    override fun onNotifyMessageArrived(
        context: Context?,
        message: NotificationMessage?
    ) {
        super.onNotifyMessageArrived(context, message)
        iLog(TAG, "onNotifyMessageArrived：$message")
    }

    override fun onNotifyMessageDismiss(
        context: Context?,
        message: NotificationMessage?
    ) {
        super.onNotifyMessageDismiss(context, message)
        iLog(TAG, "onNotifyMessageDismiss：$message")
    }

    override fun onRegister(context: Context?, registrationId: String?) {
        super.onRegister(context, registrationId)
        iLog(TAG, "onRegister：$registrationId")
    }

    override fun onConnected(context: Context?, isConnected: Boolean) {
        super.onConnected(context, isConnected)
        iLog(TAG, "onConnected：$isConnected")
    }

    override fun onCommandResult(
        context: Context?,
        message: CmdMessage?
    ) {
        super.onCommandResult(context, message)
        iLog(TAG, "onCommandResult：$message")
    }

    override fun onTagOperatorResult(
        context: Context?,
        message: JPushMessage?
    ) {
        super.onTagOperatorResult(context, message)
        iLog(TAG, "onTagOperatorResult：$message")
    }

    override fun onCheckTagOperatorResult(
        context: Context?,
        message: JPushMessage?
    ) {
        super.onCheckTagOperatorResult(context, message)
        iLog(TAG, "onCheckTagOperatorResult：$message")
    }

    override fun onAliasOperatorResult(
        context: Context?,
        message: JPushMessage?
    ) {
        super.onAliasOperatorResult(context, message)
        iLog(TAG, "onAliasOperatorResult：$message")
        // A null message leaves the stored flag unchanged. Otherwise the flag is true only when
        // errorCode is 0 and alias is non-null, so a failed operation stores false.
        message?.let {
            CacheManager.setAliasSetSuccess(it.errorCode == 0 && it.alias != null)
        }
    }

    override fun onMobileNumberOperatorResult(
        context: Context?,
        message: JPushMessage?
    ) {
        super.onMobileNumberOperatorResult(context, message)
        iLog(TAG, "onMobileNumberOperatorResult：$message")
    }

    override fun onNotificationSettingsCheck(
        context: Context?,
        isOn: Boolean,
        source: Int
    ) {
        super.onNotificationSettingsCheck(context, isOn, source)
    }

    companion object {

        private const val TAG = "TransportReceiver"
    }
}
