/*
 * Checks and sends the fleet certification request when the submit button is tapped. Both document
 * images must already be uploaded. The three text fields are then read from the view, trimmed and
 * written into host.request, replacing any prefilled values. The request then goes out while a
 * loading indicator is shown.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth.fragment

import android.view.View
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.widget.ClearTextEditText
import com.zalralio.ychbase.app.toast

class MotorcadeAuthSecondFragmentSubmitClickListener(
    val fragment: MotorcadeAuthSecondFragment
) : (View) -> Unit {
    override fun invoke(it: View) {
        // The image checks run first and in this order, so each tap shows at most one toast.
        // Nothing is sent until both images are set.
        if (fragment.host.request.businessLicensePic.isNullOrEmpty()) {
            toast("请上传营业执照副本")
            return
        }
        if (fragment.host.request.roadTransportPermitPic.isNullOrEmpty()) {
            toast("请上传道路运输经营许可证")
            return
        }
        fragment.host.request.legalPersonName =
            fragment.requireView().findViewById<ClearTextEditText>(R.id.et_name).text.toString()
                .trim()
        fragment.host.request.unifiedCreditCode =
            fragment.requireView().findViewById<ClearTextEditText>(R.id.et_code).text.toString()
                .trim()
        fragment.host.request.roadTransportPermit =
            fragment.requireView().findViewById<ClearTextEditText>(R.id.et_dlys).text.toString()
                .trim()

        fragment.isLoading(true)
        HttpUtils.certificationFleet(
            fragment.host.request,
            MotorcadeAuthSecondFragmentSubmitResultCallback(this)
        )
    }
}
