/*
 * Custom toolbar view that inflates one of three layouts chosen by the yt_style attribute and
 * wires its children from the other yt_ attributes. Only the two-argument constructor inflates
 * anything. After the one-argument constructor the view has no children, so the setters do nothing
 * and the getters return null, except getSearchContent, which returns the text "null". Clicks go
 * through replaceable lambda fields that start as no-ops, so handlers can be set at any time after
 * construction. Only the views that belong to the chosen type are looked up, so methods for
 * another type's views have no effect.
 */
package com.zalralio.easyshipmentsdriver.widget

import android.content.Context
import android.content.res.TypedArray
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.zalralio.easyshipmentsdriver.R

class YchToolbar : LinearLayoutCompat {
    /** 返回  */
    private var ivBack: AppCompatImageView? = null
    /** 标题  */
    private var tvTitle: AppCompatTextView? = null
    /** 右侧文字  */
    private var tvEnd: AppCompatTextView? = null
    /** 右侧图标  */
    private var ivEnd: AppCompatImageView? = null
    /** 搜索内容  */
    private var etContent: AppCompatEditText? = null
    /** 搜索  */
    private var tvSearch: AppCompatTextView? = null
    /** 清除  */
    private var ivClear: AppCompatImageView? = null

    /**
     * The click listeners on the child views read these fields at click time, so a later setter
     * call replaces the handler, and a click before any setter call is ignored.
     */
    private var onBackClickListener: () -> Unit = {}
    private var onEndClickListener: () -> Unit = {}
    private var onSearchClickListener: (search: String) -> Unit = {}
    private var onClearClickListener: () -> Unit = {}

