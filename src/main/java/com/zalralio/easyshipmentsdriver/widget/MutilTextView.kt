/*
 * Shows a list of lines, folding it to FOLD_LINES lines with a "展开" line added. A click flips
 * isUnfold on the bean and calls setData again, so the fold state lives in the bean rather than in
 * the view.
 */
package com.zalralio.easyshipmentsdriver.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 多行文字，超过 FOLD_LINES 行时折叠，点击展开/收起
 */
class MutilTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    class CollarInfoBean {
        var isUnfold: Boolean = false
        val des_ary: MutableList<String> = mutableListOf()
    }

    fun setData(bean: CollarInfoBean) {
        // With 2 lines or fewer there is nothing to fold, and any click listener left from an
        // earlier, longer bean is removed.
        if (bean.des_ary.size <= FOLD_LINES) {
            text = bean.des_ary.joinToString("\n")
            setOnClickListener(null)
            isClickable = false
            return
        }
        text = if (bean.isUnfold) {
            bean.des_ary.joinToString("\n") + "\n收起"
        } else {
            bean.des_ary.take(FOLD_LINES).joinToString("\n") + "\n展开"
        }
        setOnClickListener {
            bean.isUnfold = !bean.isUnfold
            setData(bean)
        }
    }

    companion object {
        private const val FOLD_LINES = 2
    }
}
