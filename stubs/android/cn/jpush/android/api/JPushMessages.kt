// Stand-in for the message classes of cn.jpush.android.api (JPush client): what the receiver's callbacks get.
package cn.jpush.android.api

data class NotificationMessage(val notificationExtras: String)

data class JPushMessage(val errorCode: Int, val alias: String?, val sequence: Int)

class CustomMessage

class CmdMessage
