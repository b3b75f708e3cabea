/*
 * Handles the certification response. The loading indicator is cleared either way. Only on success
 * does it open the success screen and finish the host activity; on failure the form stays open.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth.fragment

import com.blankj.utilcode.util.ActivityUtils
import com.zalralio.easyshipmentsdriver.ui.main.auth.AuthSubmitSuccessActivity

class MotorcadeAuthSecondFragmentSubmitResultCallback(
    private val listener: MotorcadeAuthSecondFragmentSubmitClickListener
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        listener.fragment.isLoading(false)
        if (it) {
            ActivityUtils.startActivity(AuthSubmitSuccessActivity::class.java)
            listener.fragment.host.finish()
        }
    }
}
