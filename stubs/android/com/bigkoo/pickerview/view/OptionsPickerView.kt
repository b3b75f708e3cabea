// Stand-in for com.bigkoo.pickerview.view.OptionsPickerView (Android-PickerView): one to three NumberPicker wheels, linked or not.
package com.bigkoo.pickerview.view

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.contrarywind.interfaces.IPickerViewData

class OptionsPickerView<T> internal constructor(
    context: Context,
    title: String?,
    titleColor: Int?,
    private val textColorCenter: Int?,
    private val contentTextSize: Int?,
    private val listener: OnOptionsSelectListener
) : BasePickerView(context, title, titleColor) {
    private var items1: List<T> = emptyList()
    private var linked2: List<List<T>>? = null
    private var linked3: List<List<List<T>>>? = null
    private var items2: List<T>? = null
    private var items3: List<T>? = null
    private val selected = IntArray(3)
    private lateinit var wheels: List<NumberPicker>

    fun setPicker(
        options1Items: List<T>,
        options2Items: List<List<T>>? = null,
        options3Items: List<List<List<T>>>? = null
    ) {
        items1 = options1Items
        linked2 = options2Items
        linked3 = options3Items
        items2 = null
        items3 = null
    }

    fun setNPicker(options1Items: List<T>, options2Items: List<T>?, options3Items: List<T>?) {
        items1 = options1Items
        items2 = options2Items
        items3 = options3Items
        linked2 = null
        linked3 = null
    }

    /**
     * Read only when show() builds the wheels, so calling this or setPicker on an open picker
     * changes nothing on screen; the library moves its wheels at once.
     */
    fun setSelectOptions(option1: Int, option2: Int, option3: Int) {
        selected[0] = option1
        selected[1] = option2
        selected[2] = option3
    }

    // the wheels carry the tags "options1".."options3"
    override fun createContentView(): View {
        val row = LinearLayout(context)
        wheels = List(3) { i ->
            NumberPicker(context).apply {
                tag = "options${i + 1}"
                descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                // Centre colour and text size apply only on Q and later, where NumberPicker offers
                // them; the library's own wheels take them on any version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    textColorCenter?.let { textColor = it }
                    contentTextSize?.let { textSize = it * resources.displayMetrics.scaledDensity }
                }
                setOnValueChangedListener { _, _, _ -> fill(wheels[0].value, wheels[1].value, wheels[2].value) }
                row.addView(this, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        fill(selected[0], selected[1], selected[2])
        return row
    }

    override fun onConfirm(v: View) {
        fill(wheels[0].value, wheels[1].value, wheels[2].value)
        listener.onOptionsSelect(wheels[0].value, wheels[1].value, wheels[2].value, v)
    }

    // the later wheels of a linked picker show the lists under the choices on the earlier ones
    private fun fill(option1: Int, option2: Int, option3: Int) {
        val i1 = wheels[0].show(items1, option1)
        val i2 = wheels[1].show(items2 ?: linked2?.let { it.getOrNull(i1) ?: emptyList() }, option2)
        wheels[2].show(items3 ?: linked3?.let { it.getOrNull(i1)?.getOrNull(i2) ?: emptyList() }, option3)
    }

    private fun NumberPicker.show(items: List<T>?, index: Int): Int {
        visibility = if (items == null) View.GONE else View.VISIBLE
        val texts = items.orEmpty().map { (it as? IPickerViewData)?.getPickerViewText() ?: it.toString() }
        displayedValues = null
        minValue = 0
        maxValue = maxOf(texts.size - 1, 0)
        displayedValues = texts.ifEmpty { listOf("") }.toTypedArray()
        value = index.coerceIn(0, maxValue)
        return value
    }
}
