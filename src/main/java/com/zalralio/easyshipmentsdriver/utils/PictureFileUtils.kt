/*
 * Builds the FileProvider authority as the package name followed by ".fileprovider".
 */
package com.zalralio.easyshipmentsdriver.utils

import android.content.Context

object PictureFileUtils {

    fun getFileProviderName(context: Context): String {
        return context.packageName + ".fileprovider"
    }
}
