/*
 * Shows a single-line text row with a clear icon, either as a read-only text view or as an
 * editable field, chosen by the ctv_type attribute. The two-argument constructor reads the styled
 * attributes, inflates the matching layout into this view, then looks up and wires the child
 * views. In both modes a text watcher shows the clear icon only while the content is non-empty,
 * and tapping the icon empties the content, hides the icon and runs the registered clear callback.
 * The views of the mode not chosen stay null, so their accessors do nothing.
 */
package com.zalralio.easyshipmentsdriver.widget

import android.content.Context
import android.content.res.TypedArray
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.utils.RxBus

class ClearTextView : LinearLayoutCompat {

    private var etText: AppCompatEditText? = null

    private var ivClear: AppCompatImageView? = null

    private var tvText: AppCompatTextView? = null

    /**
     * Defaults to a no-op, so clearing works before any listener is set.
     */
    private var onClearClickListener: (() -> Unit) = {}

    constructor(context: Context) : super(context, null)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.ClearTextView)
        // Type 0 shows a plain text view, anything else an editable field
        val type = attributes.getInt(R.styleable.ClearTextView_ctv_type, 0)
        initLayoutByType(type)
        initViewByType(type, attributes)
        // Recycled only after initViewByType, because that method still reads hint and max length
        // from the same TypedArray.
        attributes.recycle()
    }

    private fun initLayoutByType(type: Int) {
        val viewId = if (type == 0) {
            R.layout.layout_clear_textview
        } else {
            R.layout.layout_clear_edittext
        }
        // Attaches the inflated children directly under this layout, so the later findViewById
        // calls can find them.
        LayoutInflater.from(context).inflate(viewId, this)
    }

    private fun initViewByType(type: Int, attributes: TypedArray) {
        ivClear = findViewById(R.id.iv_clear)
        // The hint is read for both modes.
        val hint = attributes.getString(R.styleable.ClearTextView_ctv_hint)
        if (type == 0) {
            tvText = findViewById(R.id.tv_text)
            tvText!!.hint = hint
            // Clearing the text also fires the watcher below, which hides the icon as well.
            RxBus.clicks(ivClear!!) {
                tvText!!.text = ""
                ivClear?.visibility = View.GONE
                onClearClickListener?.invoke()
            }
            tvText?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Example: deleting the last character gives an empty s, so the icon is
                    // hidden.
                    ivClear?.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
        } else {
            etText = findViewById(R.id.et_text)
            // With the default of -1 no filter is set; a value such as 11 limits input to 11
            // characters and replaces any filters from the field's layout.
            val length = attributes.getInt(R.styleable.ClearTextView_ctv_max_length, -1)
            if (length != -1)
                etText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(length))
            etText!!.hint = hint
            RxBus.clicks(ivClear!!) {
                etText!!.setText("")
                ivClear?.visibility = View.GONE
                onClearClickListener?.invoke()
            }
            etText?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    ivClear?.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                }

                override fun afterTextChanged(s: Editable?) {

                }

            })
        }
    }

    /**
     * Replaces any earlier callback; it runs after the text is cleared.
     */
    fun setOnClearClickListener(onClearClickListener: () -> Unit) {
        this.onClearClickListener = onClearClickListener
    }

    /**
     * Reads and writes only the read-only text view, so in editable mode it returns null and
     * setting it has no effect.
     */
    var text: CharSequence?
        get() = tvText?.text
        set(text) {
            tvText?.text = text
        }

    /**
     * Works only in editable mode; use text for the read-only mode.
     */
    fun getEditText(): String {
        return etText?.text.toString()
    }

    fun setEditText(text: String) {
        etText?.setText(text)
    }

}
