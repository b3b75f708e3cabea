/*
 * Checks whether the app may post notifications and opens the system settings page where the user
 * can change that. Nothing reports the user's choice back, so isNotificationEnabled has to be
 * asked again afterwards.
 */
package com.zalralio.easyshipmentsdriver.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

object NotificationsUtils {

    fun isNotificationEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /** 打开本应用的通知设置 */
    fun requestNotify(activity: Activity) {
        // From Android O this opens the app's own notification settings page. Earlier versions
        // open the app details page, reached through a package: Uri.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
        }
        activity.startActivity(intent)
    }
}
