/*
 * After the layout is set, the window is made full width, as tall as its content and anchored to
 * the bottom. initialize runs last, so subclasses can look up views in it.
 */
package com.zalralio.easyshipmentsdriver.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window

/**
 * 底部弹出的对话框，子类给出布局并在 initialize 中初始化
 */
abstract class YchBottomDialog(context: Context) : Dialog(context) {

    abstract fun getLayoutId(): Int

    abstract fun initialize()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutId())
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        initialize()
    }
}
