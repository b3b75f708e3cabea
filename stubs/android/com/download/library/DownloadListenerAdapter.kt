// Stand-in for com.download.library.DownloadListenerAdapter (Downloader): download callbacks, all on the main thread.
package com.download.library

import android.net.Uri

open class DownloadListenerAdapter {
    open fun onStart(url: String, userAgent: String, contentDisposition: String?, mimetype: String, contentLength: Long, extra: Extra) {}

    open fun onProgress(url: String, downloaded: Long, length: Long, usedTime: Long) {}

    // true when the result is handled here
    open fun onResult(throwable: Throwable?, path: Uri, url: String, extra: Extra?): Boolean = false
}
