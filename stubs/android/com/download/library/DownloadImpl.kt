// Stand-in for com.download.library.DownloadImpl and its ResourceRequest (Downloader): a file download with OkHttp.
package com.download.library

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

object DownloadImpl {
    @JvmStatic
    fun with(context: Context): ResourceRequest = ResourceRequest(context.applicationContext)
}

class ResourceRequest internal constructor(private val context: Context) {
    private var target: File? = null
    private var url = ""

    fun target(target: File): ResourceRequest = apply { this.target = target }

    /**
     * Ignored here, like setForceDownload, so the target is simply overwritten; the library acts
     * on both flags.
     */
    fun setUniquePath(uniquePath: Boolean): ResourceRequest = this

    fun setForceDownload(force: Boolean): ResourceRequest = this

    fun url(url: String): ResourceRequest = apply { this.url = url }

    // downloads on a background thread; the callbacks come on the main thread, progress at most every 200 ms
    fun enqueue(listener: DownloadListenerAdapter) {
        val file = target ?: File(context.cacheDir, Uri.parse(url).lastPathSegment ?: "download")
        val main = Handler(Looper.getMainLooper())
        val extra = Extra()
        Thread {
            val error = try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body()
                    if (!response.isSuccessful || body == null) throw IOException("HTTP " + response.code())
                    val length = body.contentLength()
                    val disposition = response.header("Content-Disposition")
                    val mimetype = body.contentType()?.toString() ?: ""
                    // userAgent is always empty here; the library passes the download's user
                    // agent.
                    main.post { listener.onStart(url, "", disposition, mimetype, length, extra) }
                    file.parentFile?.mkdirs()
                    val start = SystemClock.elapsedRealtime()
                    var downloaded = 0L
                    var reported = 0L
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                output.write(buffer, 0, read)
                                downloaded += read
                                val now = SystemClock.elapsedRealtime()
                                if (now - reported >= 200) {
                                    reported = now
                                    val done = downloaded
                                    main.post { listener.onProgress(url, done, length, now - start) }
                                }
                            }
                        }
                    }
                    val done = downloaded
                    main.post { listener.onProgress(url, done, length, SystemClock.elapsedRealtime() - start) }
                }
                null
            } catch (e: Exception) {
                e
            }
            main.post { listener.onResult(error, Uri.fromFile(file), url, extra) }
        }.start()
    }

    private companion object {
        val client = OkHttpClient()
    }
}
