/*
 * Bottom dialog that cancelling cannot close: tapping the phone text passes that text to
 * NameUtil.callPhone and closes the dialog, and tapping cancel only closes it.
 */
package com.zalralio.easyshipmentsdriver.widget

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.utils.NameUtil
import com.zalralio.easyshipmentsdriver.utils.RxBus

class YardmanDialog(context: Context) : YchBottomDialog(context) {


    override fun getLayoutId(): Int {
        return R.layout.dialog_customer
    }

    override fun initialize() {
        val tvCallPhone: AppCompatTextView? = findViewById(R.id.tv_call_phone)
        val tvCancel: AppCompatTextView? = findViewById(R.id.tv_cancel)
        setCancelable(false)
        //点击callPhone跳转到拨打电话的界面
        RxBus.clicks(tvCallPhone!!) {
            // If context is null, the tap does nothing and the dialog stays open.
            context?.let {
                NameUtil.callPhone(it, tvCallPhone.text.toString())
                dismiss()
            }
        }
        RxBus.clicks(tvCancel!!) { dismiss() }
    }

}
