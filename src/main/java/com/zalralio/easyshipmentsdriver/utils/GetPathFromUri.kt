package com.zalralio.easyshipmentsdriver.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/**
 * A readable file path for a file:// or content:// Uri. A content Uri without one is copied to a
 * file in the cache directory first.
 */
fun getPathFromUri(context: Context, uri: Uri): String? {
    if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
    val path = context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
        val column = it.getColumnIndex(MediaStore.MediaColumns.DATA)
        if (column >= 0 && it.moveToFirst()) it.getString(column) else null
    }
    if (path != null && File(path).canRead()) return path
    val input = context.contentResolver.openInputStream(uri) ?: return null
    val file = File(context.cacheDir, "upload_${System.nanoTime()}.jpg")
    input.use { file.outputStream().use { out -> it.copyTo(out) } }
    return file.path
}
