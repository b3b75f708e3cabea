// Stand-in for com.download.library.Extra (Downloader): the settings a download carries; callers only pass it on.
package com.download.library

open class Extra
