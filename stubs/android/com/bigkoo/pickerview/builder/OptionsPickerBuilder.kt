// Stand-in for com.bigkoo.pickerview.builder.OptionsPickerBuilder (Android-PickerView): builds an OptionsPickerView.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class OptionsPickerBuilder(private val context: Context?, private val listener: OnOptionsSelectListener) {
    private var title: String? = null
    private var titleColor: Int? = null
    private var textColorCenter: Int? = null
    private var contentTextSize: Int? = null

    fun setTitleText(text: String): OptionsPickerBuilder = apply { title = text }

    fun setTitleColor(color: Int): OptionsPickerBuilder = apply { titleColor = color }

    // NumberPicker has no divider colour setter: accepted and not shown
    fun setDividerColor(color: Int): OptionsPickerBuilder = this

    fun setTextColorCenter(color: Int): OptionsPickerBuilder = apply { textColorCenter = color }

    fun setContentTextSize(size: Int): OptionsPickerBuilder = apply { contentTextSize = size }

    fun <T> build(): OptionsPickerView<T> =
        OptionsPickerView(requireNotNull(context), title, titleColor, textColorCenter, contentTextSize, listener)
}