    constructor(context: Context) : super(context, null)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.YchToolbar)
        // Type 0 is the default layout, 1 has an end icon and 2 has search; any other value gets
        // the default layout.
        val toolbarType = a.getInt(R.styleable.YchToolbar_yt_style, 0)
        // Inflation must come first because initViewByType finds the children with findViewById on
        // the inflated layout; recycle comes last because the TypedArray is read throughout.
        initLayoutByType(toolbarType)
        initViewByType(toolbarType, a)
        a.recycle()
    }

    /**
     * 根据toolbar类型设置不同的layout
     */
    private fun initLayoutByType(toolbarType: Int) {
        val inflater = LayoutInflater.from(context)
        when (toolbarType) {
            0 -> inflater.inflate(R.layout.layout_default_toolbar, this)
            1 -> inflater.inflate(R.layout.layout_end_icon_toolbar, this)
            2 -> inflater.inflate(R.layout.layout_search_toolbar, this)
            else -> inflater.inflate(R.layout.layout_default_toolbar, this)
        }
    }

    /**
     * 根据类型初始化View
     */
    private fun initViewByType(toolbarType: Int, a: TypedArray) {
        //公共属性设置
        val toolbarBackground = a.getResourceId(R.styleable.YchToolbar_yt_background, R.color.colorPageBackground)
        // Without yt_background, the background is the colorPageBackground resource.
        this.setBackgroundResource(toolbarBackground)

        tvTitle = findViewById(R.id.tv_title)
        val title = a.getString(R.styleable.YchToolbar_yt_title)
        tvTitle?.text = title

        val color = a.getColor(R.styleable.YchToolbar_yt_title_color, -1)
        Log.i("titleColor", "" + color)
        // With no colour given, the layout's own colour stays.
        if (a.hasValue(R.styleable.YchToolbar_yt_title_color)) {
            tvTitle?.setTextColor(color)
        }

        // An out-of-range yt_style inflates the default layout but skips both this block and the
        // when below, so its back arrow and end text keep the layout's defaults and get no click
        // listeners.
        if (toolbarType == 0 || toolbarType == 1 || toolbarType == 2) {
            ivBack = findViewById(R.id.iv_back)
            //对返回箭头进行特殊化设置
            val backIcon = a.getResourceId(R.styleable.YchToolbar_yt_back_icon, 0)
            // 0 means no yt_back_icon was given, so the layout's own image stays.
            if (backIcon != 0) {
                ivBack?.setImageResource(backIcon)
            }
            ivBack?.setOnClickListener { onBackClickListener() }

            // The back arrow is shown unless yt_show_back is false; GONE also removes the space it
            // takes.
            val backIconState=a.getBoolean(R.styleable.YchToolbar_yt_show_back,true)
            ivBack?.visibility = if (backIconState) View.VISIBLE else View.GONE
        }

        when (toolbarType) {
            0 -> {
                //对右侧文字进行特殊化设置
                tvEnd = findViewById(R.id.tv_end)
                val rightText = a.getString(R.styleable.YchToolbar_yt_end_text)
                val rightTextColor = a.getColor(R.styleable.YchToolbar_yt_end_text_color, -1)
                if (a.hasValue(R.styleable.YchToolbar_yt_end_text_color)) {
                    tvEnd?.setTextColor(rightTextColor)
                }
                tvEnd?.text = rightText
                tvEnd?.setOnClickListener { onEndClickListener() }

            }
            1 -> {
                //对右侧图标进行特殊化设置
                ivEnd = findViewById(R.id.iv_end)
                val rightIcon = a.getDrawable(R.styleable.YchToolbar_yt_end_icon)
                // Without yt_end_icon, the layout's icon stays and gets no click listener, so taps
                // on it never reach onEndClickListener.
                if (rightIcon != null) {
                    ivEnd?.setImageDrawable(rightIcon)
                    ivEnd?.setOnClickListener { onEndClickListener() }
                }
            }
            2 -> {
                //对搜索控件进行特殊化设置
                etContent = findViewById(R.id.et_search)
                tvSearch = findViewById(R.id.tv_search)
                ivClear = findViewById(R.id.iv_clear)
                val searchHint = a.getString(R.styleable.YchToolbar_yt_search_hint)
                val rightText = a.getString(R.styleable.YchToolbar_yt_end_text)
                etContent?.hint = searchHint
                tvSearch?.text = rightText
                // The search field takes focus as soon as the toolbar is built.
                etContent?.requestFocus()
                // CUPCAKE is API level 3, so this branch runs on every API level from 3 up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                    // Only the keyboard's search action calls onSearchClickListener and is
                    // consumed; returning false leaves other actions to the default handling.
                    etContent?.setOnEditorActionListener { _, actionId, _ ->
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            onSearchClickListener(getSearchContent())
                            return@setOnEditorActionListener true
                        }
                        false
                    }
                }
                etContent?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        // The clear icon is visible only while the field holds text, so it appears
                        // with the first typed character and hides when the field is emptied.
                        val content = etContent?.text.toString()
                        if (content.isEmpty()) {
                            ivClear?.visibility = View.GONE
                        } else {
                            ivClear?.visibility = View.VISIBLE
                        }
                    }

                    override fun afterTextChanged(s: Editable) {}
                })
                ivClear?.setOnClickListener {
                    // Emptying the field fires onTextChanged, which hides the clear icon before
                    // onClearClickListener runs.
                    etContent?.setText("")
                    onClearClickListener()
                }
                tvSearch?.setOnClickListener {
                    // The search button doubles as a cancel button: when yt_end_text is exactly
                    // 取消, a tap calls onEndClickListener instead of searching. A missing
                    // yt_end_text is null and does not match, so the button searches.
                    if (rightText.equals("取消")) {
                        onEndClickListener()
                    } else {
                        onSearchClickListener(getSearchContent())
                    }
                }
            }
        }

    }

    fun setOnBackClickListener(onBackClickListener: () -> Unit) {
        this.onBackClickListener=onBackClickListener
    }

    fun setOnEndClickListener(onEndClickListener: () -> Unit) {
        this.onEndClickListener = onEndClickListener
    }

    fun setOnSearchClickListener(onSearchClickListener: (String) -> Unit) {
        this.onSearchClickListener = onSearchClickListener
    }

    fun setOnClearClickListener(onClearClickListener: () -> Unit) {
        this.onClearClickListener = onClearClickListener
    }

    /*描述:是否显示返回箭头*/
    fun backVisibility(visibility: Int) {
        // Takes View.VISIBLE, INVISIBLE or GONE, and does nothing for an out-of-range yt_style,
        // where ivBack was never looked up.
        ivBack?.visibility = visibility
    }

    /*描述：对返回箭头特殊化设置,可以为顶部的箭头设置特殊化的图片*/
    fun setBackImage(image: Int) {
        ivBack?.setImageResource(image)
    }

    fun setSearchContent(value: String) {
        etContent?.setText(value)
    }

    /**
     * For toolbars that are not the search type, etContent is null and this returns the
     * four-letter text "null", not an empty string.
     */
    fun getSearchContent(): String {
        return etContent?.text.toString()
    }

    /**
     * Only type 0 looks up tvEnd, so for the other types this does nothing and getEndTitle returns
     * null.
     */
    fun setEndTitle(value: CharSequence?) {
        tvEnd?.text = value
    }

    fun getEndTitle(): CharSequence? {
        return tvEnd?.text
    }

    /**
     * tvTitle is looked up for every type, so this works on any toolbar built from XML attributes.
     */
    fun setTitle(value: CharSequence?) {
        tvTitle?.text = value
    }

    fun getTitle(): CharSequence? {
        return tvTitle?.text
    }

}
