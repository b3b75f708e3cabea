// Stand-in for cn.jpush.android.api.JPushInterface (JPush client): no push server; alias requests answer through the app's receiver.
package cn.jpush.android.api

import android.content.Context
import android.content.Intent

object JPushInterface {
    private const val ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE"

    @JvmStatic
    fun init(context: Context) {}

    @JvmStatic
    fun setAlias(context: Context, sequence: Int, alias: String) = aliasResult(context, sequence, alias)

    @JvmStatic
    fun deleteAlias(context: Context, sequence: Int) = aliasResult(context, sequence, null)

    // sent to each receiver of the app declared for ACTION
    private fun aliasResult(context: Context, sequence: Int, alias: String?) {
        val intent = Intent(ACTION).setPackage(context.packageName)
        for (receiver in context.packageManager.queryBroadcastReceivers(intent, 0)) {
            context.sendBroadcast(
                Intent(intent).setClassName(receiver.activityInfo.packageName, receiver.activityInfo.name)
                    .putExtra("kind", "alias").putExtra("sequence", sequence)
                    .putExtra("errorCode", 0).putExtra("alias", alias)
            )
        }
    }
}
