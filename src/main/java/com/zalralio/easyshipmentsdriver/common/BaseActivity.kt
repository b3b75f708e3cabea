/*
 * Base for activities. onCreate sets the layout from layoutId, registers the activity with the
 * default EventBus and then calls initView, initListener and initData in that order, so views can
 * be looked up in all three hooks. One loading dialog is created on first use and reused after
 * that. onDestroy dismisses the dialog and unregisters from EventBus.
 */
package com.zalralio.easyshipmentsdriver.common

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.zalralio.easyshipmentsdriver.events.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity : AppCompatActivity() {

    abstract var layoutId: Int

    /** 分页总数 */
    var sum: Int = 0

    private var loadingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        EventBus.getDefault().register(this)
        initView()
        initListener()
        initData()
    }

    open fun initView() {}

    open fun initListener() {}

    open fun initData() {}

    fun isLoading(show: Boolean) {
        if (!show) {
            loadingDialog?.dismiss()
            return
        }
        // No dialog is opened for an activity that is finishing or already destroyed.
        if (isFinishing || isDestroyed) return
        // Built once and kept in loadingDialog. The transparent background leaves only the spinner
        // visible, and touches outside it do not close it.
        val dialog = loadingDialog ?: Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(ProgressBar(context))
            setCanceledOnTouchOutside(false)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
        loadingDialog = dialog
        if (!dialog.isShowing) dialog.show()
    }

    /**
     * Gives every subclass at least one subscriber method, which EventBus needs for register to
     * succeed. Subclasses override it to receive events on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun <T> onMessageEvent(event: MessageEvent<T>) {
    }

    override fun onDestroy() {
        loadingDialog?.dismiss()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
