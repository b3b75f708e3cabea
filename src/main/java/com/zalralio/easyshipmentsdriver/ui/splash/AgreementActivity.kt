/*
 * Shows a web page under a toolbar, taking the page title and URL from intent extras stored under
 * KEY_TITLE and KEY_URL; the toolbar's back button closes the activity.
 */
package com.zalralio.easyshipmentsdriver.ui.splash

import android.webkit.WebView
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.widget.YchToolbar

class AgreementActivity : BaseActivity() {
    override var layoutId = R.layout.activity_agreement

    private val title by lazy { intent.extras?.getString(KEY_TITLE) }
    /**
     * Both extras are read lazily, on first use in initView.
     */
    private val url by lazy { intent.extras?.getString(KEY_URL) }

    override fun initView() {
        findViewById<YchToolbar>(R.id.toolbar).setTitle(title)
        findViewById<YchToolbar>(R.id.toolbar).setOnBackClickListener { finish() }
        // Callers must pass a KEY_URL string; without it this throws a NullPointerException.
        findViewById<WebView>(R.id.webView).loadUrl(url!!)
    }

    companion object {
        const val KEY_TITLE = "key_title"
        const val KEY_URL = "key_url"
    }
}
