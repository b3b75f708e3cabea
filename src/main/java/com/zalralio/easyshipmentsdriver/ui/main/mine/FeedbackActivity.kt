/*
 * Sends a feedback category chosen in a radio group together with free text as one
 * AddFeedBackRequest, and closes the screen only when the server call succeeds.
 */
package com.zalralio.easyshipmentsdriver.ui.main.mine

import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.AddFeedBackRequest
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.ychbase.app.toast
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity() {

    override var layoutId = R.layout.activity_feedback


    // One request object is reused across clicks: type changes with each radio selection and
    // content is overwritten at submit time.
    var request = AddFeedBackRequest()

    override fun initListener() {
        toolbar.setOnBackClickListener { finish() }

        rg_type.setOnCheckedChangeListener { radioGroup, checkedId ->
            when (checkedId) {
                R.id.rb_1 -> request.type = "SOFTWARE_PROBLEM"
                R.id.rb_2 -> request.type = "MANAGEMENT_PROBLEM"
                R.id.rb_3 -> request.type = "SUGGESTION"
                R.id.rb_4 -> request.type = "COMPLAINT"
                R.id.rb_5 -> request.type = "OTHER"
            }

            // Runs on any check change, including an id outside rb_1 to rb_5, which keeps the
            // previous type.
            btn_submit.isEnabled = true
        }

        RxBus.clicks(btn_submit) {
            request.apply { content = et_content.text.toString() }

            isLoading(true)
            HttpUtils.addFeedback(request) {
                isLoading(false)
                // On failure only the loading state is cleared; no message is shown and the text
                // stays for a retry.
                if (it) {
                    toast("你的反馈让我们变得更好")
                    finish()
                }
            }
        }
    }
}
